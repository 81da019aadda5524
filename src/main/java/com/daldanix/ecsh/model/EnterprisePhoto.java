/*
 * Image path of one enterprise photo. It is Serializable without an explicit serialVersionUID, so
 * Java computes one from the class shape.
 */
package com.daldanix.ecsh.model;

import java.io.Serializable;

/**
 * 企业图片
 */
public class EnterprisePhoto implements Serializable {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
