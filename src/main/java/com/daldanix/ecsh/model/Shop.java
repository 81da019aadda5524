/*
 * One enterprise or shop with contact data, a description, money, coordinates and address, all
 * kept as strings.
 */
package com.daldanix.ecsh.model;

import java.io.Serializable;

/**
 * 企业/商家
 */
public class Shop implements Serializable {
	/**
	 * A fixed version id keeps serialized shops readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Here list is a plain string, unlike the image list of the same name in BrandGridData.
	 */
	private String list;
	private String url;
	private String tel;
	private String name;
	private String introduction;
	private String range;
	private String createtime;
	private String username;
	private String sy;
	/**
	 * money is a string, so it needs parsing before any arithmetic or comparison.
	 */
	private String money;
	/**
	 * Latitude and longitude are strings and must be parsed before use as coordinates.
	 */
	private String lat;
	private String lng;
	private String address;

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSy() {
		return sy;
	}

	public void setSy(String sy) {
		this.sy = sy;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
