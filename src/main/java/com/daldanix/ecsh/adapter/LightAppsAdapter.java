/*
 * Binds a list of titled groups into rows that each show a title, an "all" button and up to four
 * app slots. For each row the title is the key into map, which gives that group's apps. The first
 * apps, at most four, fill the slots through ImageLoader. Tapping a slot's favorite icon opens
 * ShopActivity for that app, and the "all" button opens AppAll with the whole group. Rows are
 * recycled through ViewHolder, so each bind clears all four slots before refilling them.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldanix.ecsh.AppAll;
import com.daldanix.ecsh.R;
import com.daldanix.ecsh.ShopActivity;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.model.AppData;
import com.daldanix.ecsh.model.LightData;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 轻应用
 * */
public class LightAppsAdapter extends BaseAdapter{

	/**
	 * Used to inflate nothing here but to start ShopActivity and AppAll from the click listeners.
	 */
	private Context context;
	private List<LightData> datas;
	ImageLoader mImageLoader ;
	/**
	 * Maps each group title to its apps; getView needs an entry for every title in datas, since a
	 * missing key gives null and the size() call throws.
	 */
	private Map<String,List<AppData>> map;
	private LayoutInflater inflater;
	private List<AppData> appData;
	
	
	
	/**
	 * Keeps references to the caller's lists and map rather than copies, so getCount and getView
	 * see whatever those objects hold at call time.
	 */
	public LightAppsAdapter(Context context,
			LinkedList<LightData> datas,
			List<AppData> appData,
			Map<String,List<AppData>> map) {
		this.context=context;
		this.datas=datas;
		this.appData=appData;
		this.map=map;
		this.inflater=LayoutInflater.from(context);
		// One loader for this adapter, shared by every row and slot.
		mImageLoader = new ImageLoader(context);
			}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its title, button and the sixteen slot views (four slots of image,
		// name, count and favorite) once and stores them in the tag; a recycled row reads them
		// back instead of searching again.
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.adapter_apps, null);
			holder = new ViewHolder();
			holder.tj_title= (TextView)convertView.findViewById(R.id.tj_title);
			holder.tj_serch_all=(Button)convertView.findViewById(R.id.tj_serch_all);
			
			holder.adapter_img=(ImageView)convertView.findViewById(R.id.adapter_img);
			holder.adapter_str=(TextView)convertView.findViewById(R.id.adapter_str);
			holder.tj_count=(TextView)convertView.findViewById(R.id.tj_count);
			holder.tj_favorite=(ImageView)convertView.findViewById(R.id.tj_favorite);
			
			holder.adapter_img1=(ImageView)convertView.findViewById(R.id.adapter_img1);
			holder.adapter_str1=(TextView)convertView.findViewById(R.id.adapter_str1);
			holder.tj_count1=(TextView)convertView.findViewById(R.id.tj_count1);
			holder.tj_favorite1=(ImageView)convertView.findViewById(R.id.tj_favorite1);
			
			holder.adapter_img2=(ImageView)convertView.findViewById(R.id.adapter_img2);
			holder.adapter_str2=(TextView)convertView.findViewById(R.id.adapter_str2);
			holder.tj_count2=(TextView)convertView.findViewById(R.id.tj_count2);
			holder.tj_favorite2=(ImageView)convertView.findViewById(R.id.tj_favorite2);
			
