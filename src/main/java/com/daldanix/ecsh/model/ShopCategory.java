/*
 * One shop category, carrying only its name.
 */
package com.daldanix.ecsh.model;

import java.io.Serializable;

/**
 * 商家分类
 */
public class ShopCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cat_name;

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
}
