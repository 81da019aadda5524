/*
 * A ViewPager that keeps working through the IllegalArgumentException its touch interception can
 * throw during multi-touch on zoomable pages.
 */
package com.daldanix.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 承载可缩放图片的ViewPager: 多点触控时ViewPager可能抛出的IllegalArgumentException被忽略
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Answering false leaves the event with the child, so a pinch carries on instead of
			// crashing the pager.
			return false;
		}
	}
}
