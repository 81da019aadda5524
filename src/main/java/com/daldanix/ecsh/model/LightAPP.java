/*
 * Response holder for the light-app group list.
 */
package com.daldanix.ecsh.model;

import java.util.List;

/**
 * 轻应用分组列表(appagora/applist)
 */
public class LightAPP {
	private List<LightData> data;

	public List<LightData> getData() {
		return data;
	}

	public void setData(List<LightData> data) {
		this.data = data;
	}
}
