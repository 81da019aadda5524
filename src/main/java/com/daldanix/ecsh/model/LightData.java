/*
 * One titled group of light apps; dataset is null until set.
 */
package com.daldanix.ecsh.model;

import java.util.List;

/**
 * 轻应用分组
 */
public class LightData {
	private String title;
	private List<AppData> dataset;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<AppData> getDataset() {
		return dataset;
	}

	public void setDataset(List<AppData> dataset) {
		this.dataset = dataset;
	}
}
