/*
 * Response holder for the discount-mall product list: one name and image path per product.
 */
package com.daldanix.ecsh.model;

import java.util.List;

/**
 * 优惠商城商品列表(apphotmarket/applist)
 */
public class Activity_Shopping_bean {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * Not Serializable, unlike the share-task DataBean.
	 */
	public static class DataBean {
		private String name;
		private String path;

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
	}
}
