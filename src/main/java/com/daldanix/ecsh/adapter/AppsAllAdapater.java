/*
 * Lists AppData entries one per row, showing each entry's name, its browse count followed by "次",
 * and its icon fetched through ImageLoader. Child views are looked up once per inflated row and
 * kept in a ViewHolder attached as the row's tag, so recycled rows are refilled without searching
 * the layout again.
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
import com.daldanix.ecsh.model.AppData;

import java.util.List;

public class AppsAllAdapater extends BaseAdapter {
	private Context context;
	private List<AppData> appdata;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;


	public AppsAllAdapater(Context context, List<AppData> appdata) {
		this.context = context;
		this.appdata = appdata;
		inflater = LayoutInflater.from(context);
		// One ImageLoader per adapter, built from the same context, serves the icons of every row.
		mImageLoader=new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return appdata.size();
	}

	@Override
	public Object getItem(int position) {
		return appdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Without a recycled row a new one is inflated and its children looked up; with one, the
		// holder stored in its tag supplies the views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_apps_all, null);
			holder = new ViewHolder();
			holder.adapter_img = (ImageView) convertView
					.findViewById(R.id.adapter_img);
			holder.adapter_text1 = (TextView) convertView
					.findViewById(R.id.adapter_text1);
			holder.adapter_text3 = (ImageView) convertView
					.findViewById(R.id.adapter_text3);
			holder.adapter_count=(TextView) convertView
					.findViewById(R.id.adapter_count);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name, count and icon are all rewritten on each bind, so a recycled row shows only the
		// entry at the current position.
		holder.adapter_text1.setText(appdata.get(position).getName());
		holder.adapter_count.setText(appdata.get(position).getBrowsenum()+"次");
        // Called on every bind with the current entry's icon and this row's image view, passing
        // false through unchanged.
        mImageLoader.DisplayImage(appdata.get(position).getIcon(),holder.adapter_img, false);
		return convertView;
	}


	static class ViewHolder {
		ImageView adapter_img;
		TextView adapter_text1;
		ImageView adapter_text3;
		TextView adapter_count;
	}
}
