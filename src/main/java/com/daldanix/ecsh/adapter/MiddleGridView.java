/*
 * Binds HomeListData items into grid cells that each show a title and an image, loading the image
 * through ImageLoader. Each image is sized to a square whose side is the width given to the
 * constructor, and cells are recycled through ViewHolder.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanix.ecsh.R;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.model.HomeListData;

import java.util.LinkedList;

public class MiddleGridView extends BaseAdapter {

	private Context context;
	private LinkedList<HomeListData> data;
	private int itemWidth;
	private LayoutInflater mInflater;
	ImageLoader mImageLoader ;

	public MiddleGridView(Context context,
			LinkedList<HomeListData> data,
			int imgwidth) {
		this.context = context;
		this.data = data;
		// Used as both width and height of every cell's image, in the pixels that layout params
		// take.
		itemWidth = imgwidth;
		mImageLoader = new ImageLoader(context);
		mInflater = LayoutInflater.from(context);
		
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell finds its two views once and keeps them in the tag; a recycled cell reads
		// them back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_home_gridview,
					null);
			holder = new ViewHolder();
			holder.homeTxt = (TextView) convertView
					.findViewById(R.id.index_home_tv_navsort);
			holder.homImg = (ImageView) convertView
					.findViewById(R.id.index_home_iv_navsort);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

			holder.homeTxt.setText(data.get(position).getTitle());
			mImageLoader.DisplayImage(data.get(position).getImage(),holder.homImg, false);

		// 自适应手机图片
		holder.homImg.getLayoutParams().height = itemWidth;
		// Height is set just above and width here, both on every bind so recycled cells keep the
		// square; with imgwidth 120 each image is laid out 120 by 120.
		holder.homImg.getLayoutParams().width = itemWidth;

		return convertView;
	}

	static class ViewHolder {
		ImageView homImg;
		TextView homeTxt;
	}

}