			holder.adapter_img3=(ImageView)convertView.findViewById(R.id.adapter_img3);
			holder.adapter_str3=(TextView)convertView.findViewById(R.id.adapter_str3);
			holder.tj_count3=(TextView)convertView.findViewById(R.id.tj_count3);
			holder.tj_favorite3=(ImageView)convertView.findViewById(R.id.tj_favorite3);
		
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			holder.tj_title.setText(datas.get(position).getTitle());
			// Final so each listener made below keeps the list it was built with, even after this
			// row view is rebound to another group.
			final List<AppData> linkedList=this.map.get(datas.get(position).getTitle());
			// A recycled row first drops the "all" button's listener and the four slots of the group
			// it showed before, so an empty app list shows only the title.
			holder.tj_serch_all.setOnClickListener(null);
			MultiItemAdapter.clearSlot(holder.adapter_img, holder.adapter_str, holder.tj_count, holder.tj_favorite);
			MultiItemAdapter.clearSlot(holder.adapter_img1, holder.adapter_str1, holder.tj_count1, holder.tj_favorite1);
			MultiItemAdapter.clearSlot(holder.adapter_img2, holder.adapter_str2, holder.tj_count2, holder.tj_favorite2);
			MultiItemAdapter.clearSlot(holder.adapter_img3, holder.adapter_str3, holder.tj_count3, holder.tj_favorite3);
			// An empty group skips all filling, so the row keeps its title and cleared slots and
			// the "all" button has no listener.
			if(linkedList.size()>0){
				holder.tj_serch_all.setOnClickListener(new Button.OnClickListener(){

					@Override
					public void onClick(View v) {
						// 搜索全部应用
						Intent intent=new Intent(context, AppAll.class);
						// The title is read from datas when the button is tapped, not when the row
						// was bound, using the captured position.
						intent.putExtra("title", datas.get(position).getTitle());//标题
						// The cast needs the group's list to be Serializable, or a
						// ClassCastException is thrown when the button is tapped.
						intent.putExtra("list", (Serializable) linkedList);
						context.startActivity(intent);
					}
					
				});
				// The branches fill the first min(size, 4) slots in list order, the others stay
				// empty. Size 1 fills slot 0, size 2 fills slots 0 and 1, size 3 fills slots 0 to 2.
				// Size 6 fills slots 0 to 3 and does not show entries 4 and 5.
				if(linkedList.size() >= 1 && linkedList.size() < 2){
					// Size 1: only slot 0 is filled; its icon loads into adapter_img, and slots 1
					// to 3 stay as cleared above.
					mImageLoader.DisplayImage(linkedList.get(0).getIcon(),holder.adapter_img, false);
					holder.adapter_str.setText(linkedList.get(0).getName());
					// The browse count gets the suffix 次, so a count of 12 shows as "12次".
					holder.tj_count.setText(linkedList.get(0).getBrowsenum()+"次"); 
					holder.tj_favorite.setImageResource(R.drawable.shoucang);
					// Tapping the favorite icon opens ShopActivity with this app's agora_id under
					// "agora_id" and its name under "marketName".
					holder.tj_favorite.setOnClickListener(new ImageView.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(context, ShopActivity.class);
							intent.putExtra("agora_id", linkedList.get(0).getAgora_id());
							intent.putExtra("marketName", linkedList.get(0).getName());
							context.startActivity(intent);// 跳转到签场商城
							
						}
					});
				}else if(linkedList.size() >= 2 && linkedList.size() < 3){
					// Size 2: slot 0 is bound as in the one-app case, then slot 1 from index 1.
					mImageLoader.DisplayImage(linkedList.get(0).getIcon(),holder.adapter_img, false);
					holder.adapter_str.setText(linkedList.get(0).getName());
					holder.tj_count.setText(linkedList.get(0).getBrowsenum()+"次"); 
					holder.tj_favorite.setImageResource(R.drawable.shoucang);
					holder.tj_favorite.setOnClickListener(new ImageView.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ShopActivity.class);
							intent.putExtra("agora_id", linkedList.get(0).getAgora_id());
							intent.putExtra("marketName", linkedList.get(0).getName());
							context.startActivity(intent);// 跳转到签场商城
						}
					});
					// Slot 1 uses the views suffixed 1 and the app at index 1, with its own
					// listener for that index.
					mImageLoader.DisplayImage(linkedList.get(1).getIcon(),holder.adapter_img1, false);
					holder.adapter_str1.setText(linkedList.get(1).getName());
					holder.tj_count1.setText(linkedList.get(1).getBrowsenum()+"次"); 
					holder.tj_favorite1.setImageResource(R.drawable.shoucang);
					holder.tj_favorite1.setOnClickListener(new ImageView.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ShopActivity.class);
							intent.putExtra("agora_id", linkedList.get(1).getAgora_id());
							intent.putExtra("marketName", linkedList.get(1).getName());
							context.startActivity(intent);// 跳转到签场商城
						}
					});
				}else if(linkedList.size() >= 3 && linkedList.size() < 4){
					// Size 3: slots 0 to 2 from indexes 0 to 2, each slot bound the same way.
					mImageLoader.DisplayImage(linkedList.get(0).getIcon(),holder.adapter_img, false);
					holder.adapter_str.setText(linkedList.get(0).getName());
					holder.tj_count.setText(linkedList.get(0).getBrowsenum()+"次"); 
					holder.tj_favorite.setImageResource(R.drawable.shoucang);
					holder.tj_favorite.setOnClickListener(new ImageView.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ShopActivity.class);
							intent.putExtra("agora_id", linkedList.get(0).getAgora_id());
							intent.putExtra("marketName", linkedList.get(0).getName());
							context.startActivity(intent);// 跳转到签场商城
						}
					});
					mImageLoader.DisplayImage(linkedList.get(1).getIcon(),holder.adapter_img1, false);
					holder.adapter_str1.setText(linkedList.get(1).getName());
					holder.tj_count1.setText(linkedList.get(1).getBrowsenum()+"次"); 
					holder.tj_favorite1.setImageResource(R.drawable.shoucang);
					holder.tj_favorite1.setOnClickListener(new ImageView.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ShopActivity.class);
							intent.putExtra("agora_id", linkedList.get(1).getAgora_id());
							intent.putExtra("marketName", linkedList.get(1).getName());
							context.startActivity(intent);// 跳转到签场商城
						}
					});
					// Slot 2 is filled only for groups of three or more.
					mImageLoader.DisplayImage(linkedList.get(2).getIcon(),holder.adapter_img2, false);
					holder.adapter_str2.setText(linkedList.get(2).getName());
					holder.tj_count2.setText(linkedList.get(2).getBrowsenum()+"次"); 
					holder.tj_favorite2.setImageResource(R.drawable.shoucang);
					holder.tj_favorite2.setOnClickListener(new ImageView.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ShopActivity.class);
							intent.putExtra("agora_id", linkedList.get(2).getAgora_id());
							intent.putExtra("marketName", linkedList.get(2).getName());
							context.startActivity(intent);// 跳转到签场商城
						}
					});
				}else{
					// Reached only for four or more apps, since sizes 1 to 3 took the branches
					// above and size 0 never enters; only indexes 0 to 3 are read.
					mImageLoader.DisplayImage(linkedList.get(0).getIcon(),holder.adapter_img, false);
					holder.adapter_str.setText(linkedList.get(0).getName());
					holder.tj_count.setText(linkedList.get(0).getBrowsenum()+"次"); 
					holder.tj_favorite.setImageResource(R.drawable.shoucang);
					holder.tj_favorite.setOnClickListener(new ImageView.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ShopActivity.class);
							intent.putExtra("agora_id", linkedList.get(0).getAgora_id());
							intent.putExtra("marketName", linkedList.get(0).getName());
							context.startActivity(intent);// 跳转到签场商城
						}
					});
					mImageLoader.DisplayImage(linkedList.get(1).getIcon(),holder.adapter_img1, false);
					holder.adapter_str1.setText(linkedList.get(1).getName());
					holder.tj_count1.setText(linkedList.get(1).getBrowsenum()+"次"); 
					holder.tj_favorite1.setImageResource(R.drawable.shoucang);
					holder.tj_favorite1.setOnClickListener(new ImageView.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ShopActivity.class);
							intent.putExtra("agora_id", linkedList.get(1).getAgora_id());
							intent.putExtra("marketName", linkedList.get(1).getName());
							context.startActivity(intent);// 跳转到签场商城
						}
					});
					mImageLoader.DisplayImage(linkedList.get(2).getIcon(),holder.adapter_img2, false);
					holder.adapter_str2.setText(linkedList.get(2).getName());
					holder.tj_count2.setText(linkedList.get(2).getBrowsenum()+"次"); 
					holder.tj_favorite2.setImageResource(R.drawable.shoucang);
					holder.tj_favorite2.setOnClickListener(new ImageView.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ShopActivity.class);
							intent.putExtra("agora_id", linkedList.get(2).getAgora_id());
							intent.putExtra("marketName", linkedList.get(2).getName());
							context.startActivity(intent);// 跳转到签场商城
						}
					});
					// Slot 3 is filled only here, so it shows an app only for groups of four or
					// more.
					mImageLoader.DisplayImage(linkedList.get(3).getIcon(),holder.adapter_img3, false);
					holder.adapter_str3.setText(linkedList.get(3).getName());
					holder.tj_count3.setText(linkedList.get(3).getBrowsenum()+"次"); 
					holder.tj_favorite3.setImageResource(R.drawable.shoucang);
					holder.tj_favorite3.setOnClickListener(new ImageView.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ShopActivity.class);
							intent.putExtra("agora_id", linkedList.get(3).getAgora_id());
							intent.putExtra("marketName", linkedList.get(3).getName());
							context.startActivity(intent);// 跳转到签场商城
						}
					});
				}
		
			}
		// The returned view carries its ViewHolder in the tag, which the next recycle of this row
		// relies on.
		return convertView;
	}

	
	/**
	 * Stored in each row's tag; the first slot's views have no suffix and the other three slots
	 * add 1, 2 and 3 to the same names.
	 */
	static class ViewHolder {
		TextView tj_title;
		Button tj_serch_all;
		
		ImageView adapter_img;
		TextView adapter_str;
		LinearLayout linearLayout1;
		TextView tj_count;
		ImageView tj_favorite;
		
		ImageView adapter_img1;
		TextView adapter_str1;
		LinearLayout linearLayout2;
		TextView tj_count1;
		ImageView tj_favorite1;
		
		ImageView adapter_img2;
		TextView adapter_str2;
		LinearLayout linearLayout3;
		TextView tj_count2;
		ImageView tj_favorite2;
		
		ImageView adapter_img3;
		TextView adapter_str3;
		TextView tj_count3;
		ImageView tj_favorite3;
	}	

}
