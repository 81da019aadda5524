/*
 * Routes of the backend stand-in (see BackendServer): every answer is computed from the in-memory
 * data and the request. "~/" in stored texts stands for the base URL the request was sent to.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class Routes {

	static final Object LOCK = new Object();
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Random RANDOM = new Random();
	private static final String[] IMAGE_EXT = { ".png", ".jpg", ".jpeg", ".gif", ".bmp", ".webp" };

	private Routes() {
	}

	static Reply route(Req r) {
		String fp = r.filePath();
		byte[] up = BackendServer.files.get(fp);
		if (up != null) {
			return Reply.bytes(BackendServer.fileTypes.get(fp), up);
		}
		String low = fp.toLowerCase(Locale.ROOT);
		String last = low.substring(low.lastIndexOf('/') + 1);
		boolean image = false;
		for (String ext : IMAGE_EXT) {
			image |= last.endsWith(ext);
		}
		if (image || !last.contains(".") && (low.contains("uploads/") || low.contains("images/"))) {
			return Reply.bytes("image/png", BackendServer.placeholder());
		}
		String k = r.key;
		if (k.endsWith("/show") && !k.equals("news/show")) {
			return showPage(r);
		}
		switch (k) {
		case "/":
		case "index/index":
			return json(env(1, "", new ArrayList<>(), r));
		// ---- home page
		case "appadimg/list":
			return json(array(rows("adimg")));
		case "appindexad/list":
			return json(array(rows("indexad")));
		case "apphotmarket/list":
			return json(array(rows("hotmarket")));
		case "apphotmarket/applist":
			return hotMarketShops(r);
		case "appethrough/list":
			return through(r);
		case "appesearch/list":
			return json(array(search(rows("esearch"), r.p("name"), "name")));
		case "appcity/listp":
			return cities(r, true);
		case "appcity/list":
			return cities(r, false);
		case "appbrand/list":
			return brands(r);
		case "appandroid/check":
		case "public/checkupdate":
			return checkUpdate(r);
		// ---- markets, shops, enterprises, brands
		case "appagora/alist":
			return json(array(appData(search(filter(rows("agora"), r, "city_id"), r.p("name"), "name"))));
		case "appagora/applist":
			return agoraSections(r);
		case "appmad/list":
			return marketAd(r);
		case "appsqinformation/list":
		case "appsqinformation/nearlist":
			return json(env(1, "", near(shops(search(filter(rows("sqinformation"), r, "city_id", "agora_id"),
					r.p("name", "search", "keyword"), "name", "address", "keyword")), r), r));
		case "appenterprise/list":
			return json(env(1, "", near(enterprises(search(filter(rows("enterprise"), r, "city_id"),
					r.p("name", "search", "keyword"), "name", "range")), r), r));
		case "appshopcompany/list":
			return business(r);
		case "appshopcompany/findqiye":
			return enterprise(r);
		case "appshopcompany/findshop":
			return shop(r);
		case "appppdetails/list":
			return outlets(r);
		case "shopcategory/index":
			return json(env(1, "", filter(rows("shopcategory"), r, "parent_id"), r));
		case "shopfavorite/index":
			return favorites(r);
		case "enterprise/like":
			return like(r);
		// ---- reviews
		case "appreview/list":
			return reviews(r);
		case "appreview/save":
			return saveReview(r);
		// ---- users
		case "appuser/addsms":
			return sms(r);
		case "appuser/adduser":
			return r.post ? addUser(r) : notPost();
		case "appuser/editus":
			return r.post ? editPassword(r) : notPost();
		case "appuser/login":
			return r.post ? login(r) : notPost();
		case "member/profile":
		case "member/update":
		case "member/logout":
		case "member/uploadavatar":
			return member(r);
		// ---- news, policies, feedback
		case "newscat/index":
			return newsCats(r);
		case "news/index":
			return news(r);
		case "news/show":
			return newsPage(r);
		case "apppolicy/listup":
		case "apppolicy/listdown":
			return policies(r);
		case "feedback/insert":
		case "feedback/hide_mine":
			return feedback(r);
		case "tenant_file/delete":
			return deleteTenantFile(r);
		// ---- supply and demand
		case "appdemandad/list":
			return json(array(rows("demandad")));
		case "appdemand/list":
			return demands(r);
		case "appdemand/save":
			return saveDemand(r);
		// ---- share tasks and exchanges
		case "appshareproduct/applist":
			return shareTasks(r);
		case "appshareproduct/share":
			return share(r);
		case "appexchange/applist":
			return json(obj("status", 1, "data", array(rows("exchange"))));
		case "appexchange/share":
			return exchange(r);
		// ---- WeChat sign-in and chat robot
		case "sns/oauth2":
			return wxToken(r);
		case "sns/userinfo":
			return wxUser(r);
		case "robot/chat":
			return json(obj("code", 100000, "text", chat(r.p("info", "msg", "text"))));
		// ---- pages
		case "public/about":
			return aboutPage();
		case "public/agreement":
			return Reply.html(esc(s(find("page", "name", "agreement"), "title")), s(find("page", "name", "agreement"), "content"));
		case "public/search":
			return searchPage(r);
		case "product/checkcode":
			return checkCode(r);
		case "comment/index":
			return commentPage(r);
		default:
			Reply rep = json(obj("status", "0", "info", "unknown"));
			rep.code = 404;
			return rep;
		}
	}

	// ------------------------------------------------------------ data helpers

	static JsonArray coll(String name) {
		JsonObject st = BackendServer.data();
		if (!st.has(name)) {
			st.add(name, new JsonArray());
		}
		return st.getAsJsonArray(name);
	}

	static List<JsonObject> rows(String name) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : coll(name)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	static String s(JsonObject o, String k) {
		if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(k);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static JsonObject find(String c, String field, String value) {
		for (JsonObject o : rows(c)) {
			if (!value.isEmpty() && s(o, field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	static String nextId(String c, String field) {
		long max = 0;
		for (JsonObject o : rows(c)) {
			max = Math.max(max, (long) num(s(o, field)));
		}
		return String.valueOf(max + 1);
	}

	static JsonObject insert(String c, JsonObject o) {
		coll(c).add(o);
		return o;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else {
				o.addProperty((String) kv[i], v == null ? "" : v.toString());
			}
		}
		return o;
	}

	static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			a.add(o);
		}
		return a;
	}

	/** Rows whose fields equal the request's parameters of the same names (absent parameters don't filter). */
	static List<JsonObject> filter(List<JsonObject> l, Req r, String... fields) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : l) {
			boolean ok = true;
			for (String f : fields) {
				String v = r.p(f);
				ok &= v.isEmpty() || s(o, f).equals(v);
			}
			if (ok) {
				out.add(o);
			}
		}
		return out;
	}

	/** Rows where one of the fields contains the text (no text: all rows). */
	static List<JsonObject> search(List<JsonObject> l, String text, String... fields) {
		if (text.isEmpty()) {
			return l;
		}
		List<JsonObject> out = new ArrayList<>();
		String t = text.toLowerCase(Locale.ROOT);
		for (JsonObject o : l) {
			for (String f : fields) {
				if (s(o, f).toLowerCase(Locale.ROOT).contains(t)) {
					out.add(o);
					break;
				}
			}
		}
		return out;
	}

	/** The Model envelope {status, info, count, data, list}, paged by page/pagesize when given. */
	static JsonObject env(int status, String info, List<JsonObject> l, Req r) {
		int page = (int) Math.max(1, num(r.p("page")));
		int size = (int) num(r.p("pagesize", "limit"));
		if (size > 0) {
			l = l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size));
		} else if (page > 1) {
			l = new ArrayList<>();
		}
		JsonArray a = array(l);
		return obj("status", status, "info", info, "count", l.size(), "data", a, "list", a.deepCopy());
	}

	static Reply json(JsonElement e) {
		return Reply.json(e);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** A news row's created time (epoch seconds) as its date. */
	static String day(JsonObject n) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		f.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date((long) num(s(n, "created")) * 1000));
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String dist(double km) {
		return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
	}

	/** Sets "distance" from the request's lat/lng and orders by it (no position: order kept, distance ""). */
	static List<JsonObject> near(List<JsonObject> l, Req r) {
		final double lat = r.d("lat");
		final double lng = r.d("lng");
		for (JsonObject o : l) {
			o.addProperty("distance", lat == 0 && lng == 0 ? "" : dist(km(lat, lng, num(s(o, "lat")), num(s(o, "lng")))));
		}
		if (lat != 0 || lng != 0) {
			byKm(l, lat, lng);
		}
		return l;
	}

	static void byKm(List<JsonObject> l, final double lat, final double lng) {
		Collections.sort(l, (a, b) -> Double.compare(km(lat, lng, num(s(a, "lat")), num(s(a, "lng"))), km(lat, lng, num(s(b, "lat")), num(s(b, "lng")))));
	}

	/** Newest first by a date text or a number of seconds. */
	static void byNewest(List<JsonObject> l, final String field) {
		Collections.sort(l, (a, b) -> {
			int c = Double.compare(num(s(b, field)), num(s(a, field)));
			return c != 0 ? c : s(b, field).compareTo(s(a, field));
		});
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ------------------------------------------------------------ home page, cities, brands, versions

	static Reply hotMarketShops(Req r) {
		JsonObject hm = find("hotmarket", "hotmarket_id", r.p("hotmarket_id"));
		if (hm == null) {
			return json(obj("status", 0, "info", "市场不存在", "data", new JsonArray()));
		}
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : rows("sqinformation")) {
			if (s(o, "agora_id").equals(s(hm, "agora_id")) || s(o, "keyword").contains(s(hm, "keyword"))) {
				l.add(o);
			}
		}
		return json(obj("status", 1, "info", s(hm, "name"), "data", array(shops(l))));
	}

	static Reply through(Req r) {
		String name = r.p("name");
		List<JsonObject> l = search(rows("ethrough"), name, "name");
		if (l.isEmpty() || name.isEmpty()) {
			String q = name;
			try {
				q = java.net.URLEncoder.encode(name, "UTF-8");
			} catch (java.io.UnsupportedEncodingException ignored) {
				// UTF-8 is always there
			}
			l = new ArrayList<JsonObject>(l);
			l.add(obj("name", name.isEmpty() ? "搜索" : name, "url", "~/Public/search?name=" + q));
		}
		return json(array(l));
	}

	static Reply cities(Req r, boolean byName) {
		String name = r.p("name");
		if (name.endsWith("市")) {
			name = name.substring(0, name.length() - 1);
		}
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : rows("city")) {
			if (byName ? s(c, "name").equals(name) : (name.isEmpty() || s(c, "name").contains(name))) {
				l.add(obj("city_id", s(c, "city_id"), "name", s(c, "name"), "lat", s(c, "lat"), "lng", s(c, "lng"), "letter", s(c, "letter")));
			}
		}
		return json(env(1, l.isEmpty() ? "没有该城市" : "", l, r));
	}

	static Reply brands(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject b : search(rows("brand"), r.p("name", "search", "keyword"), "name")) {
			int outlets = 0;
			for (JsonObject o : filter(rows("ppdetails"), r, "city_id")) {
				outlets += s(o, "brand_id").equals(s(b, "brand_id")) ? 1 : 0;
			}
			if (outlets == 0 && !r.p("city_id").isEmpty()) {
				continue;
			}
			l.add(obj("brand_id", s(b, "brand_id"), "name", s(b, "name"), "logo", s(b, "logo"), "introduce", s(b, "introduce"),
					"outlets", String.valueOf(outlets)));
		}
		return json(env(1, "", l, r));
	}

	static JsonObject newestVersion() {
		JsonObject best = null;
		for (JsonObject v : rows("android")) {
			if (best == null || num(s(v, "version_code")) > num(s(best, "version_code"))) {
				best = v;
			}
		}
		return best;
	}

	static Reply checkUpdate(Req r) {
		JsonObject v = newestVersion();
		boolean newer = v != null && num(s(v, "version_code")) > num(r.p("version", "versionCode"));
		String info = newer ? "发现新版本" + s(v, "version_name") + "：" + s(v, "info") : "已是最新版本";
		if (r.key.equals("public/checkupdate")) {
			return json(obj("status", newer ? 1 : 0, "info", info, "downurls", newer ? s(v, "url") : ""));
		}
		return json(obj("status", newer ? 0 : 1, "url", newer ? s(v, "url") : "", "version", v == null ? "" : s(v, "version_name"), "info", info));
	}

	// ------------------------------------------------------------ markets, shops, enterprises, brands

	static List<JsonObject> appData(List<JsonObject> agoras) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : agoras) {
			l.add(obj("agora_id", s(a, "agora_id"), "name", s(a, "name"), "icon", s(a, "icon"), "browsenum", s(a, "browsenum"),
					"address", s(a, "address"), "section", s(a, "section")));
		}
		return l;
	}

	static Reply agoraSections(Req r) {
		Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject a : search(filter(rows("agora"), r, "city_id"), r.p("name"), "name")) {
			if (!groups.containsKey(s(a, "section"))) {
				groups.put(s(a, "section"), new ArrayList<>());
			}
			groups.get(s(a, "section")).add(a);
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> e : groups.entrySet()) {
			data.add(obj("title", e.getKey(), "dataset", array(appData(e.getValue()))));
		}
		return json(obj("status", 1, "data", data));
	}

	static Reply marketAd(Req r) {
		JsonObject ad = find("mad", "agora_id", r.p("agora_id"));
		if (ad != null) {
			return json(ad);
		}
		JsonObject a = find("agora", "agora_id", r.p("agora_id"));
		if (a == null) {
			return json(obj("agora_id", r.p("agora_id"), "name", "", "url", ""));
		}
		return json(obj("agora_id", s(a, "agora_id"), "name", s(a, "name"), "path", s(a, "icon"), "url", "~/Agora/show/id/" + s(a, "agora_id")));
	}

	static String avgMark(String sqid) {
		double sum = 0;
		int n = 0;
		for (JsonObject v : rows("review")) {
			if (s(v, "sqid").equals(sqid)) {
				sum += num(s(v, "score"));
				n++;
			}
		}
		return n == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / n);
	}

	/** Merchant rows as the app reads them (MarketCategory fields, sqinformatio_id). */
	static List<JsonObject> shops(List<JsonObject> l) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : l) {
			JsonObject c = o.deepCopy();
			String id = s(o, "sqinformation_id");
			c.addProperty("sqinformatio_id", id);
			c.addProperty("agora_name", s(find("agora", "agora_id", s(o, "agora_id")), "name"));
			c.addProperty("city_name", s(find("city", "city_id", s(o, "city_id")), "name"));
			c.addProperty("avgmark", avgMark(id));
			c.addProperty("distance", "");
			out.add(c);
		}
		return out;
	}

	/** Enterprise rows as ShopShowActivity reads them (Shop fields), plus the favourite-list fields. */
	static List<JsonObject> enterprises(List<JsonObject> l) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : l) {
			JsonObject c = o.deepCopy();
			c.addProperty("id", s(o, "enterprise_id"));
			c.addProperty("sname", s(o, "name"));
			c.addProperty("average_score", s(o, "score"));
			c.addProperty("distance", "");
			out.add(c);
		}
		return out;
	}

	static Reply business(Req r) {
		String q = r.p("search", "name", "keyword");
		JsonArray a = new JsonArray();
		for (JsonObject o : search(rows("sqinformation"), q, "name", "address", "keyword")) {
			a.add(obj("sid", s(o, "sqinformation_id"), "sname", s(o, "name"), "address", s(o, "address"), "cover", s(o, "path"), "iden", "商家"));
		}
		for (JsonObject o : search(rows("enterprise"), q, "name", "address", "range")) {
			a.add(obj("sid", s(o, "enterprise_id"), "sname", s(o, "name"), "address", s(o, "address"), "cover", s(o, "cover"), "iden", "企业"));
		}
		return json(a);
	}

	static Reply enterprise(Req r) {
		JsonObject e = find("enterprise", "enterprise_id", r.p("sid", "id"));
		if (e == null) {
			return json(obj("sid", "", "sname", "", "cover", "", "tel_1", "", "address", "", "keyword_id", "", "nearby", "", "iden", "企业",
					"photo", new JsonArray(), "info", "企业不存在"));
		}
		final double lat = num(s(e, "lat"));
		final double lng = num(s(e, "lng"));
		List<JsonObject> around = new ArrayList<>();
		for (JsonObject o : rows("sqinformation")) {
			if (s(o, "city_id").equals(s(e, "city_id"))) {
				around.add(o);
			}
		}
		for (JsonObject o : rows("enterprise")) {
			if (o != e && s(o, "city_id").equals(s(e, "city_id"))) {
				around.add(o);
			}
		}
		byKm(around, lat, lng);
		StringBuilder nearby = new StringBuilder();
		for (int i = 0; i < Math.min(3, around.size()); i++) {
			JsonObject o = around.get(i);
			nearby.append(i > 0 ? "、" : "").append(s(o, "name")).append("(").append(dist(km(lat, lng, num(s(o, "lat")), num(s(o, "lng"))))).append(")");
		}
		return json(obj("sid", s(e, "enterprise_id"), "sname", s(e, "name"), "cover", s(e, "cover"), "tel_1", s(e, "tel"), "address", s(e, "address"),
				"keyword_id", s(e, "keyword_id"), "nearby", nearby.toString(), "iden", "企业", "photo", e.get("list").deepCopy(),
				"introduction", s(e, "introduction"), "likes", s(e, "likes")));
	}

	/** One merchant in the fields ShopShowActivity reads (Shop), its photos as JSON text. */
	static Reply shop(Req r) {
		JsonObject o = find("sqinformation", "sqinformation_id", r.p("sid"));
		return json(o == null ? new JsonObject() : obj("name", s(o, "name"), "tel", s(o, "tel"), "address", s(o, "address"), "lat", s(o, "lat"),
				"lng", s(o, "lng"), "introduction", s(o, "introduce"), "range", s(o, "bushour"), "url", "~/Sqinformation/show/id/" + s(o, "sqinformation_id"),
				"list", o.get("list").toString()));
	}

	static Reply outlets(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : filter(rows("ppdetails"), r, "brand_id", "city_id")) {
			JsonObject c = o.deepCopy();
			c.addProperty("bname", s(find("brand", "brand_id", s(o, "brand_id")), "name"));
			l.add(c);
		}
		return json(env(1, "", near(search(l, r.p("name", "search", "keyword"), "name", "address"), r), r));
	}

	// ------------------------------------------------------------ users

	/** The signed-in user (uid/userid + token, or the token alone, or the PHPSESSID cookie); null if none. */
	static JsonObject who(Req r) {
		String token = r.p("token");
		if (token.isEmpty() && r.cookies.containsKey("PHPSESSID")) {
			token = r.cookies.get("PHPSESSID");
		}
		String uid = r.p("uid", "userid");
		if (token.isEmpty()) {
			return null;
		}
		JsonObject u = find("user", "token", token);
		return u != null && (uid.isEmpty() || s(u, "uid").equals(uid)) ? u : null;
	}

	/** A token was sent but is not (any more) the user's: the login has ended. */
	static boolean expired(Req r) {
		return !r.p("token").isEmpty() || r.cookies.containsKey("PHPSESSID") && !r.cookies.get("PHPSESSID").isEmpty();
	}

	/** No user: status -1 "请先登录"; a token that has ended: status 0 with error_code "101010". */
	static Reply notSignedIn(Req r, boolean flat) {
		boolean ended = expired(r);
		String info = ended ? "登录已过期，请重新登录" : "请先登录";
		JsonObject o = flat ? obj("status", "0", "info", info) : env(ended ? 0 : -1, info, new ArrayList<>(), r);
		o.addProperty("error_code", ended ? "101010" : "0");
		return json(o);
	}

	static JsonObject userInfo(JsonObject u) {
		int favs = 0;
		for (JsonObject f : rows("favorite")) {
			favs += s(f, "uid").equals(s(u, "uid")) ? 1 : 0;
		}
		int revs = 0;
		for (JsonObject v : rows("review")) {
			revs += s(v, "uid").equals(s(u, "uid")) ? 1 : 0;
		}
		return obj("uid", s(u, "uid"), "avatar", s(u, "avatar"), "nickname", s(u, "nickname"), "email", s(u, "email"), "phonenum", s(u, "phonenum"),
				"intro", s(u, "intro"), "favorites", String.valueOf(favs), "reviews", String.valueOf(revs), "gender", s(u, "gender"),
				"token", s(u, "token"), "city", s(u, "city"));
	}

	/** The User shape of addUser/login: uid, nickname, avatar, phonenum, password, status (int), info. */
	static JsonObject userJson(JsonObject u, String info) {
		if (u == null) {
			return obj("uid", "", "nickname", "", "avatar", "", "phonenum", "", "password", "", "status", 0, "info", info);
		}
		return obj("uid", s(u, "uid"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "phonenum", s(u, "phonenum"),
				"password", s(u, "password"), "status", 1, "info", info);
	}

	static boolean phone(String p) {
		return p.matches("1\\d{10}");
	}

	static JsonObject lastSms(String phone) {
		JsonObject last = null;
		for (JsonObject o : rows("sms")) {
			if (s(o, "phonenum").equals(phone)) {
				last = o;
			}
		}
		return last;
	}

	/** The code the user typed ("inputcode") against the last one issued to the phone. */
	static boolean codeOk(Req r) {
		JsonObject sms = lastSms(r.p("phonenum"));
		return sms != null && r.p("inputcode").equals(s(sms, "code"))
				&& System.currentTimeMillis() - (long) num(s(sms, "time")) < 30 * 60 * 1000L;
	}

	/** Passwords and SMS codes are taken from a POST body only, never from a URL. */
	static Reply notPost() {
		Reply rep = json(obj("status", "0", "info", "请使用POST提交"));
		rep.code = 405;
		return rep;
	}

	static Reply sms(Req r) {
		String p = r.p("phonenum");
		if (!phone(p)) {
			return json(obj("status", 4, "code", 0, "info", "手机号码不正确"));
		}
		JsonObject last = lastSms(p);
		long now = System.currentTimeMillis();
		if (last != null && now - (long) num(s(last, "time")) < 60000) {
			return json(obj("status", 3, "code", 0, "info", "发送太频繁"));
		}
		int code = 100000 + RANDOM.nextInt(900000);
		insert("sms", obj("phonenum", p, "code", String.valueOf(code), "time", String.valueOf(now)));
		return json(obj("status", 0, "code", code, "info", "发送成功"));
	}

	static Reply addUser(Req r) {
		String p = r.p("phonenum");
		String pwd = r.p("password");
		if (!phone(p)) {
			return json(userJson(null, "手机号码不正确"));
		}
		if (find("user", "phonenum", p) != null) {
			return json(userJson(null, "该手机号已注册"));
		}
		if (pwd.length() < 6) {
			return json(userJson(null, "密码至少6位"));
		}
		if (!codeOk(r)) {
			return json(userJson(null, "验证码错误"));
		}
		String nick = r.p("nickname");
		JsonObject u = insert("user", obj("uid", nextId("user", "uid"), "phonenum", p, "password", pwd, "nickname",
				nick.isEmpty() ? "用户" + p.substring(7) : nick, "avatar", "", "email", "", "intro", "", "gender", "", "city", "",
				"token", "", "status", "1", "profit", "0.00", "createtime", now("yyyy-MM-dd HH:mm:ss")));
		return json(userJson(u, "注册成功"));
	}

	static Reply editPassword(Req r) {
		JsonObject u = find("user", "phonenum", r.p("phonenum"));
		if (u == null) {
			return json(obj("STATUS", 2, "info", "该手机号未注册"));
		}
		if (r.p("password").length() < 6) {
			return json(obj("STATUS", 3, "info", "密码至少6位"));
		}
		if (!codeOk(r)) {
			return json(obj("STATUS", 1, "info", "验证码错误"));
		}
		u.addProperty("password", r.p("password"));
		u.addProperty("token", "");
		return json(obj("STATUS", 0, "info", "密码修改成功"));
	}

	static Reply login(Req r) {
		JsonObject u = find("user", "phonenum", r.p("phonenum"));
		if (u == null) {
			return json(userJson(null, "该手机号未注册"));
		}
		if (!s(u, "password").equals(r.p("password"))) {
			return json(userJson(null, "密码错误"));
		}
		u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		JsonObject out = userJson(u, "登录成功");
		for (Map.Entry<String, JsonElement> e : userInfo(u).entrySet()) {
			out.add(e.getKey(), e.getValue());
		}
		return json(out);
	}

	static Reply member(Req r) {
		JsonObject u = who(r);
		String a = r.key.substring(r.key.indexOf('/') + 1);
		boolean upload = a.equals("uploadavatar");
		if (u == null) {
			return notSignedIn(r, upload);
		}
		if (a.equals("logout")) {
			u.addProperty("token", "");
			return json(env(1, "已退出登录", new ArrayList<>(), r));
		}
		if (upload) {
			String field = r.file.containsKey("photo") ? "photo" : r.file.isEmpty() ? "" : r.file.keySet().iterator().next();
			if (field.isEmpty() || r.file.get(field).length == 0) {
				return json(obj("status", "0", "info", "请选择图片"));
			}
			u.addProperty("avatar", store(r, field, "avatar"));
			return json(obj("status", "1", "avatar", s(u, "avatar"), "info", "头像上传成功"));
		}
		if (a.equals("update")) {
			String pwd = r.p("password");
			if (!pwd.isEmpty() && pwd.length() < 6) {
				return json(env(0, "密码至少6位", new ArrayList<>(), r));
			}
			if (r.p.containsKey("nickname") && r.p("nickname").isEmpty()) {
				return json(env(0, "昵称不能为空", new ArrayList<>(), r));
			}
			for (String f : new String[] { "nickname", "password", "intro", "email", "gender", "city" }) {
				if (!r.p(f).isEmpty()) {
					u.addProperty(f, r.p(f));
				}
			}
			List<JsonObject> l = new ArrayList<>();
			l.add(userInfo(u));
			return json(env(1, "修改成功", l, r));
		}
		List<JsonObject> l = new ArrayList<>();
		l.add(userInfo(u));
		return json(env(1, "", l, r));
	}

	/** Keeps an uploaded part in memory, records it in "upload", and returns its URL ("~/…"). */
	static String store(Req r, String field, String dir) {
		String fn = r.fileName.get(field);
		String ext = fn != null && fn.lastIndexOf('.') > 0 ? fn.substring(fn.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
		String id = nextId("upload", "upload_id");
		String path = "Public/ecsh/Uploads/" + dir + "/" + id + ext;
		byte[] b = r.file.get(field);
		BackendServer.files.put(path, b);
		String type = ext.equals(".png") ? "image/png" : ext.equals(".gif") ? "image/gif"
				: ext.equals(".jpg") || ext.equals(".jpeg") ? "image/jpeg" : "application/octet-stream";
		BackendServer.fileTypes.put(path, type);
		insert("upload", obj("upload_id", id, "path", "~/" + path, "field", field, "filename", fn, "size", String.valueOf(b.length),
				"createtime", now("yyyy-MM-dd HH:mm:ss")));
		return "~/" + path;
	}

	static Reply favorites(Req r) {
		JsonObject u = who(r);
		if (u == null) {
			return notSignedIn(r, false);
		}
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject f : rows("favorite")) {
			JsonObject e = find("enterprise", "enterprise_id", s(f, "enterprise_id"));
			if (s(f, "uid").equals(s(u, "uid")) && e != null) {
				l.add(e);
			}
		}
		return json(env(1, "", near(enterprises(l), r), r));
	}

	static Reply like(Req r) {
		JsonObject e = find("enterprise", "enterprise_id", r.p("id"));
		if (e == null) {
			return json(obj("status", 0, "info", "企业不存在"));
		}
		String dev = r.p("device_id");
		for (JsonObject l : rows("like")) {
			if (s(l, "enterprise_id").equals(r.p("id")) && s(l, "device_id").equals(dev)) {
				return json(obj("status", 0, "info", "您已经赞过了"));
			}
		}
		insert("like", obj("enterprise_id", r.p("id"), "device_id", dev, "createtime", now("yyyy-MM-dd HH:mm:ss")));
		e.addProperty("likes", String.valueOf((long) num(s(e, "likes")) + 1));
		return json(obj("status", 1, "info", "点赞成功", "likes", s(e, "likes")));
	}

	// ------------------------------------------------------------ reviews

	static Reply reviews(Req r) {
		List<JsonObject> l = new ArrayList<>();
		String sqid = r.p("sqid", "shop_id");
		for (JsonObject v : rows("review")) {
			if (!sqid.isEmpty() && s(v, "sqid").equals(sqid)) {
				l.add(obj("review_id", s(v, "review_id"), "score", s(v, "score"), "content", s(v, "content"), "createtime", s(v, "createtime"),
						"nickname", s(v, "nickname")));
			}
		}
		byNewest(l, "createtime");
		return json(obj("status", 1, "avgmark", avgMark(sqid), "data", array(l)));
	}

	static Reply saveReview(Req r) {
		JsonObject u = find("user", "uid", r.p("uid"));
		JsonObject shop = find("sqinformation", "sqinformation_id", r.p("sqid"));
		double score = num(r.p("score"));
		String err = u == null ? "用户不存在" : shop == null ? "商家不存在" : r.p("content").isEmpty() ? "点评内容不能为空"
				: score <= 0 || score > 5 ? "评分不正确" : null;
		if (err != null) {
			return json(obj("sussess", "no", "info", err));
		}
		insert("review", obj("review_id", nextId("review", "review_id"), "sqid", r.p("sqid"), "uid", s(u, "uid"), "nickname", s(u, "nickname"),
				"score", String.format(Locale.ROOT, "%.1f", score), "content", r.p("content"), "createtime", now("yyyy-MM-dd HH:mm")));
		return json(obj("sussess", "yes", "info", "点评成功", "avgmark", avgMark(r.p("sqid"))));
	}

	// ------------------------------------------------------------ news, policies, feedback

	static Reply newsCats(Req r) {
		String parent = r.p("parent_id").isEmpty() ? "0" : r.p("parent_id");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : rows("newscat")) {
			if (s(c, "parent_id").equals(parent)) {
				JsonObject o = c.deepCopy();
				o.addProperty("child", find("newscat", "parent_id", s(c, "cat_id")) != null ? "1" : "0");
				l.add(o);
			}
		}
		return json(env(1, "", l, r));
	}

	static Reply news(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject n : search(filter(rows("news"), r, "id", "cat_id"), r.p("title", "keyword"), "title")) {
			JsonObject o = n.deepCopy();
			o.remove("content");
			o.addProperty("url", "~/News/show/?ukey=&publish=ok&id=" + s(n, "id"));
			l.add(o);
		}
		byNewest(l, "created");
		for (JsonObject o : l) {
			o.addProperty("created", day(o));
		}
		return json(env(l.isEmpty() && !r.p("id").isEmpty() ? 0 : 1, l.isEmpty() && !r.p("id").isEmpty() ? "资讯不存在" : "", l, r));
	}

	static Reply policies(Req r) {
		String pos = r.key.endsWith("listup") ? "up" : "down";
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : rows("policy")) {
			if (s(p, "position").equals(pos)) {
				l.add(p);
			}
		}
		byNewest(l, "createtime");
		return json(env(1, "", l, r));
	}

	static Reply feedback(Req r) {
		String dev = r.p("device_id");
		if (r.key.endsWith("insert")) {
			String content = r.p("content");
			if (content.isEmpty()) {
				return json(env(0, "留言内容不能为空", new ArrayList<>(), r));
			}
			JsonObject u = who(r);
			insert("feedback", obj("feedback_id", nextId("feedback", "feedback_id"), "content", content, "device_id", dev, "uid",
					u == null ? "" : s(u, "uid"), "createtime", String.valueOf(System.currentTimeMillis() / 1000), "hidden", "0", "reply", ""));
			return json(env(1, "感谢您的反馈，我们会尽快处理！", new ArrayList<>(), r));
		}
		JsonObject f = find("feedback", "feedback_id", r.p("id"));
		if (f == null || !s(f, "device_id").equals(dev)) {
			return json(env(0, "只能删除自己的留言", new ArrayList<>(), r));
		}
		f.addProperty("hidden", "1");
		return json(env(1, "已删除", new ArrayList<>(), r));
	}

	static Reply deleteTenantFile(Req r) {
		Iterator<JsonElement> it = coll("tenant_file").iterator();
		while (it.hasNext()) {
			if (s(it.next().getAsJsonObject(), "id").equals(r.p("id"))) {
				it.remove();
				return json(obj("status", 1, "info", "删除成功"));
			}
		}
		return json(obj("status", 0, "info", "文件不存在"));
	}

	// ------------------------------------------------------------ supply and demand

	static final String[] DEMAND_FIELDS = { "category", "cid", "name", "cname", "price", "num", "bond", "phone", "timeone", "timetwo", "describe1" };

	static Reply demands(Req r) {
		Map<String, JsonArray> groups = new LinkedHashMap<>();
		List<JsonObject> l = search(filter(rows("demand"), r, "category", "cid"), r.p("cname", "keyword"), "cname", "describe1");
		for (JsonObject d : l) {
			groups.putIfAbsent(s(d, "category"), new JsonArray());
		}
		for (int i = l.size() - 1; i >= 0; i--) {
			groups.get(s(l.get(i), "category")).add(l.get(i).deepCopy());
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
			data.add(obj("title", e.getKey(), "dataset", e.getValue()));
		}
		return json(obj("status", 1, "currentPage", "1", "data", data));
	}

	static Reply saveDemand(Req r) {
		if (r.p("cname").isEmpty()) {
			return json(obj("status", 0, "info", "请填写产品名称"));
		}
		JsonObject d = obj("demand_id", nextId("demand", "demand_id"));
		for (String f : DEMAND_FIELDS) {
			d.addProperty(f, r.p(f));
		}
		String field = r.file.containsKey("file") ? "file" : r.file.isEmpty() ? "" : r.file.keySet().iterator().next();
		d.addProperty("imgs", field.isEmpty() ? "" : store(r, field, "demand"));
		insert("demand", d);
		return json(obj("status", 1, "info", "发布成功", "demand_id", s(d, "demand_id")));
	}

	// ------------------------------------------------------------ share tasks and exchanges

	static Reply shareTasks(Req r) {
		JsonObject u = find("user", "uid", r.p("uid"));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject t : rows("shareproduct")) {
			JsonObject o = t.deepCopy();
			o.addProperty("user_profit", u == null ? "0.00" : money(num(s(u, "profit"))));
			l.add(o);
		}
		return json(obj("status", u == null ? 0 : 1, "info", u == null ? "用户不存在" : "", "data", array(l)));
	}

	static Reply share(Req r) {
		JsonObject u = find("user", "uid", r.p("uid"));
		JsonObject t = find("shareproduct", "shareproduct_id", r.p("s_id"));
		if (u == null || t == null) {
			return json(obj("status", 0, "info", u == null ? "用户不存在" : "任务不存在"));
		}
		boolean first = true;
		for (JsonObject sh : rows("share")) {
			first &= !(s(sh, "uid").equals(s(u, "uid")) && s(sh, "s_id").equals(s(t, "shareproduct_id")));
		}
		double reward = num(s(t, first ? "firstprofit" : "timeprofit"));
		u.addProperty("profit", money(num(s(u, "profit")) + reward));
		insert("share", obj("share_id", nextId("share", "share_id"), "uid", s(u, "uid"), "s_id", s(t, "shareproduct_id"), "reward", money(reward),
				"createtime", now("yyyy-MM-dd HH:mm:ss")));
		return json(obj("status", 1, "info", "分享成功，获得" + money(reward) + "元", "reward", money(reward), "user_profit", s(u, "profit")));
	}

	static Reply exchange(Req r) {
		JsonObject u = find("user", "uid", r.p("uid"));
		JsonObject x = find("exchange", "exchange_id", r.p("exchange_id"));
		int code = u == null ? 1 : x == null ? 2 : !phone(r.p("phonenum")) ? 3
				: num(s(u, "profit")) + 1e-9 < num(s(x, "exchangemoney")) ? 4 : 0;
		if (code != 0) {
			String[] info = { "", "用户不存在", "兑换项目不存在", "手机号码不正确", "余额不足" };
			return json(obj("error_code", code, "info", info[code]));
		}
		double m = num(s(x, "exchangemoney"));
		u.addProperty("profit", money(num(s(u, "profit")) - m));
		x.addProperty("exchangenumber", String.valueOf((long) num(s(x, "exchangenumber")) + 1));
		insert("exchangelog", obj("exchangelog_id", nextId("exchangelog", "exchangelog_id"), "uid", s(u, "uid"), "exchange_id", s(x, "exchange_id"),
				"phonenum", r.p("phonenum"), "money", money(m), "createtime", now("yyyy-MM-dd HH:mm:ss")));
		return json(obj("error_code", 0, "info", "充值成功", "user_profit", s(u, "profit")));
	}

	// ------------------------------------------------------------ WeChat and the chat robot

	static Reply wxToken(Req r) {
		String code = r.p("code");
		// Only the path and a non-empty code are checked in this stub; the appid, secret and
		// grant_type parameters are ignored, whereas WeChat's access_token endpoint rejects a
		// request whose appid or secret is wrong.
		if (!r.key.equals("sns/oauth2") || r.seg.size() < 3 || !r.seg.get(2).equals("access_token") || code.isEmpty()) {
			return json(obj("errcode", 40029, "errmsg", "invalid code"));
		}
		// The openid, unionid and token are MD5 hashes of the code, so in this stub the same code
		// can be sent any number of times and always yields the same user. WeChat accepts each
		// code only once and for a few minutes, and returns the openid of the account that signed
		// in.
		String openid = "o" + md5("openid:" + code).substring(0, 27);
		JsonObject w = find("wxuser", "openid", openid);
		if (w == null) {
			List<JsonObject> cs = rows("city");
			String city = cs.isEmpty() ? "" : s(cs.get(Math.abs(openid.hashCode()) % cs.size()), "name");
			w = insert("wxuser", obj("openid", openid, "unionid", "u" + md5("union:" + code).substring(0, 27), "nickname",
					"微信用户" + openid.substring(openid.length() - 4), "city", city, "headimgurl", "~/Public/ecsh/Uploads/wx/" + openid + ".png"));
		}
		w.addProperty("code", code);
		w.addProperty("access_token", md5("token:" + openid + ":" + code));
		return json(obj("access_token", s(w, "access_token"), "expires_in", 7200, "refresh_token", md5("refresh:" + code), "openid", openid,
				"scope", "snsapi_userinfo", "unionid", s(w, "unionid")));
	}

	static Reply wxUser(Req r) {
		JsonObject w = find("wxuser", "openid", r.p("openid"));
		if (w == null || !s(w, "access_token").equals(r.p("access_token"))) {
			return json(obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid"));
		}
		return json(obj("openid", s(w, "openid"), "nickname", s(w, "nickname"), "sex", 1, "province", "", "city", s(w, "city"), "country", "中国",
				"headimgurl", s(w, "headimgurl"), "privilege", new JsonArray(), "unionid", s(w, "unionid")));
	}

	/** The robot's reply, computed from the message and the data. */
	static String chat(String msg) {
		if (msg.isEmpty()) {
			return "你想聊点什么呢？";
		}
		if (msg.matches("(?i).*(你好|您好|hello|hi|在吗).*")) {
			return "你好，我是智能小E，可以问我城市、市场、商家或品牌。";
		}
		if (msg.contains("几点") || msg.contains("时间")) {
			return "现在是" + now("HH:mm") + "。";
		}
		if (msg.contains("日期") || msg.contains("今天")) {
			return "今天是" + now("yyyy年M月d日") + "。";
		}
		for (JsonObject c : rows("city")) {
			if (msg.contains(s(c, "name"))) {
				StringBuilder sb = new StringBuilder();
				int n = 0;
				for (JsonObject a : rows("agora")) {
					if (s(a, "city_id").equals(s(c, "city_id"))) {
						sb.append(n++ > 0 ? "、" : "").append(s(a, "name"));
					}
				}
				return n == 0 ? s(c, "name") + "暂时还没有收录市场。" : s(c, "name") + "有" + n + "个市场：" + sb + "。";
			}
		}
		String[][] kinds = { { "agora", "address", "tel", "introduce" }, { "sqinformation", "address", "tel", "introduce" },
				{ "enterprise", "address", "tel", "introduction" }, { "brand", "", "", "introduce" } };
		for (String[] k : kinds) {
			for (JsonObject o : rows(k[0])) {
				String name = s(o, "name");
				if (msg.contains(name) || msg.length() >= 2 && name.contains(msg)) {
					return name + (k[1].isEmpty() ? "" : "，地址：" + s(o, k[1]) + "，电话：" + s(o, k[2])) + "。" + s(o, k[3]);
				}
			}
		}
		return "小E还在学习“" + msg + "”，试试问我“广州有哪些市场”吧。";
	}

	// ------------------------------------------------------------ pages

	static Reply aboutPage() {
		JsonObject p = find("page", "name", "about");
		JsonObject v = newestVersion();
		return Reply.html(esc(s(p, "title")), s(p, "content") + "<p>最新版本：" + esc(s(v, "version_name")) + "</p>");
	}

	static Reply newsPage(Req r) {
		JsonObject n = find("news", "id", r.p("id"));
		if (n == null) {
			return Reply.html("资讯不存在", "<p>没有找到这条资讯。</p>");
		}
		String date = day(n);
		JsonObject cat = find("newscat", "cat_id", s(n, "cat_id"));
		return Reply.html(esc(s(n, "title")), "<p>" + esc(s(cat, "cat_name")) + " " + date + "</p><img src=\"" + s(n, "image") + "\" width=\"100%\"/>"
				+ s(n, "content"));
	}

	static Reply checkCode(Req r) {
		String code = r.p("code");
		if (code.isEmpty()) {
			return Reply.html("防伪查询", "<p>请扫描产品上的防伪码。</p>");
		}
		JsonObject c = find("productcode", "code", code);
		if (c == null) {
			return Reply.html("防伪查询", "<p>防伪码 " + esc(code) + " 不存在，该产品不是正品，谨防假冒！</p>");
		}
		return Reply.html("防伪查询", "<p>防伪码 " + esc(code) + " 是正品。</p><p>产品：" + esc(s(c, "product")) + "</p><p>品牌："
				+ esc(s(find("brand", "brand_id", s(c, "brand_id")), "name")) + "</p><p>生产日期：" + esc(s(c, "createtime")) + "</p>");
	}

	static Reply commentPage(Req r) {
		String module = r.p("module").toLowerCase(Locale.ROOT);
		JsonObject o = find(module, module + "_id", r.p("item_id"));
		if (o == null) {
			return Reply.html("评论", "<p>内容不存在。</p>");
		}
		String reply = s(o, "reply");
		return Reply.html("评论", "<p>" + esc(s(o, "content")) + "</p><p>" + esc(s(o, "createtime")) + "</p><p>回复："
				+ (reply.isEmpty() ? "暂无回复" : esc(reply)) + "</p>");
	}

	static Reply searchPage(Req r) {
		String q = r.p("name", "search", "keyword");
		StringBuilder sb = new StringBuilder();
		for (JsonObject a : search(rows("agora"), q, "name", "section")) {
			sb.append("<li><a href=\"~/Agora/show/id/").append(s(a, "agora_id")).append("\">").append(esc(s(a, "name"))).append("</a></li>");
		}
		for (JsonObject a : search(rows("sqinformation"), q, "name", "keyword")) {
			sb.append("<li><a href=\"~/Sqinformation/show/id/").append(s(a, "sqinformation_id")).append("\">").append(esc(s(a, "name")))
					.append("</a></li>");
		}
		return Reply.html("搜索：" + esc(q), sb.length() == 0 ? "<p>没有找到相关的市场或商家。</p>" : "<ul>" + sb + "</ul>");
	}

	/** X/show/id/n: a page of one row of collection x (agora, sqinformation, enterprise, ppdetails). */
	static Reply showPage(Req r) {
		String c = r.seg.get(0).toLowerCase(Locale.ROOT);
		JsonObject o = find(c, c + "_id", r.p("id"));
		if (o == null) {
			return Reply.html("未找到", "<p>内容不存在。</p>");
		}
		StringBuilder sb = new StringBuilder();
		String img = s(o, "path").isEmpty() ? s(o, "cover").isEmpty() ? s(o, "icon") : s(o, "cover") : s(o, "path");
		if (!img.isEmpty()) {
			sb.append("<img src=\"").append(img).append("\" width=\"100%\"/>");
		}
		String[][] fields = { { "address", "地址" }, { "tel", "电话" }, { "bushour", "营业时间" }, { "introduce", "简介" }, { "introduction", "简介" },
				{ "details", "详情" }, { "range", "经营范围" } };
		for (String[] f : fields) {
			if (!s(o, f[0]).isEmpty()) {
				sb.append("<p>").append(f[1]).append("：").append(esc(s(o, f[0]))).append("</p>");
			}
		}
		return Reply.html(esc(s(o, "name")), sb.toString());
	}
}
