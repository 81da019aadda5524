/*
 * Grid form of MyListFragment: overriding getAdapterView makes init() bind the adapter and load
 * rows into the GridView with id mGridView instead of the ListView.
 */
package com.daldanix.ecsh.component;

import android.widget.AbsListView;
import android.widget.GridView;

import com.daldanix.ecsh.R;

/**
 * 网格 Fragment 基类：同 MyListFragment，数据显示在 getListView() 返回的 GridView
 */
public abstract class MyGridFragment extends MyListFragment {

	/**
	 * The cast needs the layout's mGridView view to be a GridView, or it throws
	 * ClassCastException.
	 */
	protected GridView getListView() {
		return (GridView) findViewById(R.id.mGridView);
	}

	@Override
	protected AbsListView getAdapterView() {
		return getListView();
	}
}
