/*
 * Shows one Enterprise's photos in a grid, one NetworkImageView cell per photo. Each image is
 * loaded through VolleyUtil by the photo's path, and recycled cells are reused through a
 * ViewHolder in the tag.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.daldanix.ecsh.R;
import com.daldanix.ecsh.common.VolleyUtil;
import com.daldanix.ecsh.model.Enterprise;

public class EnterpriseGridViewAdapter extends BaseAdapter{
  protected LayoutInflater mInflater;
  private Enterprise ent;
  private VolleyUtil volleyUtil;
  public EnterpriseGridViewAdapter(Enterprise ent,Context context){
	     mInflater= (LayoutInflater) context.getSystemService(
	              Context.LAYOUT_INFLATER_SERVICE);
	     this.ent=ent;
	     volleyUtil = new VolleyUtil(context);
  }
	
	@Override
	public int getCount() {
		// The grid size is read from the photo list on each call, so it follows the Enterprise
		// object's current photos.
		return ent.getPhoto().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the photo object itself, not a view or id.
		return ent.getPhoto().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.adapter_enterprise_photo, null);
			holder = new ViewHolder();
			holder.enterprise_img = (NetworkImageView)convertView.findViewById(R.id.enterprise_img);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Called on every bind so a recycled cell is pointed at this position's path;
		// R.drawable.icon is passed for both drawable arguments.
		volleyUtil.showImageByNetworkImageView(
				ent.getPhoto().get(position).getPath(), holder.enterprise_img,
				R.drawable.icon, R.drawable.icon);  
		
		return convertView;
	}
	
	static class ViewHolder{
		NetworkImageView enterprise_img;
	}

}
