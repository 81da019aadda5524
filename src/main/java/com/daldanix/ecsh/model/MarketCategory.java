/*
 * Carries the data for one market category entry as eighteen string fields, filled and read
 * through getters and setters that store values exactly as given. Nothing is parsed or converted,
 * so fields such as lng, lat, distance, discount and avgmark reach callers as text that they must
 * convert themselves. toString prints every field for logging.
 */
package com.daldanix.ecsh.model;

import java.io.Serializable;

/**
 * 市场大类</br>
 * 市场大类的资料</br>
 */
public class MarketCategory implements Serializable {

	private String agora_name;
	private String city_name;
	private String distribution_name;
	private String tel;
	private String introduce;
	/**
	 * Despite its name this field is a single String, not a collection; any structure inside it is
	 * left to the caller.
	 */
	private String list;
	/**
	 * Kept as a String, like lat below; no range check or conversion happens here, so a value that
	 * cannot be parsed only shows up where a caller parses it.
	 */
	private String lng;
	private String discount;
	private String vip;
	/**
	 * Stored verbatim as received; the class computes nothing from lat and lng itself.
	 */
	private String distance;
	private String bushour;
	private String address;
	private String name;
	private String path;
	private String user_id;
	private String lat;
	private String sqinformation_id;
	private String avgmark;//评分
	
	public String getAvgmark() {
		return avgmark;
	}

	public void setAvgmark(String avgmark) {
		this.avgmark = avgmark;
	}

	public String getAgora_name() {
		return agora_name;
	}

	public void setAgora_name(String agora_name) {
		this.agora_name = agora_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistribution_name() {
		return distribution_name;
	}

	public void setDistribution_name(String distribution_name) {
		this.distribution_name = distribution_name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getBushour() {
		return bushour;
	}

	public void setBushour(String bushour) {
		this.bushour = bushour;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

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

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getSqinformation_id() {
		return sqinformation_id;
	}

	public void setSqinformation_id(String sqinformation_id) {
		this.sqinformation_id = sqinformation_id;
	}

	/**
	 * Lists all eighteen fields in declaration order and prints null fields as the word null; for
	 * example, a record with only name set to A yields MarketCategory [agora_name=null,
	 * city_name=null, ..., name=A, ..., avgmark=null].
	 */
	@Override
	public String toString() {
		return "MarketCategory [agora_name=" + agora_name + ", city_name="
				+ city_name + ", distribution_name=" + distribution_name
				+ ", tel=" + tel + ", introduce=" + introduce + ", list="
				+ list + ", lng=" + lng + ", discount=" + discount + ", vip="
				+ vip + ", distance=" + distance + ", bushour=" + bushour
				+ ", address=" + address + ", name=" + name + ", path=" + path
				+ ", user_id=" + user_id + ", lat=" + lat
				+ ", sqinformation_id=" + sqinformation_id + ", avgmark="
				+ avgmark + "]";
	}
	
}
