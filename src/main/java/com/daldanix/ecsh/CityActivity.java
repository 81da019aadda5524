/*
 * Loads the city list from "appcity/list" on a background thread and shows each row's "name". The
 * parsed reply goes to handler on the main thread, which replaces cityList and sets the adapter.
 * Tapping a row stores its "city_id" and "name" in Session, then finishes with resultCode 1.
 */
package com.daldanix.ecsh;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择：从服务器读取城市列表，选中的城市保存到 Session，返回 resultCode 1。
 */
public class CityActivity extends MyActivity {
	private ListView listView;
	private List<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();

	@Override
	public int getContentView() {
		return R.layout.activity_city;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("选择城市");
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> city = cityList.get(position);
				// The city is saved to Session before setResult and finish. A caller that reads
				// Session when the result arrives therefore sees the new city.
				Session.setCityId(city.get("city_id").toString(), CityActivity.this);
				Session.setCityName(city.get("name").toString(), CityActivity.this);
				setResult(1);
				finish();
			}
		});
		new Thread() {
			public void run() {
				// The request carries no parameters, only an empty map.
				String str = HttpUtil.doGet("appcity/list", new HashMap<String, Object>());
				// On a null or empty reply it shows a toast and sends nothing, so the list stays
				// without an adapter.
				if (str == null || str.equals("")) {
					showToast("网络异常");
					return;
				}
				Message msg = handler.obtainMessage();
				msg.obj = Common.jsontoMap(str);
				handler.sendMessage(msg);
			}
		}.start();
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// cityList is replaced here so the click listener indexes the rows the adapter
			// displays.
			cityList = (List<Map<String, Object>>) msg.obj;
			listView.setAdapter(new SimpleAdapter(CityActivity.this, cityList, R.layout.city_item,
					new String[] { "name" }, new int[] { R.id.name }));
		}
	};
}
