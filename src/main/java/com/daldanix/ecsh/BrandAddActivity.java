/*
 * Shows a two-column grid of entries for one brand and opens a detail screen for the tapped entry.
 * onCreate reads the "name" and "brand_id" extras. Only when brand_id is present does it call
 * new_thread, which fetches JSON off the main thread, parses it with Gson and posts it to handler.
 * On the main thread, handler calls addData to rebuild list and listImage, then lays out the grid
 * and attaches a new BrandGridAdapter. A tap converts the row map back to a BrandGridData and
 * passes the row's images through Session.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.BrandGridAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.BrandGridCategory;
import com.daldanix.ecsh.model.BrandGridData;
import com.daldanix.ecsh.model.ImageCollection;
import com.daldanix.ecsh.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BrandAddActivity extends MyActivity {

	/**
	 * Holds the entries parsed from the latest response; list and listImage are filled from it in
	 * the same loop, so one grid position selects from both.
	 */
	private LinkedList<BrandGridData> reshDatas = new LinkedList<BrandGridData>();
	private GridView mHomeGridView;
	private BrandGridCategory bgCategory;
	private BrandGridAdapter adapter;
	private Button left_back;
	private TextView meddle_title;
	private List<LinkedList<ImageCollection>> listImage = new ArrayList<LinkedList<ImageCollection>>();
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	private  String brand_id;
	private  String tittle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		left_back = (Button) findViewById(R.id.left_back);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		mHomeGridView = (GridView) findViewById(R.id.mGridView);
		meddle_title.setVisibility(View.VISIBLE);
		tittle=this.getIntent().getStringExtra("name");
		meddle_title.setText(tittle);
		left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	  
	    brand_id=this.getIntent().getStringExtra("brand_id");
	    // Without a brand_id no request is sent, so the grid stays empty and the click listener
	    // below has no rows to act on.
	    if (brand_id!=null) {
	    	
	    
	    Map<String, Object> map = new HashMap<String, Object>();
		map.put("lat",  Session.getLat());
		map.put("lng", Session.getLon());
		map.put("brand_id", brand_id);
		new_thread("appppdetails/list", map);
	    }
	    mHomeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        @Override  
	        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {  
	        	Intent intent=new Intent();
	        	// The row map becomes a BrandGridData so it can travel as the "Am" extra, which
	        	// BrandDetails reads back with getSerializableExtra. The images are not in the
	        	// map, so they go through Session instead.
	        	BrandGridData category=(BrandGridData) Common.MapToBean(list.get(position), BrandGridData.class);
	        	intent.putExtra("Am", category);
	        	Session.setListImage(listImage.get(position));
	            intent.setClass(getActivity(), BrandDetails.class);  
	        	startActivity(intent);
	        }  
	    });  
	}

	@Override
	protected int getContentView() {
		return R.layout.brand_gridview;
	}

	/**
	 * Runs the GET on a new thread so the network call does not block the UI; pairs is handed to
	 * HttpUtil.doGet along with the servlet path. A null or empty body only shows a toast and
	 * posts no message, so the grid keeps what it had.
	 */
	public void new_thread(final String servlet,
			final Map<String, Object> pairs) {
		new Thread() {
			public void run() {
				String json = HttpUtil.doGet(servlet, pairs);

				if (json == null || json.equals("")) {

					showToast("网络异常!");
				} else {

					System.out.println(json);
					Gson gson = new Gson();
					// The whole body is parsed as one BrandGridCategory object, which must be the
					// response's top-level shape.
					bgCategory = gson.fromJson(json,
							new TypeToken<BrandGridCategory>() {
							}.getType());

					// Views may only be changed on the main thread, so the parsed result is sent
					// to handler with what 1 instead of updating the grid here.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = bgCategory;

					handler.sendMessage(msg);

				}

			}
		}.start();
	}

	// 设置handler对象
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {


				if (msg.what == 1) {
					addData(msg);
					

					// Layout is applied each time a result arrives: full width, and two
					// unstretched columns each half of widthOfScreen. With integer division, both
					// 1080 and 1081 give 540, and that same width goes to the adapter for sizing
					// cells.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mHomeGridView.setLayoutParams(params);

					// 设置每列的宽
					mHomeGridView.setColumnWidth(widthOfScreen / 2);
					mHomeGridView
							.setStretchMode(GridView.NO_STRETCH);
					int newWidth = (widthOfScreen / 2);

					mHomeGridView.setNumColumns(2);

					adapter = new BrandGridAdapter(getActivity(), list,
							newWidth);// 使用自定义的Adapter
					mHomeGridView.setAdapter(adapter);
					mHomeGridView.setFocusable(true);
				}
			
		};

	};

	/**
	 * Copies fourteen fields of each parsed entry into a string-keyed map, whose keys mirror the
	 * getters they come from, for the adapter and the click handler. reshDatas and list are
	 * cleared first so a new result replaces the old rows. If getData() returns null, addAll
	 * throws a NullPointerException.
	 */
	public void addData(Message msg) {
		BrandGridCategory result = (BrandGridCategory) msg.obj;
		reshDatas.clear();
		list.clear();
		

		reshDatas.addAll(result.getData());
		for (int i = 0; i < reshDatas.size(); i++) {
	
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("person", reshDatas.get(i).getPerson());
			map.put("status", reshDatas.get(i).getStatus());
			map.put("tel", reshDatas.get(i).getTel());
			map.put("lng", reshDatas.get(i).getLng());
			map.put("url", reshDatas.get(i).getUrl());
			map.put("bname", reshDatas.get(i).getBname());
			map.put("distance", reshDatas.get(i).getDistance());
			map.put("details", reshDatas.get(i).getDetails());
			map.put("address", reshDatas.get(i).getAddress());
			map.put("name", reshDatas.get(i).getName());
			map.put("path", reshDatas.get(i).getPath());
			map.put("ppdetails_id", reshDatas.get(i).getPpdetails_id());
			map.put("gange", reshDatas.get(i).getGange());
			map.put("lat", reshDatas.get(i).getLat());
			
			// Each entry's image list is added alongside its map, keeping the image list at the
			// same index as the row that owns it.
			listImage.add(reshDatas.get(i).getList());
			list.add(map);
		}
	}
}
