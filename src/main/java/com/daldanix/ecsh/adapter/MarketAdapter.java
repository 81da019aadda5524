/*
 * A ShopAdapter that, after the base binding, shows the adapter_discount view only when the row's
 * "discount" value is non-null and non-empty, and hides it with GONE otherwise.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.View;

import com.daldanix.ecsh.R;

import java.util.List;
import java.util.Map;

/**
 * 市场/商户列表适配器: 没有折扣的行隐藏折扣标签
 */
public class MarketAdapter extends ShopAdapter {

	public MarketAdapter(Context context, List<? extends Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	protected void bindView(int position, View view) {
		super.bindView(position, view);
		View discount = view.findViewById(R.id.adapter_discount);
		Map<String, Object> row = mData.get(position);
		// Layouts without that view, and null rows, are left as the base class bound them.
		if (discount != null && row != null) {
			Object value = row.get("discount");
			discount.setVisibility(value == null || value.toString().equals("") ? View.GONE : View.VISIBLE);
		}
	}
}
