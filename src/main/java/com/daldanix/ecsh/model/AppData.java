/*
 * One light app in a market group: its id, name, icon and view count, with only the id and name
 * settable.
 */
package com.daldanix.ecsh.model;

import java.io.Serializable;

/**
 * 轻应用(市场)
 */
public class AppData implements Serializable {
	/**
	 * A fixed version id keeps saved instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String agora_id;
	private String name;
	private String icon;
	/**
	 * The view count is a string, so it needs parsing before any numeric use.
	 */
	private String browsenum;

	public String getAgora_id() {
		return agora_id;
	}

	public void setAgora_id(String agora_id) {
		this.agora_id = agora_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public String getBrowsenum() {
		return browsenum;
	}
}
