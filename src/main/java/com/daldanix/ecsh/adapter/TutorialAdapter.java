/*
 * Pages over a list of views supplied by the caller, adding and removing them in the ViewPager as
 * the pager asks. The page count is read once in the constructor, so later changes to the list
 * size do not change the number of pages. Most callbacks only write a debug log line.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class TutorialAdapter extends PagerAdapter {
	private Context context;
	private List<View> adList;
	private ImageView[] imageView = new ImageView[3];
	private int count = 0;
	private int i;

	/**
	 * The list must be non-null and hold Views. It is kept by reference, not copied.
	 */
	public TutorialAdapter(Context context,List list) {
		this.context = context;
		adList = list;
		count = list.size();
	}

	/**
	 * 取得界面数量
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 判断是否由对象生成界面
	 */
	public boolean isViewFromObject(View view, Object object) {
		Log.d("ecshdata", "is view:");
		return view == object;
	}

	public void startUpdate(View container) {
		Log.d("ecshdata", "start update:");
	}

	/**
	 * 初始化position位置的界面
	 */
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(adList.get(position), 0);
		// The returned view is its own key for isViewFromObject.
		return adList.get(position);
	}

	/**
	 * 销毁position位置的界面
	 */
	public void destroyItem(View container, int position, Object object) {
		Log.d("ecshdata", "remove position:"+position);
		((ViewPager) container).removeView((View) object);
	}

	public void finishUpdate(View container) {
		Log.d("ecshdata", "finishUpdate");
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
		Log.d("ecshdata", "restore state:");
	}

	public Parcelable saveState() {
		// No state is saved, and restoreState only logs.
		return null;
	}
}
