/*
 * Fills a list from HomeListData items: each row shows an image loaded through ImageLoader, a
 * title and the bz text. Tapping the row's serch image opens WebActivity with the item's title and
 * url. Rows are recycled through a ViewHolder kept in the view's tag, and every bind sets all
 * fields and the click target again.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanix.ecsh.R;
import com.daldanix.ecsh.WebActivity;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.model.HomeListData;

import java.util.LinkedList;

public class HomeListAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<HomeListData> data ;
	ImageLoader mImageLoader;
	public HomeListAdapter(Context context,LinkedList<HomeListData> data) {
		this.context = context;
		// Kept by reference, so changes to the list show up after the next redraw.
		this.data = data;
		mImageLoader = new ImageLoader(context);
		 mInflater = LayoutInflater.from(context);
	}

	private LayoutInflater mInflater;
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates home_list_item and caches its four views. A recycled row takes the
		// holder back from its tag.
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.home_list_item, null);
			holder=new ViewHolder();
			holder.adapter_img = (ImageView) convertView.findViewById(R.id.adapter_img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.describle = (TextView) convertView.findViewById(R.id.describle);
			holder.serch = (ImageView) convertView.findViewById(R.id.serch);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		mImageLoader.DisplayImage(data.get(position).getImage(), holder.adapter_img, false);
		holder.name.setText(data.get(position).getTitle());
		holder.describle.setText(data.get(position).getBz());
		// Only the serch image is clickable, not the whole row. The listener is replaced on every
		// bind, so a recycled row opens its current item.
		holder.serch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, WebActivity.class);
				intent.putExtra("title", data.get(position).getTitle());
				intent.putExtra("url", data.get(position).getUrl());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	 static class ViewHolder{
		    ImageView adapter_img;
		    TextView name;
		    TextView describle;
		    ImageView serch;
	    }
	
}
