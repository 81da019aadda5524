/*
 * Shows a shop's reviews in a list, with buttons to see more reviews and to add one. A load runs
 * getData on a worker thread, and getData only posts to handler. handler runs on the main thread,
 * where it hides the progress dialog and copies the model's current list into result, the list
 * behind the adapter. The same load runs on creation and again when the review input screen
 * returns result code 1.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.BaseSimpleAdapter;
import com.daldanix.ecsh.adapter.MySimpleAdapter;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.component.MyFragment;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.Shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopReviewFragment extends MyFragment {
	Shop shop;
	protected BaseSimpleAdapter mAdapter;
	protected ListView mListView = null;
	protected List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	
	/**
	 * The platform uses the empty constructor when it recreates the fragment, and the shop then
	 * comes back from the saved arguments.
	 */
	public ShopReviewFragment() {
	}

	/**
	 * Keeping the shop in the arguments bundle rather than in a field lets it survive recreation;
	 * onCreate reads it back from there.
	 */
	public ShopReviewFragment(Shop shop) {
		Bundle args = new Bundle();
		args.putSerializable("shop", shop);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shop = (Shop) getArguments().getSerializable("shop");
		// No observer is registered on this model; handler reads its list directly.
		mModel = new Model(getActivity(), networkState);
		mAdapter = new MySimpleAdapter(getActivity(), result, R.layout.adapter_review, new String[] { "avatar", "overall", "content", "created" }, new int[] { R.id.adapter_img, R.id.ratingbar,
				R.id.adapter_text1, R.id.adapter_text2 });
		
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setAdapter(mAdapter);
		
		createProgressDialog("数据加载中..");
		showProgressDialog();
		Thread thread = new Thread(getData);
		thread.start();
		
		TextView showMoreReview = (TextView)findViewById(R.id.showMoreReview);
		showMoreReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				Intent intent = new Intent(getActivity(), ReviewActivity.class);
				startActivity(intent);
			} });
		
		Button btnAddReview = (Button)findViewById(R.id.btnAddReview);
		btnAddReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				// A missing user, or a user without a uid, counts as logged out and is sent to
				// login instead of to the input screen.
				if(Session.getUserInfo() == null || Session.getUserInfo().getUid() == null){
					Intent intent = new Intent(getActivity(), RegLoginActivity.class);
					startActivity(intent);
					showToast("您还未登陆~!");
				}else{
					Intent intent = new Intent(getActivity(), ReviewInputActivity.class);
					// Request code 1 pairs with the check in onActivityResult, which reloads when
					// the input screen returns result code 1.
					startActivityForResult(intent, 1);
				}
			} });
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode ==1){
			createProgressDialog("数据加载中..");
			showProgressDialog();
			Thread thread = new Thread(getData);
			thread.start();
		}
	}

	Runnable getData = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideProgressDialog();
			// An empty model list leaves the rows already shown in place rather than clearing
			// them.
			if (mModel.getList().size() > 0) {
				result.clear();
				result.addAll(mModel.getList());
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_shop_review;
	}
}
