/*
 * Binds each row map to a layout by pairing mFrom[i] with mTo[i]. getView first checks viewMap for
 * the position. On a miss, it inflates the layout, stores the child views in the tag, binds once
 * and caches the row. bindView offers each value to mViewBinder first, then falls back to handling
 * by view kind. notifyDataSetChanged calls reinitialize after notifying.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 通用的列表适配器: 按mFrom的关键字把每行map的值绑定到mTo的视图上
 * (Checkable, TextView, ImageView取网络图片, RatingBar评分).
 * 每个位置的视图只生成与绑定一次, notifyDataSetChanged时清空缓存.
 */
public class MySimpleAdapter extends BaseSimpleAdapter {
	// 数据集
	protected List<? extends Map<String, Object>> mData;
	// 列表项布局的资源文件ID
	protected int mResource;
	// 绑定数据时使用的关键字
	protected String[] mFrom;
	// 绑定数据时使用的视图ID
	protected int[] mTo;
	/**
	 * When set, this gets the first chance at each view. A return of true skips the default
	 * binding.
	 */
	protected SimpleAdapter.ViewBinder mViewBinder;
	protected LayoutInflater mInflater;
	protected Context context;
	// 图片尺寸后缀, 只加在不含"!"的图片地址后
	protected String imgSize = "";

	/**
	 * @param param 可选: 图片尺寸后缀
	 */
	public MySimpleAdapter(Context context, List<? extends Map<String, Object>> data,
			int resource, String[] from, int[] to, String... param) {
		super(context, data, resource, from, to);
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// Only the first extra argument is used.
		if (param.length > 0) {
			imgSize = param[0];
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are cached by position and convertView is ignored, so each position keeps its own
		// view.
		View v = viewMap.get(position);
		if (v == null) {
			v = mInflater.inflate(mResource, parent, false);
			final View[] holder = new View[mTo.length];
			for (int i = 0; i < mTo.length; i++) {
				holder[i] = v.findViewById(mTo[i]);
			}
			// holder[i]对应mTo[i]与mFrom[i]
			v.setTag(holder);
			// Binding happens only when a row is created. Changed data at a cached position shows
			// only after the cache is cleared.
			bindView(position, v);
			viewMap.put(position, v);
		}
		return v;
	}

	//单元内容绑定
	protected void bindView(int position, View view) {
		final Map<String, Object> dataSet = mData.get(position);
		// A null row stays unbound, and its inflated view is still cached.
		if (dataSet == null) {
			return;
		}
		final SimpleAdapter.ViewBinder binder = mViewBinder;
		final View[] holder = (View[]) view.getTag();
		final String[] from = mFrom;
		final int count = mTo.length;

		for (int i = 0; i < count; i++) {
			final View v = holder[i];
			if (v != null) {
				final Object data = dataSet.get(from[i]);
				// A missing value becomes empty text.
				String text = data == null ? "" : data.toString();
				boolean bound = false;
				if (binder != null) {
					bound = binder.setViewValue(v, data, text);
				}
				if (!bound) {
					// Checkable is tested before TextView, so a CheckBox, which is also a
					// TextView, takes the Boolean path. Any non-Boolean value throws.
					if (v instanceof Checkable) {
						if (data instanceof Boolean) {
							((Checkable) v).setChecked((Boolean) data);
						} else {
							throw new IllegalStateException(v.getClass().getName()
									+ " should be bound to a Boolean, not a " + data);
						}
					} else if (v instanceof TextView) {
						setViewText((TextView) v, text);
					} else if (v instanceof ImageView) {
						// An Integer is set as an image resource, and a non-empty string is loaded
						// from the network. Empty text leaves the image untouched.
						if (data instanceof Integer) {
							setViewImage((ImageView) v, (Integer) data);
						} else if (!text.equals("")) {
							// The suffix is appended only when the address has no "!". For
							// example, "a.jpg" with imgSize "!200" becomes "a.jpg!200", while
							// "a.jpg!100" stays as is.
							if (text.indexOf("!") < 0) {
								text += imgSize;
							}
							mImageLoader.DisplayImage(text, (ImageView) v, mBusy);
						}
					} else if (v instanceof RatingBar) {
						((RatingBar) v).setRating(text.equals("") ? 0 : Float.parseFloat(text));
					} else {
						// Reached only for views that are not Checkable, TextView, ImageView or
						// RatingBar. A RatingBar gets 0 for empty text and otherwise the parsed
						// float.
						throw new IllegalStateException(v.getClass().getName()
								+ " is not a view that can be bounds by this SimpleAdapter");
					}
				}
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The cache is reset after observers are told the data changed.
		reinitialize();
	}
}
