/*
 * Shows the mall items in data.getData() as a grid, each with its name and a Glide-loaded image
 * that falls back to ad_placeholder. Recycled cells are reused, and their child views are looked
 * up again on each call.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldanix.ecsh.R;
import com.daldanix.ecsh.model.Activity_Shopping_bean;

/**
 * 优惠商城商品网格适配器, 行数据取自data.getData()
 */
public class Activity_shopping_Adapter extends BaseAdapter {
	private Context context;
	private Activity_Shopping_bean data;

	public Activity_shopping_Adapter(Context context, Activity_Shopping_bean data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// data.getData() must be non-null. A null list throws here.
		return data.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return data.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shoppin, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		Activity_Shopping_bean.DataBean item = data.getData().get(position);
		tv.setText(item.getName());
		Glide.with(context).load(item.getPath()).error(R.drawable.ad_placeholder).into(iv);
		return convertView;
	}
}
