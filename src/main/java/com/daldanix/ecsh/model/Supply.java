/*
 * Response holder for the supply and demand list: the current page plus the grouped data.
 */
package com.daldanix.ecsh.model;

import java.util.List;

/**
 * 供求市场列表(appdemand/list)
 */
public class Supply {
	/**
	 * The page number comes as a string and has no setter.
	 */
	private String currentPage;
	private List<SupplyData> data;

	public String getCurrentPage() {
		return currentPage;
	}

	public List<SupplyData> getData() {
		return data;
	}

	public void setData(List<SupplyData> data) {
		this.data = data;
	}
}
