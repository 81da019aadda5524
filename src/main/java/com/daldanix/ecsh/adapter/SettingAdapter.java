/*
 * Binds parallel arrays of titles and icon resources to rows of a caller-supplied layout, one row
 * per title.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanix.ecsh.R;

/**
 * 设置菜单: 每行一个图标与标题
 */
public class SettingAdapter extends BaseAdapter {
	private Context context;
	private String[] titles;
	private int[] icons;
	private int resource;

	/**
	 * icons needs at least as many entries as titles, because getCount uses titles.length and
	 * getView indexes icons by the same position.
	 */
	public SettingAdapter(Context context, String[] titles, int[] icons, int resource) {
		this.context = context;
		this.titles = titles;
		this.icons = icons;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows skip inflation; the icon and title are set on every call, so nothing from
		// the previous row remains.
		if (convertView == null) {
			convertView = View.inflate(context, resource, null);
		}
		((ImageView) convertView.findViewById(R.id.adapter_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.txtOther)).setText(titles[position]);
		return convertView;
	}
}
