/*
 * Fills a grid from GvFragmentData items: each cell shows the item's name and an image loaded
 * through ImageLoader, with a square size derived from itemWidth. Tapping any image opens
 * WebActivity with that item's name as the title and its android url as the page. Cells are
 * recycled through a ViewHolder kept in the view's tag, and each bind sets the text, the image,
 * the size and the click target again.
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
import com.daldanix.ecsh.model.GvFragmentData;

import java.util.LinkedList;

public class GvfragAdapter2 extends BaseAdapter {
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
	public GvfragAdapter2(Context context, LinkedList<GvFragmentData> data, int itemWidth) {
		this.data = data;
		 // Each image side is itemWidth - 80. For example, 200 gives a 120 × 120 image.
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
		// A new cell inflates adapter_home_gridview and looks its two views up once. A recycled
		// cell reuses the holder from its tag.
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
		// Replaced on every bind, so a recycled cell opens the page of its current item.
		holder.homImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, WebActivity.class);
				intent.putExtra("title", data.get(position).getName());
				intent.putExtra("url", data.get(position).getAndroid_url());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	   static class ViewHolder{
		    TextView homeTxt;
		    ImageView homImg;

	    }
}
