/*
 * Holds one supply record as eleven string fields, with matching getters and setters that store
 * and return values unchanged. It implements Serializable with a fixed version id.
 */
package com.daldanix.ecsh.model;

import java.io.Serializable;

public class SupplyEndData implements Serializable {
	/**
	 * Fixing the id at 1 keeps previously serialized instances readable after compatible edits to
	 * the class; without it the JVM derives an id from the class shape, and field or method
	 * changes would usually make old data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String bond;
	private String cname;
	/**
	 * One String even for several images; how multiple values are packed into it is not handled
	 * here.
	 */
	private String imgs;
	private String num;
	private String category;
	private String phone;
	private String describe1;
	private String price;
	private String timeone;
	private String name;
	private String timetwo;

	public String getBond() {
		return bond;
	}

	public void setBond(String bond) {
		this.bond = bond;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDescribe1() {
		return describe1;
	}

	public void setDescribe1(String describe1) {
		this.describe1 = describe1;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTimeone() {
		return timeone;
	}

	public void setTimeone(String timeone) {
		this.timeone = timeone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTimetwo() {
		return timetwo;
	}

	public void setTimetwo(String timetwo) {
		this.timetwo = timetwo;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

}
