/*
 * One policy news item: image path, title, creation time and two further text fields, all as
 * strings.
 */
package com.daldanix.ecsh.model;

/**
 * 政策要闻
 */
public class CompanyNews {
	private String path;
	private String title;
	/**
	 * The creation time is a string as received; it is not parsed into a date here.
	 */
	private String createtime;
	private String sy;
	private String by2;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getSy() {
		return sy;
	}

	public void setSy(String sy) {
		this.sy = sy;
	}

	public String getBy2() {
		return by2;
	}

	public void setBy2(String by2) {
		this.by2 = by2;
	}
}
