/*
 * One home carousel ad: title, image, link and name.
 */
package com.daldanix.ecsh.model;

/**
 * 首页轮播广告(appindexad/list)
 */
public class MarqueeText {
	private String title;
	/**
	 * img has no setter and keeps whatever value was parsed.
	 */
	private String img;
	private String url;
	private String name;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
