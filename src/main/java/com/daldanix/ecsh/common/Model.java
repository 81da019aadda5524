/*
 * Each select fetches one server reply through RemoteDataHandler, stores it as the current map,
 * and notifies observers on the main thread with its "data" list. The getters read status, info
 * and that list from the last stored reply.
 */
package com.daldanix.ecsh.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldanix.ecsh.model.News;
import com.daldanix.ecsh.model.Shop;
import com.daldanix.ecsh.model.ShopCategory;
import com.daldanix.ecsh.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 数据模型：通过 RemoteDataHandler 按 m/a 取服务端数据 {status, info, count, data}。
 * select 同步执行，完成后在主线程通知观察者。
 */
public class Model extends Observable {
	private Context context;
	/**
	 * Volatile because select may run on a worker thread while the getters run on the main thread;
	 * each select swaps in a whole new map.
	 */
	private volatile Map<String, Object> data = new HashMap<String, Object>();

	public Model(Context context, boolean networkState) {
		// networkState 只是调用方的网络检测结果，数据一律取自服务端
		this.context = context;
	}

	/**
	 * 同步查询，返回后即可读取 getStatus/getInfo/getList
	 */
	public void select(PostData postData) {
		// The parameters are copied for the request. A null reply becomes an empty map, so every
		// getter still returns a value.
		Map<String, Object> d = new RemoteDataHandler(context)
				.getData(new HashMap<String, String>(postData.getMap()));
		data = (d == null) ? new HashMap<String, Object>() : d;
		final List<Map<String, Object>> list = getList();
		// On the main thread observers are notified at once; otherwise the notification is posted,
		// so observers always run on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setChanged();
			notifyObservers(list);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					setChanged();
					notifyObservers(list);
				}
			});
		}
	}

	/** 状态：1 成功，-1 未登录，取不到为 0 */
	public int getStatus() {
		try {
			// A missing key becomes "null" through String.valueOf, fails to parse and yields 0; "
			// 1 " trims to 1.
			return Integer.parseInt(String.valueOf(data.get("status")).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public String getInfo() {
		Object info = data.get("info");
		return (info == null) ? "" : info.toString();
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getList() {
		Object list = data.get("data");
		// Any other value, including a missing key, gives a new empty list.
		if (list instanceof List) {
			return (List<Map<String, Object>>) list;
		}
		return new ArrayList<Map<String, Object>>();
	}

	public Object get(String key) {
		return data.get(key);
	}

	/**
	 * 模块对应的数据表及字段
	 */
	public static class Table {
		private static final Map<String, Class<?>> tables = new HashMap<String, Class<?>>();
		static {
			tables.put("news", News.class);
			tables.put("shopcategory", ShopCategory.class);
			tables.put("shopfavorite", Shop.class);
			tables.put("member", UserInfo.class);
		}

		public static String getTbNameByModule(String module) {
			// For example, "News" gives "news", the key that getFieldsByTbName looks up.
			return (module == null) ? null : module.toLowerCase();
		}

		/** 未登记的表返回 null，即保留全部字段 */
		public static Object getFieldsByTbName(String tbName) {
			Class<?> cls = (tbName == null) ? null : tables.get(tbName);
			return (cls == null) ? null : Common.getFields(cls);
		}
	}
}
