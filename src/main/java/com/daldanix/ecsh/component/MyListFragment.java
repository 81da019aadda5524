/*
 * Fragment form of MyListActivity. onCreate finds the list and creates a Model that reports to
 * this fragment. init() passes the adapter view, adapter, rows, model, this fragment's postData
 * and the host activity to a ListLoader, and update() has the loader merge the model's data into
 * result after each notification. mAdapter must be assigned before init() runs.
 */
package com.daldanix.ecsh.component;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.daldanix.ecsh.R;
import com.daldanix.ecsh.adapter.BaseSimpleAdapter;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.common.PostData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 列表 Fragment 基类：init() 把 mAdapter 绑定到列表(R.id.mListView)，在后台线程按 postData 通过 mModel 取数据，
 * update() 在主线程把 mModel.getList() 追加到 result 并刷新
 */
public abstract class MyListFragment extends MyFragment implements Observer {
	protected List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	protected BaseSimpleAdapter mAdapter;
	protected ListView listView;
	/**
	 * Each fragment keeps its own query parameters, starting from a new PostData's defaults;
	 * subclasses fill it in before calling init().
	 */
	protected PostData postData = new PostData();
	private final ListLoader loader = new ListLoader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = (ListView) findViewById(R.id.mListView);
		// The Model is built with the host activity, so onCreate has to run while the fragment is
		// attached.
		mModel = new Model(getActivity(), networkState);
		mModel.addObserver(this);
	}

	/** 显示数据的列表 */
	protected AbsListView getAdapterView() {
		return listView;
	}

	/** 重新加载：清空 result，后台按 postData 查询 */
	public void init() {
		// Unlike the activity version, the last argument is getActivity(), and it is null if the
		// fragment has been detached.
		loader.init(getAdapterView(), mAdapter, this, result, mModel, postData, getActivity());
	}

	@Override
	public void update(Observable observable, Object data) {
		loader.update(result, mModel, mAdapter);
	}
}
