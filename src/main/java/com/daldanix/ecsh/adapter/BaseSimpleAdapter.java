/*
 * Extends SimpleAdapter with state for subclasses: an ImageLoader created from the context, a map
 * of views keyed by integer that reinitialize empties, a busy flag set through setFlagBusy, and an
 * AsyncImageLoader slot that subclasses assign.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.View;
import android.widget.SimpleAdapter;

import com.daldanix.ecsh.component.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseSimpleAdapter extends SimpleAdapter {
	protected ImageLoader mImageLoader;
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
	protected AsyncImageLoader imageLoader;
	protected boolean mBusy = false;

	@SuppressWarnings("unchecked")
	public BaseSimpleAdapter(Context context,
			List<? extends Map<String, Object>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean bBusy) {
		mBusy = bBusy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Clears only this class's map, so a subclass that declares its own viewMap field has to
	 * override this to clear that one.
	 */
	public void reinitialize() {
		viewMap.clear();
	}
}
