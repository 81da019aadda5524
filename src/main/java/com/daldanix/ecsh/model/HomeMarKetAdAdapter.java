/*
 * Name and link of one scrolling market ad; despite the class name it only holds data and adapts
 * nothing.
 */
package com.daldanix.ecsh.model;

/**
 * 首页市场滚动广告(appethrough/list)
 */
public class HomeMarKetAdAdapter {
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
