/*
 * Lists titles in a fragment under the header "Apps", building a model it observes and a simple
 * adapter before calling init(). Tapping a row opens the web detail screen with the fixed extras
 * below.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.daldanix.ecsh.adapter.MySimpleAdapter;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.component.MyListFragment;

public class NewsFragment extends MyListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("Apps");
		mModel = new Model(this.getActivity(), networkState);
		mModel.addObserver(this);
		// Binds each row's title field to adapter_text1.
		mAdapter = new MySimpleAdapter(this.getActivity(),
				result,
				R.layout.adapter_news_activity_3,
			    new String[] { "title" },
			    new int[] { R.id.adapter_text1 });
		init();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this.getActivity(), WebActivity.class);
		intent.putExtra("url", "");
		intent.putExtra("title", "资讯详情");
		startActivity(intent);
	}
	
	@Override
	public int getContentView() {
		return R.layout.activity_apps;
	}
}
