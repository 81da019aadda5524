/*
 * Lists Business entries one per row, showing the name, the address, a cover image fetched over
 * the network by VolleyUtil into a NetworkImageView, and an icon chosen from the entry's identity
 * string. Rows follow the usual recycling pattern: child views are looked up once when a row is
 * inflated, kept in a ViewHolder set as the row's tag, and all four are rewritten on every bind so
 * a recycled row shows only its current entry.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.daldanix.ecsh.R;
import com.daldanix.ecsh.common.VolleyUtil;
import com.daldanix.ecsh.model.Business;

import java.util.List;

public class BusinessAdapter extends BaseAdapter {

	private List<Business> mDatas;
	protected LayoutInflater mInflater;
	private VolleyUtil volleyUtil;

	public BusinessAdapter(Context context, List<Business> mDatas) {
		this.mDatas = mDatas;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One VolleyUtil per adapter handles the cover images of every row.
		volleyUtil = new VolleyUtil(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_business, null);
			holder = new ViewHolder();
			holder.business_cover = (NetworkImageView) convertView
					.findViewById(R.id.business_cover);
			holder.business_address = (TextView) convertView
					.findViewById(R.id.business_address);
			holder.business_sname = (TextView) convertView
					.findViewById(R.id.business_sname);
			holder.business_iden = (ImageView) convertView
					.findViewById(R.id.business_iden);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.business_sname.setText(mDatas.get(position).getSname());
		holder.business_address.setText(mDatas.get(position).getAddress());
		// The same drawable resource is passed for both image arguments, alongside the cover URL
		// and this row's NetworkImageView.
		volleyUtil.showImageByNetworkImageView(mDatas.get(position).getCover(),
				holder.business_cover, R.drawable.icon, R.drawable.icon);
		// Only the exact string "商家" picks the business icon; every other value gets the
		// enterprise icon, and a null identity throws a NullPointerException here.
		if (mDatas.get(position).getIden().equals("商家")) {
			holder.business_iden.setImageResource(R.drawable.ic_business);
		} else {
			holder.business_iden.setImageResource(R.drawable.ic_enterprise);
		}
		return convertView;

	}

	/**
	 * Static, so holders keep no reference to the adapter; each caches the four child views of one
	 * row.
	 */
	static class ViewHolder {
		ImageView business_iden;
		TextView business_sname;
		TextView business_address;
		NetworkImageView business_cover;

	}
}
