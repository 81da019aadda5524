/*
 * Sends GET and form POST requests to the server. It builds UTF-8 query strings from parameter
 * maps, joins them to Common.getHostName(), and returns the response body only for HTTP 200. Any
 * other status, or any exception, gives null, so callers must check for null.
 */
package com.daldanix.ecsh.util;

import android.util.Log;

import com.daldanix.ecsh.common.Common;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 访问服务端接口 Common.getHostName()+servlet，失败返回 null
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";

	/** GET 服务端接口，参数拼在地址后 */
	public static String doGet(String servlet, Map<String, Object> params) {
		String query = buildQuery(params);
		// Example: servlet "a/list" with {page=2} gives host + "a/list?page=2"; with empty or null
		// params, no "?" is added.
		return doGet(Common.getHostName() + servlet + (query.length() > 0 ? "?" + query : ""));
	}

	/** 表单 POST 服务端接口 */
	public static String doPost(String servlet, Map<String, Object> params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Common.getHostName() + servlet).openConnection();
			// Connecting may take up to 5 s and each read up to 10 s; longer waits throw, and the
			// request returns null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body uses the same encoded key=value pairs as a GET query string, sent as UTF-8
			// bytes.
			out.write(buildQuery(params).getBytes("UTF-8"));
			out.close();
			return readBody(conn);
		} catch (Exception e) {
			Log.i(TAG, "doPost " + servlet + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on success and on failure, so the connection is always released.
				conn.disconnect();
			}
		}
	}

	/** GET 完整地址 */
	public static String doGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			return readBody(conn);
		} catch (Exception e) {
			Log.i(TAG, "doGet " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readBody(HttpURLConnection conn) throws Exception {
		// A non-200 status gives null, the same as a network error, so callers cannot tell the two
		// apart.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		// The body is decoded as UTF-8 whatever charset the server declares.
		return new String(StreamUtil.readInputStream(conn.getInputStream()), "UTF-8");
	}

	private static String buildQuery(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		// Without this check a null map would throw on entrySet; an empty string means no
		// parameters.
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				// Null values are skipped, so the key is left out instead of being sent as "null".
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
			// If encoding fails, the pairs built so far are still returned.
			Log.i(TAG, e.toString());
		}
		return sb.toString();
	}
}
