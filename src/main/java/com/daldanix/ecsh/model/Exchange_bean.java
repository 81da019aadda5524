/*
 * Response holder for the phone-credit exchange list, with one DataBean per offer.
 */
package com.daldanix.ecsh.model;

import java.util.List;

/**
 * 话费兑换列表(appexchange/applist)
 */
public class Exchange_bean {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * Only path can be changed; the id, amount and number keep whatever was parsed.
	 */
	public static class DataBean {
		private String exchange_id;
		/**
		 * The money and number values are strings and need parsing before any arithmetic.
		 */
		private String exchangemoney;
		private String exchangenumber;
		private String path;

		public String getExchange_id() {
			return exchange_id;
		}

		public String getExchangemoney() {
			return exchangemoney;
		}

		public String getExchangenumber() {
			return exchangenumber;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}
}
