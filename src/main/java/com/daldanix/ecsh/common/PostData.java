/*
 * Collects request parameters in insertion order; add and remove return this so calls can be
 * chained, and getMap exposes the live map.
 */
package com.daldanix.ecsh.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，链式添加，m/a 为模块和动作
 */
public class PostData {
	private Map<String, String> map = new LinkedHashMap<String, String>();

	public PostData add(String key, String value) {
		map.put(key, value);
		return this;
	}

	public PostData remove(String key) {
		map.remove(key);
		return this;
	}

	public Map<String, String> getMap() {
		return map;
	}
}
