/*
 * Shows the light-app listing for the session's current city. onCreate sizes the tile images,
 * shows a progress dialog and calls initData. initData queues a Volley GET that carries the city
 * id, and the parsed LightAPP goes through the handler, which builds a MultiItemAdapter from the
 * sections and a map from each title to its dataset. onResume reloads the list only when the
 * session's city differs from the one recorded in cityId, for example after a city is picked in
 * ActivityCity.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldanix.ecsh.adapter.MultiItemAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyFragment;
import com.daldanix.ecsh.component.ProDialog;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.AppData;
import com.daldanix.ecsh.model.LightAPP;
import com.daldanix.ecsh.model.LightData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppsFragment extends MyFragment {
	private static final String TAG = "AppsFragment";
	private ListView listview;
	private LightAPP lightApp;
	/**
	 * Sections of the latest response. The handler clears this list before each fill, but the
	 * title map below is not cleared, so a repeated title replaces the earlier dataset.
	 */
	private LinkedList<LightData> datas = new LinkedList<LightData>();// 公告的数据集合
	private List<AppData> appData = new LinkedList<AppData>();// 最终的数据
	private Map<String, List<AppData>> map = new HashMap<String, List<AppData>>();

	private int imagHeight; // 动态设置图片的高度
	/**
	 * Every message is handled the same way; the value of what (32) is set by the sender but never
	 * checked here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LightAPP result = (LightAPP) msg.obj;
			datas.clear();
			appData.clear();
			datas.addAll(result.getData()); // 获取数组
			for (int i = 0; i < datas.size(); i++) {
				map.put(datas.get(i).getTitle(), datas.get(i).getDataset());
				Log.i(TAG, "标题为 " + datas.get(i).getTitle());
				List<AppData> linkedList = map.get(datas.get(i).getTitle());
				System.out.println("linkedList " + linkedList.size());
				for (int j = 0; j < linkedList.size(); j++) {
					System.out.println("每个数据 " + linkedList.get(j).getName());
				}
			}
			Log.i(TAG, "datas长度为 " + datas.size());
			Log.i(TAG, "appData长度为 " + appData.size());
			for (int i = 0; i < appData.size(); i++) {
				Log.i(TAG, appData.get(i).getIcon());
			}
			// *************创建适配器**********************//
			MultiItemAdapter adapter = new MultiItemAdapter(getActivity(),
					datas, appData, map, imagHeight);
			listview.setAdapter(adapter);
			
			// The dialog shown in onCreate is dismissed here on a successful response, and by the
			// error listener on a failed one.
			progressDialog.dismiss();
		};
	};
	int widthOfScreen; // 屏幕的宽度

	@Override
	public int getContentView() {

		return R.layout.activity_apps;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listview = (ListView) findViewById(R.id.mListView);

		txtCityName = (TextView) findViewById(R.id.txtCityName);
		txtCityName.setText(Session.getCityName());
		LinearLayout layoutCity = (LinearLayout) findViewById(R.id.layoutCity);

		// 获取小栏目图片的高度
		float midHeight = (float) ((heightOfScreen - Common.dip2px(getActivity(), 125f)) * 0.3);
		imagHeight = (int) ((((int) midHeight) - Common.dip2px(getActivity(),
				28f) * 2) * 0.5);

		layoutCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), ActivityCity.class);
				// Request code 1 starts the city picker. The new city is picked up by the
				// comparison in onResume.
				startActivityForResult(intent, 1);
			}
		});

		// Records the city this load is for, so onResume can tell when the session city has
		// changed.
		cityId = Session.getCityId(getActivity());

		// 开始动画
		progressDialog = ProDialog.setProgressDialog(getActivity());
		progressDialog.show();

		initData();

	}

	public void initData() {
		// The thread only builds and enqueues the request. Volley delivers onResponse on the main
		// thread, so handler is reached from there.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String appUrl = "http://shop.example:8080/appagora/applist" + "?"
						+ "CITY_ID=" + Session.getCityId().toString();
				System.out.println(appUrl);
				JsonObjectRequest refreshRequest = new JsonObjectRequest(
						Request.Method.GET, appUrl, null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								Gson gson = new Gson();
								lightApp = gson.fromJson(response.toString(),
										new TypeToken<LightAPP>() {
										}.getType());
								android.os.Message msg = handler
										.obtainMessage();
								msg.what = 32;
								msg.obj = lightApp;
								handler.sendMessage(msg);

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								System.out.println("sorry,Error");
								progressDialog.dismiss();
								showToast("网络异常");
							}
						});
				// Adding the request to the shared queue is all this thread does; Volley performs
				// the network call itself.
				Session.getRequestQueue().add(refreshRequest);

			}
		}).start();

	}

	TextView txtCityName;
	EditText txtKeyword;
	String cityId = "";

	@Override
	public void onResume() {
		super.onResume();
		// Right after onCreate, cityId already equals the session value, so the first resume does
		// not load a second time. A reload here does not show the progress dialog again.
		if (cityId == null || !cityId.equals(Session.getCityId(getActivity()))) {
			cityId = Session.getCityId(getActivity());
			txtCityName.setText(Session.getCityName());

			initData();
		}
	}

}
