/*
 * Provides a "market direct" screen that loads a grid of market names on start and runs a keyword
 * search when the search button is clicked. Each request calls HttpUtil.doGet on a new thread and
 * posts its result to the handler. Message 1 binds marketName to the grid. Message 2 opens AppAll
 * with the search results and a search title. Tapping a grid cell opens ShopActivity with that
 * market's "name" value.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.ZhidaAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.model.AppData;
import com.daldanix.ecsh.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Activity_zhida extends MyActivity {

	EditText txtKeyword;

	private GridView mGridView;

	private Button left_back, btnSearch;

	private TextView meddle_title;
	String keyword;
	/**
	 * Market rows come from Common.jsonToName, and each row is read by the key "name". The worker
	 * thread writes this field; the handler and the grid click listener read it.
	 */
	List<Map<String, String>> marketName;
	private Map<String, Object> map;
	/**
	 * This is a LinkedList, so it goes into the Intent as a Serializable extra, and AppAll reads
	 * it back with getSerializableExtra.
	 */
	LinkedList<AppData> serchData; // 关键字搜索得到的数据
	ZhidaAdapter adapter;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				// A new adapter is built each time message 1 arrives.
				adapter = new ZhidaAdapter(getActivity(), marketName);
				mGridView.setAdapter(adapter);
				break;

			case 2:
				Intent intent = new Intent(getActivity(), AppAll.class);
				intent.putExtra("title", "搜索");
				intent.putExtra("list", serchData);
				startActivity(intent);

				break;
			}
		}

	};

	@Override
	public int getContentView() {

		return R.layout.activity_zhida;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*************************** 获取widget ********************************************/
		mGridView = (GridView) findViewById(R.id.mGridView);
		left_back = (Button) findViewById(R.id.left_back);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		txtKeyword = (EditText) findViewById(R.id.txtKeyword);
		/**************************** 设置widget ******************************************/

		meddle_title.setVisibility(View.VISIBLE);
		meddle_title.setText("市场直达");
		/************************** 返回点击事件 *****************************************/
		left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// NAME is added only on a search click, so the initial name load in onCreate sends the map
		// empty. Each search puts NAME into a copy, so no worker reads a map while it changes.
		map = new HashMap<String, Object>();

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Trimming removes surrounding whitespace. A blank field still runs a search, with
				// NAME set to "".
				keyword = txtKeyword.getText().toString().trim();
				map = new HashMap<String, Object>(map);
				map.put("NAME", keyword);
				serchMarket("appagora/alist", map);
			}
		});

		/***************** 加载第一次的数据 **************************************/
		getMarketName("appesearch/list", map);
		/***********************item项点击事件**********************************/
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShopActivity.class);
				// The grid position indexes marketName directly, because that list is the one
				// given to the adapter.
				intent.putExtra("name", marketName.get(position).get("name"));
				startActivity(intent);

			}
		});
	}

	public void serchMarket(final String servlet,
			final Map<String, Object> map) {
		new Thread() {

			@Override
			public void run() {
				// On a null or empty reply only a toast appears and no message is posted, so
				// AppAll is not opened.
				String str = HttpUtil.doGet(servlet, map);
				if (str == null || str.equals("")) {
					showToast("网络异常");
				} else {
					Gson gson = new Gson();
					serchData = gson.fromJson(str,
							new TypeToken<LinkedList<AppData>>() {
							}.getType());
					android.os.Message msg = handler.obtainMessage();
					msg.obj = serchData;
					msg.what = 2;
					handler.sendMessage(msg);
				}

			}
		}.start();

	}

	public void getMarketName(final String servlet,
			final Map<String, Object> map) {
		new Thread() {

			@Override
			public void run() {
				String str = HttpUtil.doGet(servlet, map);
				System.out.println(str);
				if (str == null || str.equals("")) {
					showToast("网络异常");
				} else {
					marketName = Common.jsonToName(str);
					if (!marketName.isEmpty()) {
						System.out.println(marketName.get(0).get("name"));
					}
					android.os.Message msg = handler.obtainMessage();
					msg.obj = marketName;
					msg.what = 1;
					handler.sendMessage(msg);
				}

			}
		}.start();

	}

}
