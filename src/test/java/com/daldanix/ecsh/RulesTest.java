package com.daldanix.ecsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.common.PostData;
import com.daldanix.ecsh.common.RemoteDataHandler;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.EConvenienceAd;
import com.daldanix.ecsh.model.Enterprise;
import com.daldanix.ecsh.model.MarketCategory;
import com.daldanix.ecsh.model.User;
import com.daldanix.ecsh.model.UserInfo;
import com.daldanix.ecsh.util.StreamUtil;
import com.google.gson.JsonArray;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** The rules under the jobs: answer and bean mapping, the request envelope, the session kept across a restart. */
public class RulesTest extends AppTestBase {
	static final String GZ = "e7ec6afd60dd424fbc14a0241c10ebb0";
	static final String SZ = "5b2c9e1f0a6d4f3b8e7c1d2a3b4c5d6e";
	Context ctx;

	@Before
	public void forget() {
		ctx = RuntimeEnvironment.getApplication();
		Session.setUser(null);
		Session.setUserInfo(null);
		Session.setSessionId(null);
		ReflectionHelpers.setStaticField(Session.class, "cityId", null);
		ReflectionHelpers.setStaticField(Session.class, "cityName", null);
	}

	static Model select(PostData p) {
		Model m = new Model(RuntimeEnvironment.getApplication(), true);
		m.select(p);
		return m;
	}

