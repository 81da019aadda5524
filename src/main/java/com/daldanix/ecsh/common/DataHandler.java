/*
 * Contract for a data source. Subclasses fetch by a parameter map or a condition string and return
 * maps, JSON, strings or row lists; mData is left for them to fill.
 */
package com.daldanix.ecsh.common;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据源：按参数取数据，结果保存在 mData
 */
public abstract class DataHandler {
	protected Map<String, Object> mData;

	public abstract Map<String, Object> getData(Map<String, String> mapParam);

	public abstract JSONObject getJSONObject(Map<String, String> mapParam);

	public abstract String getString(Map<String, String> map);

	public abstract void setAccessURL(String accessURL);

	public abstract String getValue(String condition);

	public abstract Map<String, Object> getRow(String condition);

	public abstract List<Map<String, Object>> getAll(String condition);
}
