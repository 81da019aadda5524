/*
 * Supplies the fragments of a list, in list order, as ViewPager pages. The count and each page
 * come straight from that list.
 */
package com.daldanix.ecsh.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以Fragment列表为页面的ViewPager适配器
 */
public class ListFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Holds the caller's list by reference.
	 */
	private List<Fragment> fragments;

	public ListFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
