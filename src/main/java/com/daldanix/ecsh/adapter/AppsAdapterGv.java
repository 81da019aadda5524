/*
 * Backs a grid or list with one cell per entry of the LightData list, inflating a cell layout and
 * keeping its child views in a ViewHolder stored as the view's tag so that recycled cells skip the
 * lookups. Every cell receives the same fixed title, count and button label, so the position only
 * decides how many cells there are, not what they show.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanix.ecsh.R;
import com.daldanix.ecsh.model.AppData;
import com.daldanix.ecsh.model.LightData;

import java.util.LinkedList;

public class AppsAdapterGv extends BaseAdapter {
	private LinkedList<LightData> datas;
	private LinkedList<AppData> appData;
	private Context context;
	private LayoutInflater inflater;
	private ImageView adapter_img;
	private TextView adapter_str;
	private TextView tj_count;
	private Button tj_favorite;

	public AppsAdapterGv(Context context, LinkedList<LightData> datas,
			LinkedList<AppData> appData) {
		this.context = context;
		this.datas = datas;
		this.appData = appData;
		System.out.println("AppsAdapterGv");
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means no recycled cell is on hand, so one is inflated and its
		// children are looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_apps_gv_item, null);
			holder = new ViewHolder();
			holder.adapter_img = (ImageView) convertView
					.findViewById(R.id.adapter_img);
			holder.adapter_str = (TextView) convertView
					.findViewById(R.id.adapter_str);
			holder.tj_count = (TextView) convertView
					.findViewById(R.id.tj_count);
			holder.tj_favorite = (Button) convertView
					.findViewById(R.id.tj_favorite);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These texts are set on every call, for new and recycled cells alike, so a reused cell
		// never keeps what it showed before.
		holder.adapter_str.setText("美团外卖");
		holder.tj_count.setText("1000");
		holder.tj_favorite.setText("收藏");
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; it only caches the looked-up child
	 * views of one cell.
	 */
	static class ViewHolder {
		TextView adapter_str;
		TextView tj_count;
		Button tj_favorite;
		ImageView adapter_img;
	}

}
