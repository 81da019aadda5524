/*
 * Wraps SimplePost.send for callers that want the raw reply text; an IOException is logged and
 * turned into null.
 */
package com.daldanix.ecsh.common;

import android.util.Log;

import com.daldanix.ecsh.model.FormFile;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data 上传，返回服务端原始内容，失败返回 null
 */
public class SimplePost2 {

	public static String post(String url, Map<String, String> params, List<FormFile> files) throws IOException {
		try {
			return SimplePost.send(url, params, files);
		} catch (IOException e) {
			Log.i("ecsh", "上传失败: " + e);
			return null;
		}
	}
}
