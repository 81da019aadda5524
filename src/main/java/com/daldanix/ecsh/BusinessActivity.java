/*
 * Searches shops and companies by keyword and lists the matches. A text watcher keeps search equal
 * to the field's current text. The search icon and pull-to-refresh both run loadData with that
 * text, or clear the list and show the placeholder background when the text is empty. loadData
 * sends a URL-encoded GET through a Volley queue and posts the Gson-parsed array to mHandler,
 * which replaces the rows or reports no match. A tapped row opens EnterpriseActivity or
 * ShopShowActivity depending on its iden value.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.daldanix.ecsh.adapter.BusinessAdapter;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.model.Business;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BusinessActivity extends MyActivity implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * The only what value mHandler acts on; messages with any other value are ignored.
	 */
	private static final int REFRESH_COMPLETE = 0X110;
	private EditText txtKeyword;
	private SwipeRefreshLayout mSwipeLayout;
	private ListView mListView;
	private BusinessAdapter mAdapter;
	private List<Business> mDatas = new ArrayList<Business>();
	private ImageView imgSearchs; // 搜索按钮
	/**
	 * Stays null until the first text change; TextUtils.isEmpty treats null and "" alike, so both
	 * take the clearing branch.
	 */
	private String search;
	private RequestQueue requestQueue;
	private TextView meddle_Title;
	private Button left_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 让软件键盘不遮住内容
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		txtKeyword = (EditText) findViewById(R.id.business_txtKeyword);
		left_back = (Button) findViewById(R.id.left_back);
		meddle_Title = (TextView) findViewById(R.id.meddle_title);
		meddle_Title.setVisibility(View.VISIBLE);
		meddle_Title.setText("商企直达");

		left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtKeyword.addTextChangedListener(new TextWatcher() {
			// 被改变的字符串s，从start位置起的count个字于将要被替换成长度为after的新字符串。该方法执行之前，输入框内容不会发生任何改变。
			// 字符串s发生将要被改变，开始位置start，被改变字符的个数count，被改变后的后个字符个数after
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				System.out.println("beforeTextChanged==" + s.toString());
			}

			// 参数含义同上
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.out.println("onTextChanged==" + s.toString());
				// Updating search on every change means a search always uses the text as last
				// typed.
				search = s.toString();

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.business_swipe);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mAdapter = new BusinessAdapter(this, mDatas);
		mListView = (ListView) findViewById(R.id.business_listview);
		mListView.setAdapter(mAdapter);
		// 添加单击事件
		mListView.setOnItemClickListener(this);
		// The dialog is created once here, then shown before each request and hidden when its
		// response or error arrives.
		createProgressDialog("数据搜索中。。。");// 数据搜索的时候
		imgSearchs = (ImageView) findViewById(R.id.business_btnSearchs);
		imgSearchs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty keyword sends no request; old rows are dropped and the placeholder
				// background returns.
				if (!TextUtils.isEmpty(search)) {
					showProgressDialog();
					loadData(search);
				}

				else {
					mDatas.clear();
					mAdapter.notifyDataSetChanged();
					mListView
							.setBackgroundResource(R.drawable.img_business_bg);
				}
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_newbusiness;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	private void loadData(String search) {

		try {
			// 处理中文乱码问题
			search = URLEncoder.encode(search, "UTF-8");
			String url = "http://203.0.113.10:8080/"
					+ "appshopcompany/list.do?search=" + search;
			// The first search builds the request queue; later searches reuse it.
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(this.getActivity());
			}
			JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							// Volley delivers the array on the main thread; the parsed list is
							// handed to mHandler, which makes all list changes. An empty array
							// yields an empty list and the not-found branch there.
							List<Business> list = new ArrayList<Business>();
							Gson gson = new Gson();
							list = gson.fromJson(
									response.toString(),
									new TypeToken<List<Business>>() {
									}.getType());
							Message msg = mHandler.obtainMessage();
							msg.what = REFRESH_COMPLETE;
							msg.obj = list;
							mHandler.sendMessage(msg);

							hideProgressDialog();

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure, both the refresh spinner and the dialog are cleared so
							// neither stays on screen, and the current rows are kept.
							mSwipeLayout.setRefreshing(false);
							hideProgressDialog();

							showToast("网络故障");
						}
					});

			requestQueue.add(jsonArrayRequest);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			showToast("字符编码故障");
		}

	}

	// 异步更新数据
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_COMPLETE:
				List<Business> list = (List<Business>) msg.obj;
				// Setting the background to 0 removes the placeholder once there are rows. An
				// empty result instead clears old rows and puts the placeholder back. Both
				// branches stop the refresh spinner.
				if (list.size() > 0) {
					mListView.setBackgroundResource(0);
					mDatas.clear();
					mDatas.addAll(list);
					mAdapter.notifyDataSetChanged();
					mSwipeLayout.setRefreshing(false);
				} else {
					mSwipeLayout.setRefreshing(false);
					showToast("没有找到对应的商家或者企业");
					mDatas.clear();
					mAdapter.notifyDataSetChanged();
					mListView
							.setBackgroundResource(R.drawable.img_business_bg);

				}
				break;
			}
		}

		;
	};

	/**
	 * Pull-to-refresh repeats the last search. With an empty keyword no response will arrive to
	 * stop the spinner, so it is stopped here directly.
	 */
	@Override
	public void onRefresh() {
		// 自动刷新

		if (!TextUtils.isEmpty(search)) {
			showProgressDialog();
			loadData(search);
		}

		else {
			mDatas.clear();
			mAdapter.notifyDataSetChanged();
			mListView.setBackgroundResource(R.drawable.img_business_bg);
			mSwipeLayout.setRefreshing(false);
		}
	}

	// list单击事件
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The iden text is compared with one fixed label: a match opens EnterpriseActivity, and
		// every other value opens ShopShowActivity. Both pass the same sid value, but under
		// different extra keys, "sid" and "shop_id". A null iden throws on toString.
		if ("企业".equals(mDatas.get(position).getIden().toString())) {
			Intent intent = new Intent(BusinessActivity.this,
					EnterpriseActivity.class);
			intent.putExtra("sid", mDatas.get(position).getSid());
			startActivity(intent);
		} else {
			Intent intent = new Intent(BusinessActivity.this,
					ShopShowActivity.class);
			intent.putExtra("shop_id", mDatas.get(position).getSid());
			startActivity(intent);
		}

	}
}
