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
	protected PostData postData = new PostData();
	private final Object loadLock = new Object(), selectLock = new Object();
	private int loadGen = 0, loadsStarted = 0, answers = 0, staleAnswers = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = (ListView) findViewById(R.id.mListView);
		mModel = new Model(getActivity(), networkState);
		mModel.addObserver(this);
	}

	/** 显示数据的列表 */
	protected AbsListView getAdapterView() {
		return listView;
	}

	/** 重新加载：清空 result，后台按 postData 查询 */
	public void init() {
		AbsListView view = getAdapterView();
		if (view != null && view.getAdapter() != mAdapter) {
			view.setAdapter(mAdapter);
			view.setOnItemClickListener(this);
		}
		result.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		final int gen;
		synchronized (loadLock) {
			gen = ++loadGen;
			// 之前已发出的查询结果作废
			staleAnswers = loadsStarted;
		}
		if (postData.getMap().isEmpty()) {
			return;
		}
		final PostData data = new PostData();
		data.getMap().putAll(postData.getMap());
		final Model model = mModel;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 查询依次执行，结果按发出顺序返回
				synchronized (selectLock) {
					synchronized (loadLock) {
						if (gen != loadGen) {
							return;
						}
						loadsStarted++;
					}
					model.select(data);
				}
				if (model.getStatus() == 0 && model.getInfo().length() > 0) {
					showToast(model.getInfo());
				}
			}
		}).start();
	}

	@Override
	public void update(Observable observable, Object data) {
		synchronized (loadLock) {
			if (++answers <= staleAnswers) {
				return;
			}
		}
		result.addAll(mModel.getList());
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
