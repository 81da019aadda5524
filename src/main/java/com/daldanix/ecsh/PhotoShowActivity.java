/*
 * Shows a swipeable full-screen gallery of the photo list kept in the session, starting at the
 * position passed in the intent. The header shows the current page as "n / total" and is updated
 * each time a page is selected. The pager adapter maps each photo map's path, describe and
 * filename keys onto the image and text views of each page.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.ProductPagerAdapter;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.views.HackyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoShowActivity extends MyActivity {

	private Button left_back;
	private TextView meddle_title;
	private TextView curPage;
	private HackyViewPager mViewPager;
	protected List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
    
	protected PagerAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = Session.getPhotoList();
		Intent intent=getIntent();
		int position = intent.getIntExtra("position", 0);
		left_back = (Button) findViewById(R.id.left_back);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		// Position is zero-based, so it is shown plus one; position 2 of 5 photos reads "3 / 5".
		meddle_title.setText((position+1)+" / "+result.size());
		left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		curPage = (TextView) findViewById(R.id.curPage);
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
					// An empty list shows a total of 1 instead of 0, so the header reads "1 / 1"
					// rather than "1 / 0".
					meddle_title.setText((mViewPager.getCurrentItem()+1)+" / "+(result.size()==0?1:result.size()));
			}
		});
		
		// describe is bound twice, once to the short and once to the full description view.
		mAdapter = new ProductPagerAdapter(this,
				result,
				R.layout.adapter_product_img,
			    new String[] { "path","describe","filename","describe" },
			    new int[] { R.id.product_image,R.id.product_desc,R.id.product_name_full,R.id.product_desc_full });
		mViewPager.setAdapter(mAdapter);
		// Set after the adapter so the page to jump to exists; the header for this first page was
		// already set above.
		mViewPager.setCurrentItem(position);
	}
	@Override
	protected int getContentView()
    {
    	return R.layout.activity_photo_show;
    }
}
