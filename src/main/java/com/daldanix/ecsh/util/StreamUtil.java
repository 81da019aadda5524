/*
 * Drains an InputStream into memory in 1024-byte chunks and either decodes the bytes as UTF-8 text
 * or returns them raw.
 */
package com.daldanix.ecsh.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取内容的工具类，网络链接，本地链接
 * 
 */
public class StreamUtil {

	/**
	 * 将流对象转换为字符串
	 * 
	 * @param is
	 *            输入流
	 * @return {String}
	 */
	public static String inputToString(InputStream is) {
		String content = null;
		try {
			byte[] buffer = new byte[1024];
			int len = -1;
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			// 读取到文件的末尾为-1
			while ((len = is.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			is.close();
			// Returns null if any read or the close fails, while an empty stream gives an empty
			// string; the stream is closed only on the success path.
			content = result.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * 读取Stream，返回字节数组
	 * 
	 * @param inputStream
	 *            输入流
	 * @return
	 */
	public static byte[] readInputStream(InputStream inputStream)
			throws IOException {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Unlike inputToString, this leaves the stream open and lets an IOException propagate,
		// discarding any bytes already read.
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.close();
		return bos.toByteArray();
	}

}
