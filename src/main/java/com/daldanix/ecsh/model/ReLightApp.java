/*
 * One recommended app: name, image and download link.
 */
package com.daldanix.ecsh.model;

/**
 * 推荐应用
 */
public class ReLightApp {
	private String name;
	private String image;
	/**
	 * The download link can be read but has no setter.
	 */
	private String download;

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

	public String getDownload() {
		return download;
	}
}
