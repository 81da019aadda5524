/*
 * One supply and demand ad with a name, a link and an image address kept in by1.
 */
package com.daldanix.ecsh.model;

/**
 * 供求市场广告(appdemandad/list), by1为图片地址
 */
public class SupplyAd {
	private String name;
	private String url;
	/**
	 * by1 has no setter and keeps whatever value was parsed.
	 */
	private String by1;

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

	public String getBy1() {
		return by1;
	}
}
