/*
 * Adapts a list of maps into rows of the left category list, showing each map's text under one key
 * and drawing one row as selected. The selected position is held in the static selectedId, so
 * every instance shares one selection. changeSelected moves that selection and redraws the list.
 * getCount returns ItemNum, which starts as the list size and can be replaced through setItemNum.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldanix.ecsh.R;

import java.util.List;
import java.util.Map;

/**
 * Level1Adapter.java
 * @Description:  最左侧ListView的适配器
 */
public class Level1Adapter extends BaseAdapter {

	/**
	 * Shared by every Level1Adapter and read in getView; it starts at 0, so the first row is drawn
	 * selected until changeSelected moves it.
	 */
	public static int selectedId = 0;
	private LayoutInflater mInflater;
	private int ItemNum = 5; // LeftList的选项数目
	private List <Map <String, Object>> list;
	/**
	 * Key used to read each row's text from its map; the three-argument constructor can replace
	 * it.
	 */
	private String cat_name = "cat_name";
	private boolean isSingle = false;
	
	public Level1Adapter(Context context, List<Map<String, Object>> list) {
		Log.d("ecshdata","come to setAdapter");
		ItemNum = list.size();
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public Level1Adapter(Context context, List<Map<String, Object>> list, String cat_name) {
		this(context, list);
		// Rows then read their text under the given key instead of "cat_name".
		this.cat_name = cat_name;
	}
	public Level1Adapter(Context context, List<Map<String, Object>> list, boolean isSingle) {
		this(context, list);
		// isSingle only picks which selected background the chosen row gets.
		this.isSingle = isSingle;
	}
	
	public int getViewTypeCount() {
		// Every row has the one layout mylist_item, so there is one view type whatever the row count.
		return 1;
	}
	public int getCount() {
		return ItemNum;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mylist_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.bg = (LinearLayout) convertView.findViewById(R.id.bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (Level1Adapter.selectedId == position) {
			if (isSingle)
				holder.bg.setBackgroundResource(R.drawable.level1_tablecell_selected_single);
			else
				holder.bg.setBackgroundResource(R.drawable.level1_tablecell_selected);
		} else {
			holder.bg.setBackgroundResource(R.drawable.level1_tablecell_bg);
		}
		
		// Needs a non-null value under cat_name in each map, or toString throws.
		holder.name.setText(list.get(position).get(cat_name).toString());
		return convertView;
	}

	public class ViewHolder {
		TextView name;//左边ListView中文本
		LinearLayout bg; //左边ListView中item的布局
	}
	
	
	public void changeSelected(int positon) { // 刷新方法
		// An unchanged position returns without a redraw; otherwise every visible row rebinds, so
		// the old row loses the selected background.
		if (positon != Level1Adapter.selectedId) {
			Level1Adapter.selectedId = positon;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * getView reads list.get(position) for every position below this count, so num must not exceed
	 * the list size.
	 */
	public void setItemNum (int num) { 
		ItemNum = num;
	}
	
}
