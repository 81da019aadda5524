/*
 * Response holder for the share-task list. data holds one DataBean per task, and each carries the
 * title, two image paths, a deadline, profit figures and a share link, all as strings. Only title
 * can be changed after parsing.
 */
package com.daldanix.ecsh.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分享任务列表(appshareproduct/applist)
 */
public class Active_Home_bean {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * Serializable, unlike the outer holder, so a single task can be serialized on its own without
	 * the list around it.
	 */
	public static class DataBean implements Serializable {
		/**
		 * The fixed id keeps serialized tasks readable after the class changes, as long as the
		 * fields stay compatible.
		 */
		private static final long serialVersionUID = 1L;
		private String shareproduct_id;
		private String title;
		private String path1;
		private String path2;
		/**
		 * Deadline and profit values arrive as unparsed strings, so callers must convert them
		 * before comparing or doing arithmetic.
		 */
		private String deadline;
		private String firstprofit;
		private String timeprofit;
		private String shareurl;
		private String user_profit;

		public String getShareproduct_id() {
			return shareproduct_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPath1() {
			return path1;
		}

		public String getPath2() {
			return path2;
		}

		public String getDeadline() {
			return deadline;
		}

		public String getFirstprofit() {
			return firstprofit;
		}

		public String getTimeprofit() {
			return timeprofit;
		}

		public String getShareurl() {
			return shareurl;
		}

		public String getUser_profit() {
			return user_profit;
		}
	}
}
