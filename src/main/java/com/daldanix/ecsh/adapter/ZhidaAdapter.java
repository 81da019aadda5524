/*
 * Binds a list of string maps to zhida_item cells, showing each map's "name" value. getItem
 * returns the whole map, so click handlers can read its other keys.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldanix.ecsh.R;

import java.util.List;
import java.util.Map;

/**
 * 直达市场名称网格, 每格显示"name"
 */
public class ZhidaAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;

	public ZhidaAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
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
			convertView = View.inflate(context, R.layout.zhida_item, null);
		}
		((TextView) convertView.findViewById(R.id.zhida_item_tex)).setText(list.get(position).get("name"));
		return convertView;
	}
}