	static List<String> names(Model m) {
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> row : m.getList()) {
			out.add(String.valueOf(row.get("name")));
		}
		return out;
	}

	/**
	 * Arrays become lists of maps with raw values, other values their text; an answer that is no JSON gives data=null, count=0.
	 * A row query gives the first row, an ad array all its ads, a stream its whole text.
	 */
	@Test
	public void answersMapToListsOrToTheEmptyEnvelope() throws Exception {
		Map<String, Object> m = Common.JSONObjectToMap(
				new JSONObject("{\"status\":1,\"info\":{\"a\":2},\"data\":[{\"id\":7,\"name\":\" 白马 \"}]}"), null);
		assertEquals("1", m.get("status"));
		assertEquals("{\"a\":2}", m.get("info"));
		Map<?, ?> row = (Map<?, ?>) ((List<?>) m.get("data")).get(0);
		assertEquals(7, row.get("id"));
		assertEquals(" 白马 ", row.get("name"));

		Model none = select(new PostData().add("m", "nosuchmodule").add("a", "list"));
		assertNull(none.get("data"));
		assertEquals(0, none.get("count"));
		assertEquals(0, none.getStatus());
		assertTrue(none.getList().isEmpty());

		assertEquals("女装", new RemoteDataHandler().getRow("{\"m\":\"appesearch\",\"a\":\"list\"}").get("name"));
		List<EConvenienceAd> ads = Common.AdJson("[{\"sort\":\"1\",\"status\":\"1\",\"name\":\"春茶\",\"path\":\"1.png\",\"url\":\"\"},"
				+ "{\"sort\":\"2\",\"status\":\"1\",\"name\":\"白马\",\"path\":\"2.png\",\"url\":\"\"}]");
		assertEquals(2, ads.size());
		assertEquals("春茶", ads.get(0).getName());
		String text = new String(new char[1023]).replace('\0', 'a') + "白马";
		assertEquals(text, StreamUtil.inputToString(new ByteArrayInputStream(text.getBytes("UTF-8"))));
	}

	/**
	 * Map keys fill the bean's fields by their setters; unknown keys, nulls and a field whose setter refuses the value are skipped.
	 * A bean is built by its constructor without arguments, whatever others it has.
	 */
	@Test
	public void beansTakeKnownKeysAndSkipWhatFails() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "白马丽人服饰");
		map.put("tel", 20881234);
		map.put("distance", null);
		map.put("nosuchfield", "x");
		MarketCategory c = (MarketCategory) Common.MapToBean(map, MarketCategory.class);
		assertEquals("白马丽人服饰", c.getName());
		assertEquals("20881234", c.getTel());
		assertNull(c.getDistance());

		Map<String, Object> a = new HashMap<String, Object>();
		a.put("photo", new ArrayList<Object>());
		a.put("sname", "华衣服饰");
		Map<String, Object> b = new HashMap<String, Object>();
		b.put("address", "天河路1号");
		List<?> list = Common.ListToBean(new ArrayList<Map<String, Object>>(Arrays.asList(a, b)), Enterprise.class);
		assertEquals(2, list.size());
		assertEquals("华衣服饰", ((Enterprise) list.get(0)).getSname());
		assertNull(((Enterprise) list.get(0)).getPhoto());
		assertNull(((Enterprise) list.get(1)).getSname());
		assertEquals("天河路1号", ((Enterprise) list.get(1)).getAddress());

		assertEquals("白马丽人服饰", ((Offer) Common.MapToBean(map, Offer.class)).getName());
		assertEquals("春茶", ((Offer) Common.JSONObjectToBean(new JSONObject("{\"name\":\"春茶\"}"), Offer.class)).getName());
		assertEquals(2, Common.JSONArrayToBean(new JSONArray("[{\"name\":\"a\"},{\"name\":\"b\"}]"), Offer.class).size());
		assertEquals(2, Common.ListToBean(new ArrayList<Map<String, Object>>(Arrays.asList(a, b)), Offer.class).size());
	}

	/** A bean whose constructor with arguments comes first. */
	public static class Offer {
		private String name;

		public Offer(String name) {
			this.name = name;
		}

		public Offer() {
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Every request carries city_id: the chosen city, or 广州 by default before any is chosen.
	 * Values reach the server whole, and a query by "b" goes to its module and action.
	 */
	@Test
	public void everyRequestCarriesTheCity() {
		List<String> gz = names(select(new PostData().add("m", "appsqinformation").add("a", "list")));
		assertTrue(gz.toString(), gz.contains("白马丽人服饰") && !gz.contains("华强电子元件") && !gz.contains("七浦女装"));
		Session.setCityId(SZ, ctx);
		assertEquals(Arrays.asList("华强电子元件", "东门潮牌"), names(select(new PostData().add("m", "appsqinformation").add("a", "list"))));

		assertEquals(Arrays.asList("白马丽人服饰"),
				names(select(new PostData().add("m", "appsqinformation").add("a", "list").add("b", "1").add("keyword", "丽人 "))));
		new RemoteDataHandler().getValue("{\"m\":\"Feedback\",\"a\":\"insert\",\"content\":\"8.5折 & 包邮\"}");
		JsonArray fb = BackendServer.data().getAsJsonArray("feedback");
		assertEquals("8.5折 & 包邮", fb.get(fb.size() - 1).getAsJsonObject().get("content").getAsString());
	}

	/** When the server can't be reached, the answer is the retry envelope the screens show; an empty answer is asked again by IP, once. */
	@Test
	public void unreachableServerGivesTheRetryEnvelope() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int closed = s.getLocalPort();
		s.close();
		String host = Common.getHostName();
		String proxy = System.getProperty("http.proxyHost");
		ReflectionHelpers.setStaticField(Common.class, "hostname", "http://127.0.0.1:" + closed + "/");
		System.clearProperty("http.proxyHost");
		try {
			Model m = select(new PostData().add("m", "appsqinformation").add("a", "list"));
			assertEquals(0, m.getStatus());
			assertEquals("网络开小差了，请重试..", m.getInfo());
			assertTrue(m.getList().isEmpty());
		} finally {
			ReflectionHelpers.setStaticField(Common.class, "hostname", host);
			System.setProperty("http.proxyHost", proxy);
		}

		answer("appesearch/list", "");
		try {
			assertEquals("", new RemoteDataHandler().getValue("{\"m\":\"appesearch\",\"a\":\"list\"}"));
		} finally {
			answer("appesearch/list", null);
		}
	}

	/** User, profile and city are kept in the preferences and read back after a restart; cleared, the city falls back to 广州. */
	@Test
	public void sessionSurvivesARestart() {
		User u = new User();
		u.setUid("1");
		u.setNickname("小E");
		u.setPhonenum("13800000000");
		u.setStatus(1);
		Session.setUser(u, ctx);
		UserInfo i = new UserInfo();
		i.setUid("1");
		i.setNickname("小E");
		i.setPhonenum("13800000000");
		i.setToken("t-1");
		i.setCity("深圳");
		Session.setUserInfo(i, ctx);
		Session.setCityId(SZ, ctx);
		Session.setCityName("深圳", ctx);
		forget();
		User back = Session.getUser(ctx);
		assertEquals("1", back.getUid());
		assertEquals("13800000000", back.getPhonenum());
		assertEquals(1, back.getStatus());
		assertTrue(back == Session.getCachedUser());
		assertEquals("t-1", Session.getUserInfo(ctx).getToken());
		assertEquals("深圳", Session.getUserInfo(ctx).getCity());
		assertEquals(SZ, Session.getCityId(ctx));
		assertEquals("深圳", Session.getCityName(ctx));

		Session.setUser(null, ctx);
		Session.setCityId(null, ctx);
		Session.setCityName(null, ctx);
		forget();
		assertNull(Session.getUser(ctx));
		assertNull(Session.getUserInfo(ctx));
		assertEquals(GZ, Session.getCityId(ctx));
		assertEquals("广州", Session.getCityName(ctx));
	}

	/** A blank number is refused with a toast and no dialog; timestamps are seconds, other text passes through; days left and discounts count right. */
	@Test
	public void blankNumbersAndTimestamps() {
		Common.makeAPhoneCall("  ", ctx);
		assertEquals("号码错误", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1400000000000L)),
				Common.TimeStampDate("1400000000", "yyyy-MM-dd HH:mm"));
		assertEquals("2015-01-02", Common.TimeStampDate("2015-01-02", null));
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("validdate", String.valueOf(Common.getSystemTime() + 3 * 86400 + 3600));
		assertEquals("剩余[3]天", Common.converListsValue(Arrays.asList(row), null).get(0).get("remainingtime"));
		assertEquals("8.5", Common.CutOutDiscount("8.5折"));
	}
}
