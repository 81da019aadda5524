/*
 * Builds one full-size ImageView per news item up front, starts each image loading through
 * ImageLoader, and wires a click that opens ActivityNewsContent with the item's "by2" extra. The
 * pager then only attaches and detaches these prebuilt views.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldanix.ecsh.ActivityNewsContent;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.model.CompanyNews;

import java.util.ArrayList;
import java.util.List;

/**
 * 政策要闻轮播图: 每条一张图片, 点击打开其内容(by2)
 */
public class NewsPagerAdapter extends PagerAdapter {
	/**
	 * Holds every page view for the adapter's lifetime, so pages are reused rather than rebuilt;
	 * its size is the page count.
	 */
	private List<ImageView> adList = new ArrayList<ImageView>();

	public NewsPagerAdapter(final Context context, List<CompanyNews> list) {
		ImageLoader mImageLoader = new ImageLoader(context);
		// A null list leaves zero pages.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Final and local to each pass, so each listener opens its own item rather than
				// the last one in the loop.
				final CompanyNews news = list.get(i);
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ActivityNewsContent.class);
						intent.putExtra("by2", news.getBy2());
						context.startActivity(intent);
					}
				});
				adList.add(iv);
				mImageLoader.DisplayImage(news.getPath(), iv, false);
			}
		}
	}

	@Override
	public int getCount() {
		return adList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same instance is returned as the page key, which isViewFromObject matches by
		// identity.
		container.addView(adList.get(position), 0);
		return adList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
