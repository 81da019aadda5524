/*
 * Fills a list of phone-credit exchange offers. Each row shows the top-up amount and how many
 * times it has been exchanged, with a picture chosen from the amount. The adapter keeps the bean
 * by reference and calls getData() again on every count, item and view call, so the rows always
 * follow the list's current contents. getView reuses rows through a ViewHolder stored as the row
 * view's tag.
 */
package com.daldanix.ecsh.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldanix.ecsh.R;
import com.daldanix.ecsh.model.Exchange_bean;

public class Exchang_Adapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Read again on every call rather than copied, so changes to its list show up the next time
	 * the list view redraws.
	 */
	private Exchange_bean data;
	private Glide glide;
	
	/**
	 * The activity is used both to inflate rows and as the Glide context for remote images.
	 */
	public Exchang_Adapter(FragmentActivity activity, Exchange_bean data) {
		super();
		this.activity = activity;
		this.data = data;
		Glide.with(activity);
		
	}

	@Override
	public int getCount() {
		// getData() must return a non-null list, or the count and every later call throws.
		return data.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return data.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position serves as its id, so ids are not stable across inserts or removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates item_exchang and caches its three views in a holder. A recycled row
		// takes the holder back from its tag, skipping the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_exchang, null);
			holder = new ViewHolder();
			holder.iv_money = (ImageView) convertView.findViewById(R.id.iv_money);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_exchang_num = (TextView) convertView.findViewById(R.id.tv_exchang_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// For example, an amount of "10" with 3 exchanges gives "话费充值10元" and "已兑换3件".
		holder.tv_money.setText("话费充值"+data.getData().get(position).getExchangemoney()+"元");
		holder.tv_exchang_num.setText("已兑换"+data.getData().get(position).getExchangenumber()+"件");
		
		// Amounts "10", "20", "30" and "50" use bundled images. Any other amount loads the item's
		// path, falling back to ad_placeholder if loading fails. Every branch sets the image, and a
		// load still pending from the row's earlier binding is cancelled first, so a recycled row
		// gets a new picture whatever its amount.
		Glide.clear(holder.iv_money);
		if (data.getData().get(position).getExchangemoney().equals("10")) {
			holder.iv_money.setImageResource(R.drawable.exchang_10);
		}else if (data.getData().get(position).getExchangemoney().equals("20")) {
			holder.iv_money.setImageResource(R.drawable.exchang_20);
		}else if (data.getData().get(position).getExchangemoney().equals("30")) {
			holder.iv_money.setImageResource(R.drawable.exchang_30);
		}else if (data.getData().get(position).getExchangemoney().equals("50")) {
			holder.iv_money.setImageResource(R.drawable.exchang_50);
		}else {
			Glide.with(activity).load(data.getData().get(position).getPath()).error(R.drawable.ad_placeholder).into(holder.iv_money);
		}
		
		
		return convertView;
	}
	
	static class ViewHolder {
		private ImageView iv_money;
		private TextView tv_money,tv_exchang_num;
	}

}
