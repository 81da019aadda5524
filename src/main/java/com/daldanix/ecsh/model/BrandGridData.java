/*
 * One brand store as the server sends it: contact details, coordinates, distance, texts and a list
 * of images. All scalar values are strings, so callers parse coordinates and distance themselves.
 */
package com.daldanix.ecsh.model;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 品牌门店
 */
public class BrandGridData implements Serializable {
	/**
	 * A fixed version id keeps serialized stores readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String person;
	private String status;
	private String tel;
	/**
	 * Longitude and latitude are kept as strings; they must be parsed before use on a map.
	 */
	private String lng;
	private String url;
	private String bname;
	/**
	 * distance is a string as received, so sorting by it needs numeric parsing first.
	 */
	private String distance;
	private String details;
	private String address;
	private String name;
	private String path;
	private String ppdetails_id;
	private String gange;
	private String lat;
	/**
	 * The images are kept as ImageCollection objects, which are Serializable, so the whole store
	 * can be serialized; the field stays null until set.
	 */
	private LinkedList<ImageCollection> list;

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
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

	public String getPpdetails_id() {
		return ppdetails_id;
	}

	public void setPpdetails_id(String ppdetails_id) {
		this.ppdetails_id = ppdetails_id;
	}

	public String getGange() {
		return gange;
	}

	public void setGange(String gange) {
		this.gange = gange;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller are seen by this
	 * object.
	 */
	public LinkedList<ImageCollection> getList() {
		return list;
	}

	public void setList(LinkedList<ImageCollection> list) {
		this.list = list;
	}
}
