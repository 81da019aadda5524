/*
 * Empties a directory tree, either the app cache directory or a given path, depth-first, and
 * leaves the top directory in place.
 */
package com.daldanix.ecsh.common;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

	/** 清除本应用内部缓存(/data/data/包名/cache) */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** 清除自定义路径下的文件 */
	public static void cleanCustomCache(String filePath) {
		if (filePath != null) {
			deleteFilesByDirectory(new File(filePath));
		}
	}

	/** 删除目录下的文件和子目录，目录本身保留 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		// A subdirectory is emptied before delete() is called on it, because File.delete fails on
		// a non-empty directory; failed deletes are ignored.
		for (File item : files) {
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
