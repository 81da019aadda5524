/*
 * Lists the brands of the city id stored in Session and opens BrandAddActivity for a tapped row.
 * onCreate sets up the click listener, then starts a thread that GETs "appbrand/list" with that
 * city_id. The parsed reply travels in a Message to handler on the main thread. handler replaces
 * list and installs the adapter that shows each row's "logo" and "name". The click listener reads
 * the same list, so taps match the rows on screen.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldanix.ecsh.adapter.MySimpleAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌列表：当前城市的品牌，点击进入 BrandAddActivity。
 */
public class BrandActivity extends MyActivity {
	private ListView mListView;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	public int getContentView() {
		return R.layout.brand_activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("品牌");
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), BrandAddActivity.class);
				// Reads "brand_id" and "name" from the tapped row with toString(). A row missing
				// either key throws NullPointerException.
				intent.putExtra("brand_id", list.get(position).get("brand_id").toString());
				intent.putExtra("name", list.get(position).get("name").toString());
				startActivity(intent);
			}
		});
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("city_id", Session.getCityId(BrandActivity.this));
				String str = HttpUtil.doGet("appbrand/list", map);
				// A null or empty reply shows a toast and sends no message. The list then never
				// gets an adapter.
				if (str == null || str.equals("")) {
					showToast("服务器异常");
					return;
				}
				Message msg = handler.obtainMessage();
				msg.obj = Common.jsontoMap(str);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// list is replaced, not appended to, before the adapter is set. This keeps the
			// positions the listener receives aligned with the rows the adapter shows.
			list = (List<Map<String, Object>>) msg.obj;
			mListView.setAdapter(new MySimpleAdapter(BrandActivity.this, list, R.layout.brand_adpter,
					new String[] { "logo", "name" }, new int[] { R.id.adapter_img, R.id.name }));
		}
	};
}
