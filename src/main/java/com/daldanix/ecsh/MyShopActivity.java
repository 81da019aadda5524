/*
 * Lists the user's favourite shops, requested with m=ShopFavorite, and opens a shop's detail
 * screen on tap. The detail screen gets the row as a Shop bean, its list position and isfavorite
 * "1", and is started for a result so an unfavourited shop can be dropped from the list without
 * reloading.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.ShopAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.component.MyListActivity;
import com.daldanix.ecsh.model.Shop;

/**
 * 我的收藏-商户
 */
public class MyShopActivity extends MyListActivity {

	LinearLayout ownerInfo;
	private Button left_back;
	private TextView meddle_title;
	private Button menu_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ownerInfo = (LinearLayout) findViewById(R.id.ownerInfo);
		left_back = (Button) findViewById(R.id.left_back);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		menu_right = (Button) findViewById(R.id.menu_right);

		meddle_title.setText("我的收藏");

		left_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MyShopActivity.this.finish();
			}
		});

		ownerInfo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// INVISIBLE hides the banner but keeps its space in the layout.
				ownerInfo.setVisibility(View.INVISIBLE);
			}
		});

		menu_right.setText("编辑");
		menu_right.setVisibility(View.INVISIBLE);
		menu_right.setBackgroundResource(R.color.transparency);
		menu_right.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});

		// postData, mModel and mAdapter are set before init() so they are in place when it runs;
		// the adapter binds the four keys to the four view ids in the same order.
		postData.add("m", "ShopFavorite");
		mModel = new Model(getActivity(), networkState);
		mModel.addObserver(this);
		mAdapter = new ShopAdapter(getActivity(), result, R.layout.adapter_shop, new String[] { "cover", "sname", "address", "average_score" },
				new int[] { R.id.adapter_cover, R.id.adapter_sname, R.id.adapter_address, R.id.adapter_score });
		init();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ShopShowActivity.class);
		intent.putExtra("shop", (Shop) Common.MapToBean(result.get(position), Shop.class));
		intent.putExtra("position", position);
		intent.putExtra("isfavorite", "1");
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 for request 1 is handled. A missing isfavorite counts as "0", so the
		// row is removed; e.g. position 2 with "0" removes result[2] and refreshes the adapter. A
		// missing position gives -1 and nothing changes.
		if ((requestCode == 1) && (resultCode == 1)) {
			int position = data.getIntExtra("position", -1);
			if (position > -1) {
				String isfavorite = data.getStringExtra("isfavorite");
				if (isfavorite == null) {
					isfavorite = "0";
				}
				if (position > -1 && isfavorite.equals("0")) {
					result.remove(position);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_my_shop;
	}
}
