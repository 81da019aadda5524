/*
 * Shows the share tasks held in data.getData(), one row per DataBean. Each row shows the title,
 * the deadline, the first-share and repeat-share amounts, and a Glide image. getView reuses
 * recycled rows through a ViewHolder stored in the view tag, so child lookups happen only when a
 * row is first inflated.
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
import com.daldanix.ecsh.model.Active_Home_bean;

/**
 * 分享任务列表适配器, 行数据取自data.getData()
 */
public class Active_Home_Adapter extends BaseAdapter {
	private Context context;
	private Active_Home_bean data;

	public Active_Home_Adapter(Context context, Active_Home_bean data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list reports 0 rows, so the ListView never asks for items or views.
		return data.getData() == null ? 0 : data.getData().size();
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
		ViewHolder holder;
		// A holder is created only for a newly inflated row. Recycled rows reuse the one in their
		// tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_active_home, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
			holder.tv_clicknum = (TextView) convertView.findViewById(R.id.tv_clicknum);
			holder.tv_allmoney = (TextView) convertView.findViewById(R.id.tv_allmoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Active_Home_bean.DataBean item = data.getData().get(position);
		holder.title.setText(item.getTitle());
		// Text is built by concatenation. For example, a firstprofit of 5 shows "首次分享¥5".
		holder.tv_lasttime.setText("截止日期:" + item.getDeadline());
		holder.tv_clicknum.setText("首次分享¥" + item.getFirstprofit());
		holder.tv_allmoney.setText("再次分享¥" + item.getTimeprofit());
		// If the image fails to load, ad_placeholder is shown. Loading into a recycled ImageView
		// replaces the request made for its earlier row.
		Glide.with(context).load(item.getPath1()).error(R.drawable.ad_placeholder).into(holder.iv);
		return convertView;
	}

	static class ViewHolder {
		private ImageView iv;
		private TextView title, tv_lasttime, tv_clicknum, tv_allmoney;
	}
}
