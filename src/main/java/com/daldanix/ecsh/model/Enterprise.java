/*
 * Holds one enterprise record as eight string fields and a list of photo objects, set and read
 * only through plain accessors that do no checks and derive no values. It implements Serializable,
 * so instances can be passed where a Serializable is required.
 */
package com.daldanix.ecsh.model;

import java.io.Serializable;
import java.util.List;

public class Enterprise implements Serializable {
	
	private String sid;
	private String cover;
	private String tel_1;
	private String address;
	private String keyword_id;
	private String nearby;
	private String sname;
	private String iden;
	/**
	 * Stored and returned as the same list reference that was passed in, so edits made through
	 * getPhoto change this object; it is null until setPhoto is called.
	 */
	private List<EnterprisePhoto> photo;
	
	public String getSid() {
		return sid;
	}
	public List<EnterprisePhoto> getPhoto() {
		return photo;
	}
	public void setPhoto(List<EnterprisePhoto> photo) {
		this.photo = photo;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getTel_1() {
		return tel_1;
	}
	public void setTel_1(String tel_1) {
		this.tel_1 = tel_1;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getKeyword_id() {
		return keyword_id;
	}
	public void setKeyword_id(String keyword_id) {
		this.keyword_id = keyword_id;
	}
	public String getNearby() {
		return nearby;
	}
	public void setNearby(String nearby) {
		this.nearby = nearby;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getIden() {
		return iden;
	}
	public void setIden(String iden) {
		this.iden = iden;
	}

}
