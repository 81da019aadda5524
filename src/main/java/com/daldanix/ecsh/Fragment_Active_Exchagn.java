/*
 * Lists exchange offers and lets the user redeem one when the stored balance covers its price.
 * onCreateView inflates the layout, shows the progress label and queues a Volley GET to
 * appexchange/applist. Gson parses the reply into data, and handle, on message 1, hides the
 * progress, binds Exchang_Adapter and only then registers this fragment as the item click
 * listener. onItemClick compares Common.user_profit, filled in by the home task fragment, with the
 * row's exchangemoney.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daldanix.ecsh.adapter.Exchang_Adapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.Exchange_bean;
import com.google.gson.Gson;

/**
 * 兑换钱碎片类
 */
public class Fragment_Active_Exchagn extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * 渲染fragmeng
	 */
	private View view;
	/**
	 * 兑换数据的listview
	 */
	private ListView lv_exchange_fragment;
	/**
	 * progress
	 */
	private TextView tv_progress;
	/**
	 * 兑换对象
	 */
	private Exchange_bean data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.active_exchang_frament, null);
		findViewAndListener();
		GetData();
		return view;
	}

	/**
	 * 查找控件
	 */
	private void findViewAndListener() {
		lv_exchange_fragment = (ListView) view
				.findViewById(R.id.lv_exchange_fragment);
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);

		// On failure it stays visible and its text becomes the network error message.
		tv_progress.setVisibility(View.VISIBLE);

	}

	/**
	 * 获取兑换数据
	 */
	private void GetData() {
		RequestQueue queue = Session.getRequestQueue();
		StringRequest request = new StringRequest(Common.getHostName()
				+ "appexchange/applist", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				data = gson.fromJson(response, Exchange_bean.class);
				handle.sendEmptyMessage(1);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MyActivity.showMyToast(getActivity(), "网络错误");
				tv_progress.setText("网络不给力呀...");
			}
		});
		queue.add(request);
	}

	/**
	 * 更新UI
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 隐藏progress
				tv_progress.setVisibility(View.INVISIBLE);
				Exchang_Adapter adapter = new Exchang_Adapter(getActivity(),
						data);
				lv_exchange_fragment.setAdapter(adapter);
				// The click listener is registered only here, so onItemClick cannot run before
				// data has been parsed and is never null when a row is tapped.
				lv_exchange_fragment.setOnItemClickListener(Fragment_Active_Exchagn.this);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// Both strings are parsed as floats. A balance of "12.5" against an exchangemoney of
			// "10" passes and opens Activity_Exchange. "8" against "10", or a null balance because
			// the home task list never loaded, shows 金额不足.
			if(Common.user_profit!=null&&Float.parseFloat(Common.user_profit)>=Float.parseFloat(data.getData().get(position).getExchangemoney())){
				Intent intent=new Intent(getActivity(),Activity_Exchange.class);
				intent.putExtra("exchang_id", data.getData().get(position).getExchange_id());
				intent.putExtra("rechargemoney", data.getData().get(position).getExchangemoney());
				startActivity(intent);
			}else{
				MyActivity.showMyToast(getActivity(), "金额不足");
			}
	}
}
