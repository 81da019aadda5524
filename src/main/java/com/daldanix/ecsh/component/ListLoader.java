/*
 * Each init advances a generation. A worker whose generation is outdated by the time it gets
 * selectLock does nothing, and update drops as many replies as there were queries started before
 * the latest init.
 */
package com.daldanix.ecsh.component;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.daldanix.ecsh.adapter.BaseSimpleAdapter;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.common.PostData;

import java.util.List;
import java.util.Map;

/**
 * MyListActivity 与 MyListFragment 共用的加载：init() 把 adapter 绑定到列表，清空 result，在后台线程按 postData
 * 通过 model 取数据；update() 在主线程把 model.getList() 追加到 result 并刷新。再次 init() 时之前已发出的查询结果作废
 */
class ListLoader {
	/**
	 * loadLock guards the counters; selectLock runs the model.select calls one at a time, so
	 * replies come back in start order.
	 */
	private final Object loadLock = new Object(), selectLock = new Object();
	private int loadGen = 0, loadsStarted = 0, answers = 0, staleAnswers = 0;

	void init(AbsListView view, BaseSimpleAdapter adapter, AdapterView.OnItemClickListener listener,
			List<Map<String, Object>> result, final Model model, PostData postData, final Context context) {
		if (view != null && view.getAdapter() != adapter) {
			view.setAdapter(adapter);
			view.setOnItemClickListener(listener);
		}
		result.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		final int gen;
		synchronized (loadLock) {
			gen = ++loadGen;
			// 之前已发出的查询结果作废
			staleAnswers = loadsStarted;
		}
		// An empty parameter map only clears the list and sends no query.
		if (postData.getMap().isEmpty()) {
			return;
		}
		// A copy, so later changes to the caller's PostData do not affect this query.
		final PostData data = new PostData();
		data.getMap().putAll(postData.getMap());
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
					MyActivity.showMyToast(context, model.getInfo());
				}
			}
		}).start();
	}

	void update(List<Map<String, Object>> result, Model model, BaseSimpleAdapter adapter) {
		synchronized (loadLock) {
			// For example, if two queries had started before the latest init, staleAnswers is 2,
			// so the first two updates return without adding rows.
			if (++answers <= staleAnswers) {
				return;
			}
		}
		result.addAll(model.getList());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
