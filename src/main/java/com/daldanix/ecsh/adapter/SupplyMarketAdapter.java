/*
 * Shows SupplyEndData items as supply_item rows with name, price and the getNum value under the
 * shipping-origin label. Each row's picture loads through one ImageLoader shared by the adapter.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanix.ecsh.R;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.model.SupplyEndData;

import java.util.List;

/**
 * 供求市场列表: 图片、名称、价格、发货地
 */
public class SupplyMarketAdapter extends BaseAdapter {
	private Context context;
	private List<SupplyEndData> list;
	/**
	 * One loader per adapter, so its record of the latest url per ImageView covers every recycled
	 * row.
	 */
	private ImageLoader mImageLoader;

	public SupplyMarketAdapter(Context context, List<SupplyEndData> list) {
		this.context = context;
		this.list = list;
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
		// Convert views are reused, and all three texts and the image are set each time. A slower
		// earlier load for a recycled row is not drawn over the new one, because the loader checks
		// the latest url for that view.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.supply_item, null);
		}
		SupplyEndData data = list.get(position);
		((TextView) convertView.findViewById(R.id.goods_name)).setText(data.getCname());
		((TextView) convertView.findViewById(R.id.goods_price)).setText("价格￥:" + data.getPrice());
		((TextView) convertView.findViewById(R.id.adress)).setText("发货地:" + data.getNum());
		mImageLoader.DisplayImage(data.getImgs(), (ImageView) convertView.findViewById(R.id.good_image), false);
		return convertView;
	}
}
