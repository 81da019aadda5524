/*
 * Response holder for the shop category list: a count and the Category entries.
 */
package com.daldanix.ecsh.model;

import java.util.List;

/**
 * 商家分类列表(ShopCategory/index)
 */
public class CategoryData {
	/**
	 * The count is a string and has no setter; it is not checked against the size of data.
	 */
	private String count;
	private List<Category> data;

	public String getCount() {
		return count;
	}

	public List<Category> getData() {
		return data;
	}

	public void setData(List<Category> data) {
		this.data = data;
	}
}
