/*
 * Shows a list of ReLightApp items in an adapter view, each item with an image loaded through
 * ImageLoader, a name and a download text. Recycled item views keep their child lookups in a
 * ViewHolder stored as the view's tag, so findViewById runs only when a new view is inflated.
 * Every getView call rebinds all three fields from the item at that position.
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

public class ReLightAppsAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<ReLightApp> relightApp;
	ImageLoader mImageLoader;

	public ReLightAppsAdapter(Context context, LinkedList<ReLightApp> relightApp) {
		this.context = context;
		this.relightApp = relightApp;
		mImageLoader=new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return relightApp.size();
	}

	@Override
	public Object getItem(int position) {
		return relightApp.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than items when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no view to reuse; a reused one already carries its
		// holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_apps_gv_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.apps_adapter_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.apps_adapter_str);
			holder.count = (TextView) convertView.findViewById(R.id.apps_count);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Runs on every call, so a recycled view is given the new item's image rather than keeping
		// the old one.
		mImageLoader.DisplayImage(relightApp.get(position).getImage(),holder.image, false);
		System.out.println("data.get(position).getName() "
				+ relightApp.get(position).getName());
		System.out.println("data.get(position).getDownload() "
				+ relightApp.get(position).getDownload());
		holder.name.setText(relightApp.get(position).getName());
		holder.count.setText(relightApp.get(position).getDownload());
		return convertView;
	}

	/**
	 * Static nested class, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView count;
	}
}
