/*
 * Holds the image address of one picture ad.
 */
package com.daldanix.ecsh.model;

/**
 * 图片广告
 */
public class Ad {
	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
