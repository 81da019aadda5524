/*
 * One titled group of supply and demand entries; dataset is null until set.
 */
package com.daldanix.ecsh.model;

import java.util.List;

/**
 * 供求市场分组
 */
public class SupplyData {
	private String title;
	private List<SupplyEndData> dataset;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SupplyEndData> getDataset() {
		return dataset;
	}

	public void setDataset(List<SupplyEndData> dataset) {
		this.dataset = dataset;
	}
}
