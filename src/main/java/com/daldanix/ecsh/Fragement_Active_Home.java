/*
 * Shows the signed-in user's task list and current balance. onCreateView inflates the layout and
 * wires the views; only when Session holds a user with a uid does it queue a Volley GET to
 * appshareproduct/applist with that uid. Gson parses the reply into the shared list field, then a
 * message with what 1 makes handler hide the progress text, bind Active_Home_Adapter and copy the
 * first item's user_profit into the balance label and Common.user_profit. Tapping a row opens
 * Activity_TaskDetails with that row's entry, and the back button is forwarded to the host
 * activity through onPressBackListener.
 */
package com.daldanix.ecsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daldanix.ecsh.adapter.Active_Home_Adapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.Active_Home_bean;
import com.daldanix.ecsh.wxapi.WXEntryActivity;
import com.google.gson.Gson;

/**
 * 主页碎片类
 */
public class Fragement_Active_Home extends Fragment implements View.OnClickListener {
	/** view对象 **/
	private View view;
	/** 返回上一个页面 **/
	private Button left_back;
	/** 用户金额 **/
	private TextView tv_havamoney;
	/**
	 * 任务列表
	 */
	private ListView lv;
	/**
	 * 等待页面
	 */
	private TextView tv_progress;
	/**
	 * 解析任务data对象
	 */
	private Active_Home_bean list = new Active_Home_bean();
	/**
	 * 更新主界面数据的适配器
	 */
	private Active_Home_Adapter adapter;
	/**
	 * 接口回调对象
	 */
	private onPressBackListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails when the host activity does not implement onPressBackListener; the
		// exception is swallowed and listener stays null, so the back button then does nothing.
		try {
			// 将activity转换为接口对象
			listener = (onPressBackListener) activity;
		} catch (Exception e) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取fragment界面
		view = inflater.inflate(R.layout.active_active_fragment, null);
		// 初始化控件view
		findViewAndsetListener();
		// 发送网络请求，获取数据
		getDataFromServer();
		return view;
	}

	/**
	 * 初始化控件view;
	 */
	private void findViewAndsetListener() {
		left_back = (Button) view.findViewById(R.id.left_back);
		tv_havamoney = (TextView) view.findViewById(R.id.tv_havamoney);
		lv = (ListView) view.findViewById(R.id.lv);
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		// 默认一开始显示progress
		tv_progress.setVisibility(View.VISIBLE);
		left_back.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				//如果是从微信任务过来，退出该页面
				if (WXEntryActivity.isFromWX) {
					WXEntryActivity.isFromWX = false;//设置为不是从微信任务过来
					getActivity().finish();
				}
				// 进行页面跳转，传递任务数据data
				Intent intent = new Intent(getActivity(),
						Activity_TaskDetails.class);
				// position indexes list.getData() directly, matching the adapter that handler
				// built from the same list object.
				intent.putExtra("data", list.getData().get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * 发送网络请求，获取数据
	 */
	private void getDataFromServer() {
		// 发送网络请求之前先判断是否登录，如果登录过
		if (Session.getUserInfo() != null && Session.getUserInfo().getUid() != null) {

			// 初始化网络请求队列
			RequestQueue queue = Session.getRequestQueue();
			// 构建StringRequest对象
			StringRequest stringRequest = new StringRequest(Common
					.getHostName()
					+ "appshareproduct/applist?uid="
					+ Session.getUserInfo().getUid(),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							// Replaces the initial empty Active_Home_bean, so from here on the
							// adapter and the row click read the server data.
							list = gson.fromJson(response,
									Active_Home_bean.class);
							handler.sendEmptyMessage(1);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("TAG", "0000000error" + error.getMessage(),
									error);
							tv_progress.setText("网络不给力呀...");
						}
					});
			// 将StringRequest对象添加进队列
			queue.add(stringRequest);
		} else {
			MyActivity.showMyToast(getActivity(), "请先登录...");
			tv_progress.setText("请先登录...");
		}
	}

	/**
	 * 设置接口，点击左上角返回按钮处理事件
	 */
	public interface onPressBackListener {
		public void pressBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击左上角返回按钮，返回主页面
		case R.id.left_back:
			if (listener != null) {
				listener.pressBack();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新UI
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 隐藏progress
				tv_progress.setVisibility(View.INVISIBLE);
				// 将解析得到的数据设置给listview
				adapter = new Active_Home_Adapter(getActivity(), list);
				lv.setAdapter(adapter);

				// Only the first entry's user_profit is read as the balance; with an empty list
				// the label and Common.user_profit keep their earlier values.
				// Fragment_Active_Exchagn compares Common.user_profit against exchange prices.
				if (list.getData().size() > 0) {
					tv_havamoney.setText("¥"
							+ list.getData().get(0).getUser_profit());
					Common.user_profit = list.getData().get(0)
							.getUser_profit();
				}
				break;

			default:
				break;
			}
		};
	};

}
