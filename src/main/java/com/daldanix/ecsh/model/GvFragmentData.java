/*
 * One hot-market entry on the home page: name, image, Android link and id, with only the name and
 * image settable.
 */
package com.daldanix.ecsh.model;

/**
 * 首页热门市场
 */
public class GvFragmentData {
	private String name;
	private String image;
	private String android_url;
	private String hotmarket_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public String getHotmarket_id() {
		return hotmarket_id;
	}
}
