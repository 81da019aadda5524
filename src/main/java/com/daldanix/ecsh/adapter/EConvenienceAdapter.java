/*
 * Fills a grid with fixed icons from drawable resource ids and their labels, reusing recycled
 * cells through a ViewHolder kept in the view's tag. Each icon is sized from the screen width
 * passed at construction.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanix.ecsh.R;

/**
 * Grid of local icons with labels; strings[i] labels imageIds[i], so strings must be at least as
 * long as imageIds.
 */
public class EConvenienceAdapter extends BaseAdapter {
	private Context context;
	private String[] strings;
	private int[] imageIds;
	private int widthOfScreen;
	public EConvenienceAdapter(Context context,String[] strings,int[] imageIds,int widthOfScreen){
		this.context = context;
		this.strings = strings;
		this.imageIds = imageIds;
		this.widthOfScreen = widthOfScreen;
	}
	public int getCount() {
		// The number of cells follows imageIds, not strings.
		return imageIds.length;
	}

	public Object getItem(int position) {
		// Returns the cell's drawable resource id, boxed as an Integer.
		return imageIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A cell is inflated only when no recycled one is offered; its child views are looked up
		// once and kept in the tag.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_econvenience_gridview, null);
			holder = new ViewHolder();
			holder.homImg = (ImageView)convertView.findViewById(R.id.home_girdview_img);
			holder.homeTxt = (TextView)convertView.findViewById(R.id.home_girdview_txt);
			convertView.setTag(holder);
		}else{
			 holder = (ViewHolder)convertView.getTag();
		}
		      holder.homeTxt.setText(strings[position]);
		      holder.homImg.setImageResource(imageIds[position]);
		      // Both sides are a quarter of the width minus 50; for example, widthOfScreen 1080
		      // gives 1080/4-50 = 220. The size is set on every bind because a recycled cell may
		      // come from any position.
		      holder.homImg.getLayoutParams().height = widthOfScreen/4-50;
			  holder.homImg.getLayoutParams().width = widthOfScreen/4-50;
		
		return convertView;
	}
	static class ViewHolder{
	 ImageView homImg;
	 TextView homeTxt;
	}

}
