/*
 * Lists one level of a category tree and drills down on tap. Intent extras can override module,
 * parent_id and show_mode, which otherwise stay "NewsCat", "0" and "0". module, parent_id and a
 * ukey from Common.getUkey go into postData before setAdapter and init run. A row whose "child"
 * value is "1" opens another CategoryActivity one level deeper, and any other row opens
 * NewsActivity for that category.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.daldanix.ecsh.adapter.MySimpleAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyListActivity;

public class CategoryActivity extends MyListActivity{
	protected String module="NewsCat";
	protected String parent_id="0"; 
	protected String show_mode="0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		setHeader(intent.getStringExtra("title"));
		if(intent.getStringExtra("module")!=null){
			this.module=intent.getStringExtra("module");
		}
		if(intent.getStringExtra("parent_id")!=null){
			this.parent_id=intent.getStringExtra("parent_id");
		}
		if(intent.getStringExtra("show_mode")!=null){
			this.show_mode=intent.getStringExtra("show_mode");
		}
        postData.add("m", this.module).add("parent_id",this.parent_id).add("ukey", Common.getUkey(this));
		setAdapter();
		this.init();
		
	}

	public void setAdapter(){
		// Each row displays only cat_name in adapter_text1. The other values in a result row, such
		// as cat_id, child and show_mode, are read only when the row is tapped.
		mAdapter = new MySimpleAdapter(
				this,
				result,
				R.layout.adapter_news_activity_3,
				new String[] {"cat_name" },
				new int[] { R.id.adapter_text1} );
	}
	


	@Override
	// 列表点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For example, a row with child "1" and cat_id "12" reopens this screen with parent_id
		// "12" and the same module. A row lacking "child", "cat_id", "cat_name" or "show_mode"
		// throws on toString.
		if (result.get(position).get("child").toString().equals("1")) {
			Intent intent2 = new Intent(CategoryActivity.this, CategoryActivity.class);
			intent2.putExtra("module", this.module);
			intent2.putExtra("parent_id", result.get(position).get("cat_id").toString());
			intent2.putExtra("title", result.get(position).get("cat_name").toString());
			intent2.putExtra("show_mode", result.get(position).get("show_mode").toString());
			startActivity(intent2);
		} else {
			Intent intent2 = new Intent(CategoryActivity.this, NewsActivity.class);
			intent2.putExtra("cat_id", result.get(position).get("cat_id").toString());
		    intent2.putExtra("title", result.get(position).get("cat_name").toString());
		    intent2.putExtra("show_mode", result.get(position).get("show_mode").toString());
		    startActivity(intent2);
		}
		
	}

	@Override
	public int getContentView() {
		return R.layout.activity_news;
	}
}
