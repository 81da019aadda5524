/*
 * One market ad: name, link, image path and the id of a linked app.
 */
package com.daldanix.ecsh.model;

/**
 * 市场广告(appmad/list)
 */
public class MarketAd {
	private String name;
	private String url;
	private String path;
	/**
	 * Same field name as the id in AppData.
	 */
	private String agora_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAgora_id() {
		return agora_id;
	}

	public void setAgora_id(String agora_id) {
		this.agora_id = agora_id;
	}
}
