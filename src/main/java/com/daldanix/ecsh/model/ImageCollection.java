/*
 * One image path; it is Serializable so it can be stored in the image list of BrandGridData.
 */
package com.daldanix.ecsh.model;

import java.io.Serializable;

/**
 * 图片
 */
public class ImageCollection implements Serializable {
	/**
	 * A fixed version id keeps serialized images readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
