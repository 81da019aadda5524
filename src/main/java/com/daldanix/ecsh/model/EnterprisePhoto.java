package com.daldanix.ecsh.model;

/**
 * 企业图片
 */
public class EnterprisePhoto {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
