/*
 * Copies raw bytes between byte arrays and files for caching: saveObject writes a whole array to a
 * file, replacing its earlier contents, and readObject reads a file back into a new array, or
 * returns null when the file does not exist.
 */
package com.daldanix.ecsh.util;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;

public class CacheUtils {

	/**
	 * 将字节数据写入文件
	 */
	public static boolean saveObject(byte data[], File file, Context context)
			throws IOException {
		FileOutputStream fos = null;
		BufferedOutputStream bufferedOutputStream = null;
		try {
			fos = new FileOutputStream(file);
			bufferedOutputStream = new BufferedOutputStream(fos);
			bufferedOutputStream.write(data);
			// The flush matters because the finally block closes the file stream before the
			// buffered wrapper, so bytes still in the buffer would not reach the file.
			bufferedOutputStream.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				fos.close();
			}
			if (bufferedOutputStream != null) {
				bufferedOutputStream.close();
			}
		}
	}

	/**
	 * 读取文件的字节数据，文件不存在时返回null
	 */
	public static byte[] readObject(File file, Context context)
			throws FileNotFoundException {
		if (!file.exists()) {
			return null;
		} else {

			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			try {
				if (fis != null) {
					while ((len = fis.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
				}
				baos.close();
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (e instanceof InvalidClassException) {// 如果文件对应的类生成了变化，则删除缓存文件
					file.delete();
				}
			}
			// If reading fails partway, the IOException is only logged and the bytes copied so far
			// are returned, possibly an empty array, so callers cannot tell a truncated read from
			// a short file.
			return baos.toByteArray();
		}
	}

}
