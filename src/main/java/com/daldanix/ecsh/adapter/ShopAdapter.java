/*
 * Adds a scroll listener that sets the inherited busy flag while the list flings, then clears it
 * and rebinds the visible rows when the fling ends.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

/**
 * 商家/企业列表适配器. setListView后, 快速滑动时图片只从缓存加载, 停下后重新绑定可见行.
 */
public class ShopAdapter extends MySimpleAdapter {
	protected ListView listView;

	public ShopAdapter(Context context, List<? extends Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		if (listView == null) {
			return;
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a fling counts as busy. When a fling ends (mBusy true, busy false),
				// notifyDataSetChanged also runs, so rows bound during the fling are bound again.
				boolean busy = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
				if (mBusy && !busy) {
					setFlagBusy(false);
					notifyDataSetChanged();
				} else {
					setFlagBusy(busy);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
}
