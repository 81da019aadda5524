/*
 * Shows a grid of ReLightApp entries from a LinkedList. Each cell loads the entry's image by URL
 * through ImageLoader and shows its name and getDownload value, reusing recycled cells through a
 * ViewHolder in the tag.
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
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.model.ReLightApp;

import java.util.LinkedList;

public class EConvenienceAdapter2 extends BaseAdapter {
	private Context context;
	private LinkedList<ReLightApp> relightApp;
	ImageLoader mImageLoader;
	public EConvenienceAdapter2(Context context,LinkedList<ReLightApp> relightApp){
		this.context = context;
		this.relightApp = relightApp;
		mImageLoader = new ImageLoader(context);
	}
	public int getCount() {
		// The cell count follows the list's current size, so changes to the shared list appear
		// once the grid is notified.
		return relightApp.size();
	}

	public Object getItem(int position) {
		// LinkedList.get walks the list by index, so each get(position) in getView traverses it
		// again.
		return relightApp.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A cell is inflated only when no recycled one is offered; its three child views are
		// looked up once and kept in the tag.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_econvenience_gridview, null);
			holder = new ViewHolder();
			holder.homImg = (ImageView)convertView.findViewById(R.id.home_girdview_img);
			holder.homeTxt = (TextView)convertView.findViewById(R.id.home_girdview_txt);
			holder.homeCount = (TextView)convertView.findViewById(R.id.home_girdview_count);
			convertView.setTag(holder);
		}else{
			 holder = (ViewHolder)convertView.getTag();
		}
		      // The image is requested on every bind so a recycled cell is repointed at this
		      // position's image URL.
		      mImageLoader.DisplayImage(relightApp.get(position).getImage(), holder.homImg,  false);
		      holder.homeTxt.setText(relightApp.get(position).getName());
		      holder.homeCount.setText(relightApp.get(position).getDownload());
		      holder.homeTxt.setText(relightApp.get(position).getName());
		      System.out.println("relightApp.get(position).getName() "+relightApp.get(position).getName());
		
		return convertView;
	}
	static class ViewHolder{
	 ImageView homImg;
	 TextView homeTxt;
	 TextView homeCount;
	}

}
