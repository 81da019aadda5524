/*
 * Shows a market screen with an auto-scrolling ad banner above a list of entries, both loaded from
 * the server. onCreate finds the views and then starts two worker threads. One fetches the ads and
 * posts message 1; the other fetches a Supply and posts message 2. The shared handler applies both
 * results on the main thread: message 1 builds the indicator dots and starts the pager, and
 * message 2 fills the list. The field linked holds the list the adapter shows, and the item click
 * listener reads from that same list to pick the entry sent to SupplyDetails.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.EConvenienceViewPagerAdapter;
import com.daldanix.ecsh.adapter.SupplyMarketAdapter;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.model.Supply;
import com.daldanix.ecsh.model.SupplyAd;
import com.daldanix.ecsh.model.SupplyData;
import com.daldanix.ecsh.model.SupplyEndData;
import com.daldanix.ecsh.util.HttpUtil;
import com.daldanix.views.AdViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @Description 供给市场Activity
 */
public class Activity_supply extends MyActivity {
	private static final String TAG = "Activity_supply";

	private Button left_back, menu_right;
	private AdViewPager advertisement;		// 广告栏ViewPager
	private LinearLayout ll_dian;			// 小圆点视图

	private LinkedList<SupplyAd> ad;		// 广告
	private EConvenienceViewPagerAdapter viewPagerAdapter;
	private LinkedList<SupplyAd> adList;	//广告集合
	private ListView listview;
	private Supply supplyList;
	/**
	 * datas holds the sections of the latest response. mapData maps each section title to its
	 * dataset and is never cleared, so titles from an earlier response stay in it.
	 */
	private LinkedList<SupplyData> datas=new LinkedList<SupplyData>();//公告的数据集合
	private List<SupplyEndData> appData = new LinkedList<SupplyEndData>();//最终的数据
	private Map<String, List<SupplyEndData>> mapData = new HashMap<String, List<SupplyEndData>>();
	private TextView meddle_title;
	/**
	 * After message 2, this is the dataset of the last section in datas. The adapter displays it
	 * and onItemClick indexes it by list position, so both always refer to the same list object.
	 */
	List<SupplyEndData> linked = new LinkedList<SupplyEndData>();
		/**
		 * Nothing puts entries into this map, so both requests send it empty.
		 */
		Map<String, Object> map = new HashMap<String, Object>();

	private ImageView[] imViews;
	
	/**
	 * The handler is built on the activity's thread, so UI work for the workers' results runs
	 * here. Message 1 carries a LinkedList<SupplyAd> and message 2 carries a Supply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				adList= (LinkedList<SupplyAd>) msg.obj;
			
				// There is one indicator dot per ad. onPageSelected indexes imViews with values
				// below adList.size(), so both sizes must match.
				imViews = new ImageView[adList.size()];

				for (int i = 0; i < imViews.length; i++) {
					imViews[i] = new ImageView(Activity_supply.this);
					// Each dot is 15 by 15 pixels with a 15-pixel gap to its right.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
					params.rightMargin = 15;
					imViews[i].setLayoutParams(params);
					imViews[i].setImageResource(R.drawable.qiehuan_one);
					ll_dian.addView(imViews[i]);
				}

				// This highlights the first dot to match setCurrentItem(0) below, when there is an ad.
				if (imViews.length > 0) {
					imViews[0].setImageResource(R.drawable.qiehuan_two_yellow);
				}
				viewPagerAdapter = new EConvenienceViewPagerAdapter(getActivity(),adList);
				advertisement.setAdapter(viewPagerAdapter);
				advertisement.setCurrentItem(0);
				advertisement.startViewPager(4000);
			break;
			case 2:
				//遍历外面的datas数据  查看它的小标题
				Supply supply=(Supply)msg.obj;
				// Clearing datas first makes it hold only this response's sections rather than
				// piling up across loads.
				datas.clear();
				appData.clear();
				datas.addAll(supply.getData());	//获取数组
				for (int i = 0; i < datas.size(); i++) {
					// A repeated title overwrites the earlier dataset, and linked then reads that
					// entry back. With sections A then B, linked ends as B's dataset; with no
					// sections, linked keeps its previous value.
					mapData.put(datas.get(i).getTitle(), datas.get(i).getDataset());
					Log.i(TAG, "标题为 "+datas.get(i).getTitle());
					linked=mapData.get(datas.get(i).getTitle());
					System.out.println("linkedList "+linked.size());
					for (int j = 0; j < linked.size(); j++) {
						System.out.println("每个数据 "+linked.get(j).getDescribe1());
					}
			}
				Log.i(TAG, "datas长度为 "+datas.size());
				Log.i(TAG, "linked长度为 "+linked.size());
	// 创建适配器
				SupplyMarketAdapter adapter = new SupplyMarketAdapter(getActivity(),
					linked);	
				listview.setAdapter(adapter);
				break;
			}
		};
	};
	
	@Override
	public int getContentView() {
		return R.layout.activity_supply;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*************************获取widget*************************/
		advertisement = (AdViewPager) findViewById(R.id.viewpager);
		listview = (ListView) findViewById(R.id.mListView);
		left_back = (Button) findViewById(R.id.left_back);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		menu_right = (Button) findViewById(R.id.menu_right);
		ll_dian = (LinearLayout) findViewById(R.id.ll_dian);
		/************************** 设置widget***************************/

