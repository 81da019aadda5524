/*
 * Sends text fields and files as one multipart/form-data POST. send returns the raw reply body and
 * is also used by SimplePost2; post parses that body into a map.
 */
package com.daldanix.ecsh.common;

import com.daldanix.ecsh.model.FormFile;
import com.daldanix.ecsh.util.StreamUtil;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data 上传文本参数和文件，返回的 json 转为 map
 */
public class SimplePost {
	/**
	 * Must not appear inside any part's content, or the server would split the body at that point.
	 */
	private static final String BOUNDARY = "----ecshFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * @return 服务端 json 的 map（status、info、avatar…），无法解析时为空 map
	 */
	public static Map<String, Object> post(String url, Map<String, String> params, List<FormFile> files) throws IOException {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = Common.stringToMap(send(url, params, files));
		return (map == null) ? new HashMap<String, Object>() : map;
	}

	/** 发送并返回响应内容，非 200 时抛出 IOException */
	static String send(String url, Map<String, String> params, List<FormFile> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
					// A null value is sent as an empty part instead of failing.
					out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (FormFile file : files) {
					String path = file.getFilePath();
					// The filename is the text after the last '/', so "/sdcard/a/b.jpg" gives
					// "b.jpg"; a path without '/' is used whole because lastIndexOf returns -1.
					String name = path.substring(path.lastIndexOf('/') + 1);
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getFormFieldName()
							+ "\"; filename=\"" + name + "\"\r\nContent-Type: " + file.getContentType()
							+ "\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(path);
					try {
						// Copies the file in 8 KB chunks, so it is never held in memory all at
						// once.
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The boundary followed by "--" closes the multipart body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			int code = conn.getResponseCode();
			// Any status other than 200 becomes an IOException that carries the code and the url.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			return new String(StreamUtil.readInputStream(conn.getInputStream()), "UTF-8");
		} finally {
			// Runs whether the upload succeeds or throws.
			conn.disconnect();
		}
	}
}
