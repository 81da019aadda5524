/*
 * ViewPager that moves to the next page on a timer. startViewPager posts a self-repeating Runnable
 * on a main-thread handler; each run moves one page forward, wrapping to 0, and posts itself
 * again. Detaching from the window removes it.
 */
package com.daldanix.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的广告ViewPager: startViewPager后每隔interval毫秒翻到下一页, 最后一页之后回到第0页.
 * 离开窗口时停止.
 */
public class AdViewPager extends ViewPager {
	/**
	 * Bound to the main looper, so page changes run on the UI thread even if startViewPager is
	 * called from elsewhere.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private int interval = 0;

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 0) {
				// With 3 pages, page 2 goes to (2+1)%3 = 0, so the pager wraps to the first page.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			// It is reposted even while the adapter is missing or empty, so paging starts once
			// pages appear.
			handler.postDelayed(this, interval);
		}
	};

	public AdViewPager(Context context) {
		super(context);
	}

	public AdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始轮播
	 * @param interval 翻页间隔(毫秒)
	 */
	public void startViewPager(int interval) {
		this.interval = interval;
		// Removing the pending run first keeps a second call from starting another timer alongside
		// the old one.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so the handler does not keep posting to a pager that is no longer in a
		// window.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
