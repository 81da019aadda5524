/*
 * Shows brand stores in a grid from a list of maps. Each cell shows "name" and "distance" and
 * loads "path" through one ImageLoader shared by every cell. Images are resized from itemWidth on
 * each bind.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldanix.ecsh.R;
import com.daldanix.ecsh.component.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 品牌门店网格适配器: 每格一张图片(宽为itemWidth)与名称、距离
 */
public class BrandGridAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private int itemWidth;
	private ImageLoader mImageLoader;

	public BrandGridAdapter(Context context, List<Map<String, Object>> list, int itemWidth) {
		this.context = context;
		this.list = list;
		this.itemWidth = itemWidth;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.brand_gridview_item, null);
		}
		ImageView brand_image = (ImageView) convertView.findViewById(R.id.brand_image);
		TextView brand_distance = (TextView) convertView.findViewById(R.id.brand_distance);
		// 图片宽为格宽, 高为宽的3/4
		brand_image.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth * 3 / 4));
		Map<String, Object> map = list.get(position);
		// A missing key prints as "null" in the concatenated text.
		brand_distance.setText(map.get("name") + "  " + map.get("distance"));
		// String.valueOf turns a missing "path" into the text "null", which is handed to the
		// loader as the address.
		mImageLoader.DisplayImage(String.valueOf(map.get("path")), brand_image, false);
		return convertView;
	}
}
