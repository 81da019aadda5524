/*
 * Builds one ViewPager page, a list of 20 text rows labelled with the 1-based page and row
 * numbers. The page index comes from the arguments Bundle that newInstance sets.
 */
package com.daldanix.ecsh;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * FirstActivity 的一页列表，index 是页码。
 */
public class CustomListFragment extends Fragment {
	private static final String INDEX = "index";

	/**
	 * Create pages with this method. The index lives in the fragment arguments, which survive the
	 * fragment being recreated.
	 */
	public static CustomListFragment newInstance(int index) {
		CustomListFragment fragment = new CustomListFragment();
		Bundle args = new Bundle();
		args.putInt(INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		// getArguments() returns null for a fragment made with the plain constructor, and this
		// line then throws.
		int index = getArguments().getInt(INDEX);
		String[] items = new String[20];
		for (int i = 0; i < items.length; i++) {
			// Both numbers are 1-based. For example, index 0 and i 4 give "第1页 第5条".
			items[i] = "第" + (index + 1) + "页 第" + (i + 1) + "条";
		}
		((ListView) view.findViewById(R.id.main_list)).setAdapter(
				new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items));
		return view;
	}
}
