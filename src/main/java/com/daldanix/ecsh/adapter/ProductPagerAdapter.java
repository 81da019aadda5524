/*
 * Pages through a list of maps, inflating one layout per page and copying each map value named in
 * mFrom into the view whose id sits at the same index in mTo. instantiateItem inflates the page,
 * stores the looked-up views as a tag array, and then calls bindView to fill them and setAction to
 * wire the description panel toggles. After that it records the page in viewMap and adds it to the
 * container. Image values that are not resource ids go through one shared ImageLoader, with
 * imgSize appended to addresses that contain no "!". Each page view is its own key object for the
 * pager.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.daldanix.ecsh.R;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.views.PhotoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductPagerAdapter extends PagerAdapter {
	protected LayoutInflater mInflater;
	protected int mResource;
	/**
	 * Parallel to mTo: mFrom[i] names the map key whose value goes into the view with id mTo[i].
	 * The bind loop's length comes from mTo, so mFrom must be at least as long.
	 */
	protected String[] mFrom;
	protected int[] mTo;
	protected ImageLoader mImageLoader;
	protected Context context;
	protected SimpleAdapter.ViewBinder mViewBinder;
	protected List<? extends Map<String, ?>> mData;
	/**
	 * Pages keyed by position, filled in instantiateItem; instantiating the same position again
	 * replaces the earlier entry.
	 */
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
	/**
	 * Suffix appended to image addresses that contain no "!"; taken from the first optional
	 * constructor argument.
	 */
	protected String imgSize = "";// 图片的大小

	public ProductPagerAdapter(Context context,
			List<? extends Map<String, Object>> data, int resource,
			String[] from, int[] to, String... param) {
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// Only the first extra argument is read; any further ones are ignored.
		if (param.length > 0)
			imgSize = param[0];
		mImageLoader = new ImageLoader(context);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	private void bindView(int position, View view) {
		// The view's tag must already be the holder array built in instantiateItem. A null map
		// entry leaves the page unbound.
		final Map dataSet = mData.get(position);
		if (dataSet == null) {
			return;
		}

		final SimpleAdapter.ViewBinder binder = mViewBinder;
		final View[] holder = (View[]) view.getTag();
		final String[] from = mFrom;
		final int[] to = mTo;
		final int count = to.length;

		for (int i = 0; i < count; i++) {
			final View v = holder[i];

			// An id in mTo that the layout lacks gives a null holder slot, and that slot is
			// skipped.
			if (v != null) {
				final Object data = dataSet.get(from[i]);
				// A missing or null value binds as the empty string for text, while data itself
				// stays null for the binder and the type checks below.
				String text = data == null ? "" : data.toString();

				boolean bound = false;
				if (binder != null) {
					// A binder that returns true has handled the view itself; the default handling
					// below runs only when it returns false or there is no binder.
					bound = binder.setViewValue(v, data, text);
				}

				if (!bound) {
					// Checkable is tested before TextView because a view such as CheckBox is both,
					// and it must get setChecked rather than setText.
					if (v instanceof Checkable) {
						if (data instanceof Boolean) {
							((Checkable) v).setChecked((Boolean) data);
						} else {
							throw new IllegalStateException(v.getClass()
									.getName()
									+ " should be bound to a Boolean, not a "
									+ data.getClass());
						}
					} else if (v instanceof TextView) {
						((TextView) v).setText(text);
					} else if (v instanceof ImageView) {
						// For the "poid" key, visibility is the inverse of the data: the image is
						// shown when the value is null or empty and hidden otherwise. It is still
						// loaded below either way.
						if (from[i].equals("poid")) {
							if (data == null || "".equals(data.toString()))
								((ImageView) v).setVisibility(View.VISIBLE);
							else
								((ImageView) v).setVisibility(View.INVISIBLE);
						}
						// Integer data is taken as a drawable resource id; any other value is used
						// as an image address string.
						if (data instanceof Integer) {
							((ImageView) v).setImageResource((Integer) data);
						} else {
							// An address that already contains "!" is passed on unchanged; any
							// other address gets imgSize appended before loading.
							if (text.indexOf("!") < 0) {
								text += imgSize;
							}
							mImageLoader.DisplayImage(text, ((ImageView) v),
									false);
							Log.e("ecshdata", "图片路径" + text);
						}
					} else {
						// A view that is none of the three handled kinds raises this exception
						// unless the binder already handled it.
						throw new IllegalStateException(
								v.getClass().getName()
										+ " is not a "
										+ " view that can be bounds by this SimpleAdapter");
					}
				}
			}
		}
	}

	/**
	 * Order matters here: the holder tag must be set before bindView, which reads it. The returned
	 * view is also the key that isViewFromObject compares against.
	 */
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		View v = null;
		v = mInflater.inflate(this.mResource, null);
		final int[] to = this.mTo;
		final int count = to.length;
		final View[] holder = new View[count];

		for (int i = 0; i < count; i++) {
			holder[i] = v.findViewById(to[i]);
		}
		v.setTag(holder);
		bindView(position, v);
		setAction(v, position);
		this.viewMap.put(position, v);
		container.addView(v);
		return v;
	}

	/**
	 * Looks up fixed ids in the page, so the layout must contain all of them, and product_image
	 * must be a PhotoView or the cast fails. show_more and product_desc switch to the full
	 * description. hide_more, the full section and its content switch back to the short one. A
	 * null map entry skips all wiring.
	 */
	public void setAction(View mView, int position) {
		final Map map = this.mData.get(position);
		if (map != null) {
			ImageView product_image = (PhotoView) mView
					.findViewById(R.id.product_image);
			final LinearLayout desc_section = (LinearLayout) mView
					.findViewById(R.id.desc_section);
			final LinearLayout desc_section_full = (LinearLayout) mView
					.findViewById(R.id.desc_section_full);
			final LinearLayout desc_section_full_content = (LinearLayout) mView
					.findViewById(R.id.desc_section_full_content);
			LinearLayout layout = (LinearLayout) mView
					.findViewById(R.id.image_section);
			final TextView product_desc = (TextView) mView
					.findViewById(R.id.product_desc);
			ImageView show_more = (ImageView) mView.findViewById(R.id.show_more);
			ImageView hide_more = (ImageView) mView.findViewById(R.id.hide_more);
			show_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					desc_section_full.setVisibility(View.VISIBLE);
					desc_section.setVisibility(View.GONE);
				}
			});
			hide_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					desc_section_full.setVisibility(View.GONE);
					desc_section.setVisibility(View.VISIBLE);
				};
			});
			//点击描述文字展开完整描述
			product_desc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					desc_section_full.setVisibility(View.VISIBLE);
					desc_section.setVisibility(View.GONE);
				}
			});
			//点击完整描述区域收起
			desc_section_full.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					desc_section_full.setVisibility(View.GONE);
					desc_section.setVisibility(View.VISIBLE);
					
				}
			});
			desc_section_full_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					desc_section_full.setVisibility(View.GONE);
					desc_section.setVisibility(View.VISIBLE);
					
				}
			});
			
			// With a non-blank "describe" value, tapping the image toggles the short description.
			// Otherwise the short section is made INVISIBLE, so it keeps its space, and the image
			// gets no listener.
			if(map.get("describe")!=null && !map.get("describe").toString().trim().equals(""))
			{
				product_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("ecshdata", "product_image葵花点穴手");
						// isShown is also false when an ancestor is hidden, not only when
						// desc_section itself is.
						if(desc_section.isShown())
						{
							Log.e("ecshdata", "product_image葵花点穴手1");
							desc_section.setVisibility(View.GONE);
						}
						else 
						{
							Log.e("ecshdata", "product_image葵花点穴手2");
							desc_section.setVisibility(View.VISIBLE);
						}
						
					}
				});
			}
			else
			{
				desc_section.setVisibility(View.INVISIBLE);
				
			}
			
		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		view = null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is its own key object, so identity comparison is enough.
		return view == object;
	}

	@Override
	public int getCount() {
		// The page count follows the list's current size.
		return mData.size();
	}

}
