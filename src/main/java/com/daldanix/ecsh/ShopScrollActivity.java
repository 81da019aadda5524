/*
 * Hosts ShopActivity inside this screen's layoutAllfb area, below a top bar titled with the
 * category name. The incoming intent is retargeted to ShopActivity and started through the group's
 * LocalActivityManager, so every extra it carried reaches the embedded screen along with the
 * category. The embedded window's decor view is then added to the layout.
 */
package com.daldanix.ecsh;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daldanix.ecsh.component.TopMenuHeader;
import com.daldanix.ecsh.model.ShopCategory;

public class ShopScrollActivity extends ActivityGroup{
	private LinearLayout layoutAllfb;
	
	ShopCategory category;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_scroll);
		
		Intent intent =  getIntent();
		
		// The "category" extra must be present, because its name is read for the title without a
		// null check.
		category = (ShopCategory)getIntent().getSerializableExtra("category");
		
		TopMenuHeader topMenu = new TopMenuHeader(getWindow().getDecorView());
		topMenu.topMenuTitle.setText(category.getCat_name());
		topMenu.topMenuLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topMenu.topMenuRight.setVisibility(View.VISIBLE);
		topMenu.topMenuRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
			}
		});
		
		layoutAllfb = (LinearLayout) findViewById(R.id.layoutAllfb);
		LocalActivityManager mLocalActivityManager = getLocalActivityManager();
		mLocalActivityManager.getActivity("allfb");
		// The container is emptied first so that it holds only the embedded screen's view.
		layoutAllfb.removeAllViews();

		// Reusing getIntent() keeps the caller's extras, and "allfb" names the embedded activity
		// within the manager.
		intent.setClass(this, ShopActivity.class);
		intent.putExtra("category", category);
		Window mWindow = mLocalActivityManager.startActivity("allfb", intent);
		View mView = mWindow.getDecorView();
		layoutAllfb.addView(mView);
		layoutAllfb.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
		RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
	}
}
