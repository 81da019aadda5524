/*
 * Shows a grid of items for the market named by the hotmarket_id extra, under the title extra.
 * getDataFromServer fetches the list with Volley and parses it with Gson into the data field. When
 * the list has entries, it sends message 2 to the handler, which hides the loading text and sets
 * the adapter. An empty result or a network error only changes the loading text.
 */
package com.daldanix.ecsh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daldanix.ecsh.adapter.Activity_shopping_Adapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.model.Activity_Shopping_bean;
import com.google.gson.Gson;

/**
 * 优惠商城
 */
public class Activity_Shopping extends Activity {

	private Button left_back;
	private TextView meddle_title;
	private GridView gv;
	private Activity_Shopping_bean data;
	private TextView tv_showloading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopping);
		findViewandAddListener();
		getDataFromServer();
	}

	/**
	 * 绑定控件和添加监听事件
	 */
	private void findViewandAddListener() {
		left_back = (Button) findViewById(R.id.left_back);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		tv_showloading = (TextView) findViewById(R.id.tv_showloading);
		gv = (GridView) findViewById(R.id.gv);
		// A missing "title" extra gives null, which leaves the title bar text empty.
		meddle_title.setText(getIntent().getStringExtra("title"));
		left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views. Only what == 2 is acted on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				tv_showloading.setVisibility(View.GONE);
				// The adapter is built from the data field, which the response listener fills
				// before sending the message.
				adapter = new Activity_shopping_Adapter(Activity_Shopping.this, data);
				gv.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};
	private Activity_shopping_Adapter adapter;

	/**
	 * 从服务器获取数据
	 */
	private void getDataFromServer() {
		// Each call creates its own RequestQueue, not a shared one.
		RequestQueue queue = Volley.newRequestQueue(this);
		final String id = getIntent().getStringExtra("hotmarket_id");
		String hostName = Common.getHostName();
		// The id is concatenated without encoding. A missing extra turns into the literal text
		// "hotmarket_id=null".
		StringRequest request = new StringRequest(hostName+"apphotmarket/applist?hotmarket_id="+id, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				// Gson returns null for an empty body, which the check below covers. Malformed
				// JSON makes fromJson throw JsonSyntaxException, an unchecked exception not caught
				// in this listener.
				data = gson.fromJson(response, Activity_Shopping_bean.class);
				// An empty answer (no bean), a missing or an empty list keeps the loading text on
				// screen with a not-found message, and no adapter is set.
				if (data != null && data.getData()!=null && data.getData().size()>0) {
					handler.sendEmptyMessage(2);
				}else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_showloading.setText("数据不存在，正在努力挖掘中...");
						}
					});
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_showloading.setText("网络出错...");
					}
				});
			}
		});
		queue.add(request);
	}
}
