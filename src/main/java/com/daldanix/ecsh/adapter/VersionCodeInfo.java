/*
 * Plain holder for a version-check reply, filled through setters and read through getters, with no
 * behaviour.
 */
package com.daldanix.ecsh.adapter;

/**
 * 版本检查结果(appandroid/check): status为0时有新版本, url为安装包地址
 */
public class VersionCodeInfo {
	private int status;
	private String url;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
