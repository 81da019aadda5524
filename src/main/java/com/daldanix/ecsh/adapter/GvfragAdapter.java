/*
 * Fills a grid from GvFragmentData items: each cell shows the item's name and an image loaded
 * through ImageLoader, sized square from itemWidth. Tapping the image of the cell at position 1
 * opens Activity_supply. Tapping any other cell opens WebActivity with that item's name as the
 * title and its android url. Rows are recycled through a ViewHolder stored as the cell's tag.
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

import com.daldanix.ecsh.Activity_supply;
import com.daldanix.ecsh.R;
import com.daldanix.ecsh.WebActivity;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.model.GvFragmentData;

import java.util.LinkedList;

public class GvfragAdapter extends BaseAdapter {
	 private static final String TAG = "HomeAdapter";
	    private  int gridHeight;
	    private  int heightOfScreen;
	private  String[] strings;//文字
	private  int[] imageIds;//图片
	private LinkedList<GvFragmentData> data;
	
	@Override
	public int getCount() {
		return  data.size();
	}
	

	private  int itemWidth;
	private Context context;
	/**
	 * itemWidth sets the image size. Each side is itemWidth - 80, so 240 gives a 160 × 160 image.
	 */
	public GvfragAdapter(Context context, LinkedList<GvFragmentData> data, int itemWidth) {
		this.data = data;
		 this.itemWidth = itemWidth;
		 mImageLoader = new ImageLoader(context);
		 mInflater = LayoutInflater.from(context);
		 this.context = context;
	}

	@Override
	public Object getItem(int position) {
		return  data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater mInflater;
	ImageLoader mImageLoader;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell inflates adapter_home_gridview and caches its text and image views. A
		// recycled cell takes the holder back from its tag.
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.adapter_home_gridview, null);
			holder=new ViewHolder();
			holder.homeTxt=(TextView) convertView.findViewById(R.id.home_girdview_txt);
			holder.homImg=(ImageView) convertView.findViewById(R.id.home_girdview_img);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.homeTxt.setText(data.get(position).getName());
		mImageLoader.DisplayImage(data.get(position).getImage(), holder.homImg, false);
		holder.homImg.getLayoutParams().height = (itemWidth -80);
		holder.homImg.getLayoutParams().width = (itemWidth -80);
		// The listener is set again on every bind, so a recycled cell acts on its current position
		// rather than the one it was first created for.
		holder.homImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the second cell, at position 1, goes to the native Activity_supply screen
				// instead of a web page.
				if (position == 1) {
					Intent intent = new Intent();
					intent.setClass(context, Activity_supply.class);
					context.startActivity(intent);
				}else {
					Intent intent=new Intent();
					intent.setClass(context, WebActivity.class);
					intent.putExtra("title", data.get(position).getName());
					intent.putExtra("url", data.get(position).getAndroid_url());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	   static class ViewHolder{
		    TextView homeTxt;
		    ImageView homImg;

	    }
}