		menu_right.setVisibility(View.GONE);
		meddle_title.setVisibility(View.VISIBLE);
		menu_right.setText("发布");
		meddle_title.setText("供求市场");

		/***********************     返回事件*****************************/
		left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		/*************************发布事件*******************************/
		menu_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivitySend.class);
				startActivity(intent);

			}
		});
		
		/*************************各种异步网络请求***************************/
		
		new_thread("appdemandad/list", map);
			getItemData("appdemand/list", map);

			/**********************item项的点击事件――供给市场**************************/
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), SupplyDetails.class);
					// The entry travels as an Intent extra under the key "data", which requires
					// SupplyEndData to be Serializable or Parcelable.
					intent.putExtra("data", linked.get(position));
					startActivity(intent);

				}
			});

			/********************广告栏滑动事件****************************/
		advertisement.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This maps the page index into 0..size-1. For example, page 7 with 3 ads lights
				// dot 1. adList is only set by message 1, so it is null until the ads arrive.
				int s = position % adList.size();
				for (int i = 0; i < adList.size(); i++) {
					if (s == i) {
						imViews[i].setImageResource(R.drawable.qiehuan_two_yellow);
					} else {
						imViews[i].setImageResource(R.drawable.qiehuan_one);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}	

	/**
	 *    供给市场广告栏部分
	 *    请求后台图片连接集合
	 * @param servlet	图片集对应servet名
	 * @param map		参数
	 */
	public void new_thread(final String servlet, final Map<String, Object> map) {
		new Thread() {

			@Override
			public void run() {
				// HttpUtil.doGet runs on this worker thread rather than the main thread. A null or
				// empty reply is treated as a network failure and posts no message, so the banner
				// stays empty.
				String str = HttpUtil.doGet(servlet, map);
				if (str == null || str.equals("")) {
					showToast("网络异常");
				} else {
					Gson gson = new Gson();
					// The TypeToken keeps the generic type, so Gson parses the reply as a JSON
					// array into a LinkedList of SupplyAd.
					ad = gson.fromJson(str, new TypeToken<LinkedList<SupplyAd>>() {}.getType());

					if (!ad.isEmpty()) {
						Log.i("TestVolley", ad.get(0).getUrl());
					}

					// obtainMessage takes a pooled Message already targeted at handler.
					android.os.Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj =ad;
					handler.sendMessage(msg);
				}

			}
		}.start();

	}
	
	/**
	 *   供给市场各种信息部分
	 *   请求后台图片信息集合
	 * @param servlet	信息集对应的servet
	 * @param map		参数
	 */
	public void getItemData(final String servlet, final Map<String, Object> map) {
		new Thread() {

			@Override
			public void run() {
				String str = HttpUtil.doGet(servlet, map);
				
				if (str == null || str.equals("")) {
					showToast("网络异常");
				} else {
					Gson gson = new Gson();
					// The reply is parsed as a single Supply object; its current page is only
					// logged.
					supplyList = gson.fromJson(str,
							new TypeToken<Supply>() {
							}.getType());
					 Log.i("Activity_supply", supplyList.getCurrentPage()+"asdasd");
					android.os.Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = supplyList;
					handler.sendMessage(msg);
					
				}

			}
		}.start();

	}




}
