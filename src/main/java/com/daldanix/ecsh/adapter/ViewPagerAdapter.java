/*
 * Advertisement banner pager over MarqueeText items. The constructor builds one ImageView per
 * item, stretched with FIT_XY, and loads its image through ImageLoader. Pages are fixed at
 * construction and only added to or removed from the ViewPager. Tapping a page runs the network
 * check in Common and, when it passes and the item has a link, opens WebActivity with the item's
 * name as title and its url.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.daldanix.ecsh.WebActivity;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.model.MarqueeText;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告ViewPager
 * 
 * 
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<ImageView> adList = new ArrayList<ImageView>();
	private int count = 0;
	private List myList;
	ImageLoader mImageLoader;

	public ViewPagerAdapter(Context context, List list) {
		this.context = context;
		mImageLoader=new ImageLoader(context);
		myList = list;
		// A null or empty list gives zero pages.
		if (list != null && list.size() > 0) {
			count = list.size();
			for (int i = 0; i < count; i++) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setClickable(true);
				iv.setTag(i);
				// The listener keeps the index i itself, so clicks do not depend on the tag.
				iv.setOnClickListener(new ImageOnClickListen(i));
				adList.add(iv);
				// Each element must be a MarqueeText or the cast throws.
				mImageLoader.DisplayImage(((MarqueeText) list.get(i)).getImg(), adList.get(i),false);
			}
		}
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
		return view == object;
	}

	/**
	 * 初始化position位置的界面
	 */
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(adList.get(position), 0);
		return adList.get(position);
	}

	/**
	 * 销毁position位置的界面
	 */
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}

	public void finishUpdate(View container) {
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	/**
	 * Inner, non-static class because it reads the outer adapter's context and myList.
	 */
	class ImageOnClickListen implements View.OnClickListener {
		int position;

		public ImageOnClickListen(int _position) {
			position = _position;
		}

		public void onClick(View v) {
			// Nothing happens on tap unless this check returns true.
			if (Common.netwrokChecking(context, true)) {
				MarqueeText ad = (MarqueeText) myList.get(position);
				String url = ad.getUrl();
				String name = ad.getName();
				// "" fails both tests and any other string passes, so only a non-empty url opens
				// the page. A null url would throw here.
				if (!url.equals("") || url.length() > 0) {
					Intent intent = new Intent(context, WebActivity.class);
					
					intent.putExtra("title", name);
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
			}
		}
	}
}
