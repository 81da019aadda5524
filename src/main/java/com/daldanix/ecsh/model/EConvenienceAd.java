/*
 * One convenience ad: name, image path, sort value, status and link.
 */
package com.daldanix.ecsh.model;

/**
 * 便民广告
 */
public class EConvenienceAd {
	private String name;
	private String path;
	/**
	 * sort has a setter but no getter, so outside code can write it but never read it back.
	 */
	private String sort;
	private String status;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
