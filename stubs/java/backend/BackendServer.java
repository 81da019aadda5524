/*
 * Stand-in for the app's backend servers, for the tests and the start command: it answers what the
 * app sends to host.example, shop.example, app.shop.example, upload.example and 203.0.113.10, plus
 * WeChat's sign-in API (api.weixin.qq.com sns/oauth2/access_token, sns/userinfo) and the chat robot.
 * A small HTTP/1.1 server on 127.0.0.1 (a plain ServerSocket, so that raw UTF-8 in a request line,
 * which the JDK's com.sun.net.httpserver refuses, is read too; Gson for JSON) that routes by path only and
 * ignores the host, so it serves requests sent to it directly and requests sent to it as an HTTP
 * proxy (https too, through CONNECT: see serve). Its data is read from stubs/backend/seed.json
 * and kept in memory while it runs; uploads are kept in memory and served back by URL.
 * The routes themselves are in Routes.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class BackendServer {

	private static ServerSocket server;
	private static int port;
	private static JsonObject store;
	/** Uploaded files: normalised path (no leading slash) to bytes and content type. */
	static final Map<String, byte[]> files = new HashMap<>();
	static final Map<String, String> fileTypes = new HashMap<>();
	private static byte[] placeholder;

	private BackendServer() {
	}

	/** Starts the server once on a free port of 127.0.0.1 and returns its port. */
	public static synchronized int start() {
		if (server != null) {
			return port;
		}
		data();
		try {
			server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in cannot listen", e);
		}
		final ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
		Thread t = new Thread(() -> {
			while (true) {
				try {
					final Socket s = server.accept();
					pool.execute(() -> serve(s));
				} catch (IOException e) {
					return;
				}
			}
		}, "backend-stand-in");
		t.setDaemon(true);
		t.start();
		port = server.getLocalPort();
		return port;
	}

	/** The live in-memory store: collection name to a JsonArray of rows (e.g. "user", "review", "upload"). */
	public static JsonObject data() {
		synchronized (Routes.LOCK) {
			if (store == null) {
				String path = "stubs/backend/seed.json";
				try {
					String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
					store = JsonParser.parseString(text).getAsJsonObject();
				} catch (IOException e) {
					throw new IllegalStateException("seed data not found: " + path, e);
				}
			}
			return store;
		}
	}

	/** One request per connection: read it, answer it, close ("Connection: close"). */
	private static void serve(Socket sock) {
		serve(sock, null);
	}

	/**
	 * As an HTTPS proxy: a CONNECT is answered "200 Connection established", then TLS is served on the
	 * socket with the self-signed api.weixin.qq.com certificate of stubs/backend/weixin.p12 (password
	 * changeit), and the request inside the tunnel is taken as https to the host the CONNECT named.
	 */
	private static void serve(Socket sock, String tunnel) {
		try {
			sock.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			String[] line = line(in).split(" ");
			Map<String, String> headers = new HashMap<>();
			for (String h = line(in); !h.isEmpty(); h = line(in)) {
				int c = h.indexOf(':');
				if (c > 0) {
					headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
				}
			}
			if (tunnel == null && line[0].equals("CONNECT") && line.length > 1) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				SSLSocket tls = (SSLSocket) tls().getSocketFactory().createSocket(sock, null, sock.getPort(), true);
				tls.setUseClientMode(false);
				serve(tls, line[1].replaceAll(":443$", ""));
				return;
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = body(in, headers);
			Reply reply;
			Req r = null;
			try {
				r = new Req(line.length > 1 ? (tunnel != null ? "https://" + tunnel : "") + line[1] : "/", headers, body);
				r.post = line[0].equals("POST");
				synchronized (Routes.LOCK) {
					reply = Routes.route(r);
				}
			} catch (RuntimeException t) {
				JsonObject o = new JsonObject();
				o.addProperty("status", "0");
				o.addProperty("info", String.valueOf(t));
				reply = Reply.json(o);
				reply.code = 500;
			}
			byte[] b = reply.bin;
			if (b == null) {
				String base = r != null ? r.base : "http://127.0.0.1:" + port + "/";
				b = reply.text.replace("~/", base).getBytes(StandardCharsets.UTF_8);
			}
			String head = "HTTP/1.1 " + reply.code + (reply.code == 200 ? " OK" : reply.code == 404 ? " Not Found" : " Error")
					+ "\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			out.write(b);
			out.flush();
		} catch (IOException ignored) {
			// the client went away
		} finally {
			try {
				sock.close();
			} catch (IOException ignored) {
				// closed already
			}
		}
	}

	private static SSLContext tls;

	private static synchronized SSLContext tls() throws IOException {
		if (tls == null) {
			try (InputStream in = Files.newInputStream(Paths.get("stubs/backend/weixin.p12"))) {
				KeyStore ks = KeyStore.getInstance("PKCS12");
				ks.load(in, "changeit".toCharArray());
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, "changeit".toCharArray());
				tls = SSLContext.getInstance("TLS");
				tls.init(kmf.getKeyManagers(), null, null);
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		}
		return tls;
	}

	/** A header line, bytes as ISO-8859-1 characters (Req turns UTF-8 back). */
	private static String line(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (headers.containsKey("content-length")) {
			copy(in, out, Integer.parseInt(headers.get("content-length")));
		}
		return out.toByteArray();
	}

	private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
		byte[] buf = new byte[8192];
		while (n > 0) {
			int k = in.read(buf, 0, Math.min(n, buf.length));
			if (k < 0) {
				throw new IOException("body cut short");
			}
			out.write(buf, 0, k);
			n -= k;
		}
	}

	/** A small plain PNG shown for every image that was not uploaded. */
	static synchronized byte[] placeholder() {
		if (placeholder == null) {
			System.setProperty("java.awt.headless", "true");
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x9FB8D0));
			g.fillRect(0, 0, 48, 48);
			g.setColor(new Color(0x4A6A8A));
			g.drawRect(0, 0, 47, 47);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			placeholder = out.toByteArray();
		}
		return placeholder;
	}

	/** An answer: text (where "~/" becomes the request's base URL) or bytes. */
	static final class Reply {
		int code = 200;
		String type;
		String text;
		byte[] bin;

		static Reply json(JsonElement e) {
			Reply r = new Reply();
			r.type = "application/json; charset=utf-8";
			r.text = Routes.GSON.toJson(e);
			return r;
		}

		static Reply html(String title, String body) {
			Reply r = new Reply();
			r.type = "text/html; charset=utf-8";
			r.text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
					+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
					+ "<body><h3>" + title + "</h3>" + body + "</body></html>";
			return r;
		}

		static Reply bytes(String type, byte[] b) {
			Reply r = new Reply();
			r.type = type;
			r.bin = b;
			return r;
		}
	}

	/** One request: normalised path, merged parameters (lower-case names), uploaded file parts. */
	static final class Req {
		/** Non-empty path segments after the /Api/ prefix, with .do and /timeMillis/n removed. */
		final List<String> seg = new ArrayList<>();
		/** "module/action" in lower case; module-only paths get the action "index". */
		final String key;
		/** The base URL of this request, "http://host:port/", as the client addressed it. */
		final String base;
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, byte[]> file = new LinkedHashMap<>();
		final Map<String, String> fileName = new HashMap<>();
		final Map<String, String> cookies = new HashMap<>();
		/** Sent as a POST: its form body is in p. */
		boolean post;

		Req(String target, Map<String, String> headers, byte[] body) {
			String host = headers.containsKey("host") ? headers.get("host") : "127.0.0.1:" + port;
			String scheme = "http";
			int sep = target.indexOf("://");
			if (sep > 0 && sep < 8) {
				// sent to this server as a proxy: absolute URI
				scheme = target.substring(0, sep);
				int slash = target.indexOf('/', sep + 3);
				host = target.substring(sep + 3, slash < 0 ? target.length() : slash);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			base = scheme + "://" + host + "/";
			int q = target.indexOf('?');
			String path = decode(fixUtf8(q < 0 ? target : target.substring(0, q)), false).replaceAll("/timeMillis/\\d+/?$", "");
			String[] parts = path.split("/", -1);
			int k = 0;
			while (k < parts.length && parts[k].isEmpty()) {
				k++;
			}
			if (k < parts.length && parts[k].equalsIgnoreCase("Api")) {
				k++;
			}
			for (; k < parts.length && seg.size() < 2; k++) {
				if (!parts[k].isEmpty()) {
					seg.add(parts[k]);
				}
			}
			List<String> rest = new ArrayList<>();
			for (; k < parts.length; k++) {
				rest.add(parts[k]);
				if (!parts[k].isEmpty()) {
					seg.add(parts[k]);
				}
			}
			if (!seg.isEmpty()) {
				int last = seg.size() - 1;
				if (seg.get(last).endsWith(".do")) {
					seg.set(last, seg.get(last).substring(0, seg.get(last).length() - 3));
				}
			}
			// ThinkPHP style /key/value pairs after module/action
			for (int j = 0; j + 1 < rest.size(); j += 2) {
				if (!rest.get(j).isEmpty()) {
					p.put(rest.get(j).toLowerCase(Locale.ROOT), rest.get(j + 1));
				}
			}
			String module = seg.isEmpty() ? "" : seg.get(0);
			String action = seg.size() > 1 ? seg.get(1) : (module.isEmpty() ? "" : "index");
			key = (module + "/" + action).toLowerCase(Locale.ROOT);
			form(q < 0 ? null : target.substring(q + 1));
			String cookie = headers.get("cookie");
			if (cookie != null) {
				for (String c : cookie.split(";")) {
					int eq = c.indexOf('=');
					if (eq > 0) {
						cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
					}
				}
			}
			String ct = headers.get("content-type");
			if (body.length > 0) {
				if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
					multipart(body, ct);
				} else if (ct == null || !ct.toLowerCase(Locale.ROOT).contains("json")) {
					form(new String(body, StandardCharsets.ISO_8859_1));
				}
			}
		}

		/** The first non-empty value among the names ("null" counts as empty), or "". */
		String p(String... names) {
			for (String n : names) {
				String v = p.get(n.toLowerCase(Locale.ROOT));
				if (v != null && !v.trim().isEmpty() && !v.equals("null")) {
					return v.trim();
				}
			}
			return "";
		}

		double d(String name) {
			try {
				return Double.parseDouble(p(name));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** The normalised path, with any "!size" suffix of the last segment removed. */
		String filePath() {
			StringBuilder sb = new StringBuilder();
			for (int k = 0; k < seg.size(); k++) {
				String s = seg.get(k);
				if (k == seg.size() - 1 && s.indexOf('!') > 0) {
					s = s.substring(0, s.indexOf('!'));
				}
				sb.append(k > 0 ? "/" : "").append(s);
			}
			return sb.toString();
		}

		private void form(String q) {
			if (q == null || q.isEmpty()) {
				return;
			}
			for (String pair : fixUtf8(q).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(decode(pair.substring(0, eq), true).toLowerCase(Locale.ROOT), decode(pair.substring(eq + 1), true));
				}
			}
		}

		private void multipart(byte[] body, String ct) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
			if (!m.find()) {
				return;
			}
			byte[] b = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, b, 0);
			while (pos >= 0) {
				int start = pos + b.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				int next = indexOf(body, b, start);
				if (next < 0) {
					break;
				}
				int end = next >= 2 && body[next - 2] == '\r' ? next - 2 : next;
				int h = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (h > 0 && h < end) {
					String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
					String name = attr(headers, "name");
					String fn = attr(headers, "filename");
					byte[] content = java.util.Arrays.copyOfRange(body, h + 4, end);
					if (name != null) {
						name = name.toLowerCase(Locale.ROOT);
						if (fn != null) {
							file.put(name, content);
							fileName.put(name, fn);
						} else {
							p.put(name, new String(content, StandardCharsets.UTF_8));
						}
					}
				}
				pos = next;
			}
		}

		private static String attr(String headers, String name) {
			Matcher m = Pattern.compile("(?i)[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
			return m.find() ? m.group(1) : null;
		}
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Raw UTF-8 bytes in a request line arrive as ISO-8859-1 characters: turn them back. */
	static String fixUtf8(String s) {
		boolean high = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c > 0xFF) {
				return s;
			}
			high |= c >= 0x80;
		}
		return high ? new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : s;
	}

	/** Lenient percent-decoding of UTF-8 (a stray % is kept as it is). */
	static String decode(String s, boolean plus) {
		byte[] in = s.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			if (in[i] == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
				out.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
				i += 2;
			} else {
				out.write(in[i] == '+' && plus ? ' ' : in[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
