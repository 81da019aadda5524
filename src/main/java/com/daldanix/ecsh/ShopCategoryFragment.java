package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.MySimpleAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.component.MyGridFragment;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.ShopCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Category grid for the current city with local keyword filtering. fullData holds the last loaded
 * list, result is what the grid shows, and each filter result goes from its worker thread to
 * filterHandler in its own message, which filterHandler holds in tempList while it shows it.
 */
public class ShopCategoryFragment extends MyGridFragment {
	String cityId = "";
	TextView txtCityName;
	TextView txtKeyword;
	String keyword;
	List<Map<String, Object>> fullData;
	List<Map<String, Object>> tempList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fullData = new ArrayList<Map<String, Object>>();
		tempList = new ArrayList<Map<String, Object>>();
		cityId = Session.getCityId(getActivity());

		txtCityName = (TextView) findViewById(R.id.txtCityName);
		txtCityName.setText(Session.getCityName(getActivity()));

		LinearLayout layoutCity = (LinearLayout) findViewById(R.id.layoutCity);
		layoutCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), CityActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		mModel = new Model(getActivity(), networkState);
		mModel.addObserver(this);
		mAdapter = new MySimpleAdapter(getActivity(), result,
				R.layout.adapter_shop_category, new String[] { "icon", },
				new int[] { R.id.adapter_img });

		postData.add("m", "ShopCategory").add("parent_id", "0");

		txtKeyword = (TextView) findViewById(R.id.txtKeyword);
		txtKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				keyword = s.toString();
				filter(keyword, 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		init();
	}

	/**
	 * fullData is replaced by a new list from the model, so a filter thread still reading the old
	 * one is not disturbed. Setting the keyword box to "" fires afterTextChanged,
	 * which filters with "" and so shows the full list.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (result != null)
			result.clear();
		super.update(observable, data);
		fullData = new ArrayList<Map<String, Object>>(mModel.getList());
		if (tempList != null)
			tempList.clear();
		txtKeyword.setText("");
	}

	/**
	 * Runs on the main thread and replaces the grid contents with the message's list. tempList is
	 * nulled once consumed.
	 */
	private Handler filterHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			tempList = (List<Map<String, Object>>) msg.obj;
			result.clear();
			if (tempList != null) {
				result.addAll(tempList);
			}
			mAdapter.notifyDataSetChanged();
			tempList = null;
		}
	};

	/**
	 * tag is ignored. Each keystroke starts its own thread.
	 */
	private void filter(String kw, int tag) {
		Thread filterThread = new Thread(new FilterThread(kw));
		filterThread.start();
	}

	class FilterThread extends Thread {
		String kw;
		String field = "cat_name";
		// The list loaded when this keyword was typed; fullData may be replaced meanwhile.
		List<Map<String, Object>> all = fullData;

		public FilterThread(String keyword) {
			kw = keyword;
		}

		public FilterThread(String keyword, String field) {
			kw = keyword;
			this.field = field;
		}

		@Override
		public void run() {
			try {
				// Debounce: wait 100 ms and give up if the keyword changed meanwhile, so only the
				// thread for the latest text does the work.
				Thread.sleep(100);
				if (!keyword.equals(kw))
					return;
			} catch (Exception ex) {
			}

			if (kw == null || kw.equals("")) {
				// For an empty keyword the result is the loaded list itself, not a copy.
				filterHandler.obtainMessage(0, all).sendToTarget();
				return;
			}
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			int count = all.size();
			for (int i = 0; i < count; i++) {
				// Case-sensitive substring match on field (default "cat_name"). Rows without that
				// field never match.
				if (all.get(i).get(field) != null
						&& all.get(i).get(field).toString().indexOf(kw) > -1)
					found.add(all.get(i));
			}
			// Re-checked so a slow filter of older text cannot overwrite a newer result.
			if (keyword.equals(kw)) {
				filterHandler.obtainMessage(0, found).sendToTarget();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the city picker. The grid reloads only when the chosen city id differs
		// from the current one.
		if (requestCode == 1 && resultCode == 1) {
			txtCityName.setText(Session.getCityName(getActivity()));
			if (cityId == null
					|| !cityId.equals(Session.getCityId(getActivity()))) {
				cityId = Session.getCityId(getActivity());
				if (tempList != null)
					tempList.clear();
				init();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ShopActivity.class);
		ShopCategory category = (ShopCategory) Common.MapToBean(
				result.get(position), ShopCategory.class);
		intent.putExtra("category", category);
		intent.putExtra("source", "market");
		startActivity(intent);
	}

	/**
	 * Reloads on a city change. Otherwise it clears a leftover keyword, which re-filters to the
	 * full list through the text watcher.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (cityId == null
				|| !cityId.equals(Session.getCityId(getActivity()))) {
			cityId = Session.getCityId(getActivity());
			txtCityName.setText(Session.getCityName(getActivity()));
			init();
		} else {
			if (keyword != null && keyword.length() > 0) {
				txtKeyword.setText("");
				keyword = "";
			}
		}
	}

	@Override
	protected GridView getListView() {
		return (GridView) findViewById(R.id.mGridView);
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_shop_category;
	}
}
