/*
 * One picture ad on the home page: title, image, a note field and a link.
 */
package com.daldanix.ecsh.model;

/**
 * 首页图片广告
 */
public class HomeListData {
	private String title;
	private String image;
	/**
	 * bz has no setter and keeps whatever value was parsed.
	 */
	private String bz;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getBz() {
		return bz;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
