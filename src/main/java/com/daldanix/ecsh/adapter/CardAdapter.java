/*
 * Groups flat map entries into rows of up to four cards, each showing an image and a title and
 * opening WebActivity with the entry's url when tapped. The constructor keeps the data list,
 * layout id and inflater alongside what SimpleAdapter receives, and getView binds from them by
 * fixed view ids instead of through the from and to arrays. Images go through the ImageLoader
 * inherited from BaseSimpleAdapter, with a placeholder drawable for blank paths.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.daldanix.ecsh.R;
import com.daldanix.ecsh.WebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the data four entries per row; row n covers entries 4n to 4n+3, and the last row hides the
 * sections it has no entry for. Each map needs "image", "title" and "url" keys, and the first of
 * each group also needs "created".
 */
public class CardAdapter extends BaseSimpleAdapter {

	/**
	 * The list reference handed to the constructor; getCount and getView index it directly.
	 */
	protected List<? extends Map<String, ?>> mData;
	protected LayoutInflater mInflater;
	protected int mResource;
	protected String[] mFrom;
	protected int[] mTo;

	protected SimpleAdapter.ViewBinder mViewBinder;

	/**
	 * Hides BaseSimpleAdapter's field of the same name, which is why reinitialize is overridden
	 * below to clear this map.
	 */
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
	protected Context context;

	public CardAdapter(Context context,
			List<? extends Map<String, Object>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.mData = data;
		this.mResource = resource;
		this.mFrom = from;
		this.mTo = to;

		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// Each CardAdapter creates its own AsyncImageLoader and, with it, a thread pool of 30 core
		// threads.
		this.imageLoader = new AsyncImageLoader();
	}

	@Override
	public void reinitialize() {
		viewMap.clear();
	}

	// 每行显示四条数据
	@Override
	public int getCount() {
		Log.e("ecsh", "共" + mData.size() + " " + mData.size() / 4);
		// A trailing partial group gets a row of its own: 10 entries give 3 rows.
		return (mData.size() + 3) / 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Only a freshly inflated row needs its card views looked up; a recycled row brings its
		// holder in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(mResource, null);

			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.txtTime);
			viewHolder.txt01 = (TextView) convertView.findViewById(R.id.txt01);
			viewHolder.txt02 = (TextView) convertView.findViewById(R.id.txt02);
			viewHolder.txt03 = (TextView) convertView.findViewById(R.id.txt03);
			viewHolder.txt04 = (TextView) convertView.findViewById(R.id.txt04);

			viewHolder.img01 = (ImageView) convertView.findViewById(R.id.img01);
			viewHolder.img02 = (ImageView) convertView.findViewById(R.id.img02);
			viewHolder.img03 = (ImageView) convertView.findViewById(R.id.img03);
			viewHolder.img04 = (ImageView) convertView.findViewById(R.id.img04);

			viewHolder.section01 = (RelativeLayout) convertView
					.findViewById(R.id.section01);
			viewHolder.section02 = (LinearLayout) convertView
					.findViewById(R.id.section02);
			viewHolder.section03 = (LinearLayout) convertView
					.findViewById(R.id.section03);
			viewHolder.section04 = (LinearLayout) convertView
					.findViewById(R.id.section04);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// p is the index of this row's first entry, so row 2 starts at entry 8; that entry always
		// exists because getCount rounds up, which is why it is bound with no bounds check.
		int p = position * 4;
		viewHolder.txtTime.setText(mData.get(p + 0).get("created").toString());
		// A blank or whitespace-only image path shows the placeholder instead of a load request.
		if (mData.get(p + 0).get("image").toString().trim().length() == 0) {
			viewHolder.img01.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.adapter_img_placeholder));
		} else {
			mImageLoader.DisplayImage(mData.get(p + 0).get("image").toString(),
					viewHolder.img01, false);
		}

		viewHolder.txt01.setText(mData.get(p + 0).get("title").toString());
		viewHolder.section01.setOnClickListener(getListen(p));

		// Visibility is set on every bind, so a recycled row that once showed four cards hides the
		// ones past the end; with 10 entries, row 2 has p = 8 and sections 3 and 4 become GONE.
		viewHolder.section02.setVisibility(p + 1 < mData.size() ? View.VISIBLE : View.GONE);
		if (p + 1 < mData.size()) {
			setImageView(mData.get(p + 1).get("image").toString(), viewHolder.img02);
			viewHolder.txt02.setText(mData.get(p + 1).get("title").toString());
			viewHolder.section02.setOnClickListener(getListen(p + 1));
		}

		viewHolder.section03.setVisibility(p + 2 < mData.size() ? View.VISIBLE : View.GONE);
		if (p + 2 < mData.size()) {
			setImageView(mData.get(p + 2).get("image").toString(), viewHolder.img03);
			viewHolder.txt03.setText(mData.get(p + 2).get("title").toString());
			viewHolder.section03.setOnClickListener(getListen(p + 2));
		}

		viewHolder.section04.setVisibility(p + 3 < mData.size() ? View.VISIBLE : View.GONE);
		if (p + 3 < mData.size()) {
			setImageView(mData.get(p + 3).get("image").toString(), viewHolder.img04);
			viewHolder.txt04.setText(mData.get(p + 3).get("title").toString());
			viewHolder.section04.setOnClickListener(getListen(p + 3));
		}

		return convertView;
	}

	/**
	 * The listener captures the data index rather than the row, so each card opens its own entry,
	 * and the url is read at click time from the current list contents.
	 */
	public View.OnClickListener getListen(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("title", "资讯详情");
				intent.putExtra("url", mData.get(position).get("url").toString());
				context.startActivity(intent);
			}
		};

	}

	/**
	 * Same rule as for the first card: a blank path gets the placeholder, anything else goes to
	 * the ImageLoader; a null path would throw at trim.
	 */
	private void setImageView(String imgPath, ImageView img) {
		if (imgPath.trim().length() == 0) {
			img.setImageDrawable(context.getResources().getDrawable(
					R.drawable.adapter_img_placeholder));
		} else {
			mImageLoader.DisplayImage(imgPath, img, false);
		}
	}

	/**
	 * Only delegates; getCount recomputes the row count from the current list size, so entries
	 * added to the shared list show up after this call.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Caches one row's four card sections, their texts and images, and the date shown for the
	 * first entry; section01 is a RelativeLayout and the others LinearLayouts, matching the casts
	 * in getView.
	 */
	public final class ViewHolder {
		public RelativeLayout section01;
		public LinearLayout section02;
		public LinearLayout section03;
		public LinearLayout section04;

		public TextView txtTime;

		public TextView txt01;
		public TextView txt02;
		public TextView txt03;
		public TextView txt04;

		public ImageView img01;
		public ImageView img02;
		public ImageView img03;
		public ImageView img04;
	}
}
