/*
 * Response holder for the brand detail list, whose data entries are BrandGridData stores.
 */
package com.daldanix.ecsh.model;

import java.util.List;

/**
 * 品牌详情列表(appppdetails/list)
 */
public class BrandGridCategory {
	private List<BrandGridData> data;

	public List<BrandGridData> getData() {
		return data;
	}

	public void setData(List<BrandGridData> data) {
		this.data = data;
	}
}
