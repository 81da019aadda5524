/*
 * Fills a fixed grid from two parallel arrays: strings gives each cell's label and imageIds its
 * drawable resource. Cells are recycled through a ViewHolder kept in the view's tag, and each
 * image is sized square from itemWidth. Cells have no click handling here.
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

public class HomeAdapter extends BaseAdapter {
	 private static final String TAG = "HomeAdapter";
	private  String[] strings;//文字
	private  int[] imageIds;//图片
	@Override
	public int getCount() {
		// The cell count comes from imageIds, so strings must have at least as many entries, or
		// getView throws.
		return  imageIds.length;
	}
	

	private  int itemWidth;
	public HomeAdapter(Context context, String[] strings, int[] imageIds, int itemWidth) {
		this.strings=strings;
		this.imageIds=imageIds;
		 this.itemWidth = itemWidth;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		return  imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater mInflater;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.adapter_home_gridview, null);
			holder=new ViewHolder();
			holder.homeTxt=(TextView) convertView.findViewById(R.id.home_girdview_txt);
			holder.homImg=(ImageView) convertView.findViewById(R.id.home_girdview_img);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.homeTxt.setText(strings[position]);
		holder.homImg.setImageResource(imageIds[position]);
		// Each image side is itemWidth - 60. For example, 180 gives a 120 × 120 image.
		holder.homImg.getLayoutParams().height = (itemWidth -60);
		holder.homImg.getLayoutParams().width = (itemWidth -60);
		return convertView;
	}

	   static class ViewHolder{
		    TextView homeTxt;
		    ImageView homImg;

	    }
}
