/*
 * Shows one enterprise, chosen by the "sid" intent extra, as a cover image over two swipeable
 * tabs, with a call button in the header. onCreate sends a Volley GET, and only when the JSON
 * reply arrives is it parsed by Gson into an Enterprise and the cover, tab headers, pager and call
 * button set up. Before that, or after an error, none of them exist. The header highlight and the
 * pager stay in step: header clicks move the pager, and the page-change listener updates currIndex
 * and the header backgrounds.
 */
package com.daldanix.ecsh;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.daldanix.ecsh.adapter.ListFragmentPagerAdapter;
import com.daldanix.ecsh.common.VolleyUtil;
import com.daldanix.ecsh.component.MyFragmentActivity;
import com.daldanix.ecsh.component.TopMenuHeader;
import com.daldanix.ecsh.model.Enterprise;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EnterpriseActivity extends MyFragmentActivity {
	//滑页面对象--
	private ViewPager viewPager;
	//企业封面头部导航
	private LinearLayout index_nav_txt1,index_nav_txt2;
	/**
	 * Index of the selected page; setCurrentTab highlights this entry, not its argument, so it
	 * must be set first.
	 */
	private int currIndex = 0;
	private List<LinearLayout> tab_title_text;
	public List<Fragment> tabs;
	/**
	 * Background for unselected headers; nav_bg_focus marks the selected one.
	 */
	private int nav_bg = R.drawable.nav_bg2;
	private int nav_bg_focus = R.drawable.nav_bg1;
	private RequestQueue requestQueue;//请求队列
	private NetworkImageView enterpise_cover;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_newenterprise;
	}
	
	//初始化头部导航
		private void InitTextView() {
			index_nav_txt1 = (LinearLayout) findViewById(R.id.index_nav_txt1);
			index_nav_txt2 = (LinearLayout) findViewById(R.id.index_nav_txt2);
			
			tab_title_text = new ArrayList<LinearLayout>();
			tab_title_text.add(index_nav_txt1);
			tab_title_text.add(index_nav_txt2);
			index_nav_txt1.setOnClickListener(new MyOnClickListener(0));
			index_nav_txt2.setOnClickListener(new MyOnClickListener(1));
			// currIndex is still 0 here, so the first header gets highlighted.
			setCurrentTab(0);
		}
		
		//初始化顶部拨打电话控件
		private void initTopMenu(final Enterprise ent) {
			TopMenuHeader topMenu = new TopMenuHeader(getWindow().getDecorView());
			topMenu.topMenuRight.setVisibility(View.VISIBLE);
			topMenu.topMenuRight.setText("拨打");
			topMenu.topMenuRight.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	            	// Places a direct phone call to the enterprise's first telephone number, built
	            	// as a tel: URI.
	            	Intent intentCallTel=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ent.getTel_1().toString()));
	            	startActivity(intentCallTel);
	            }
	        });
			
		}
		
		//初始化enterpise_describe
		public void InitViewPager(Enterprise ent) {
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			tabs = new ArrayList<Fragment>();
			// Both fragments receive the same Enterprise, which they keep in their arguments.
			tabs.add(new EnterpriseDescribeFragment(ent));
			tabs.add(new EnterpriseShowFragment(ent));
			viewPager.setAdapter(new ListFragmentPagerAdapter(getSupportFragmentManager(), tabs));
			viewPager.setCurrentItem(0);
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			// A limit of 2 covers both pages, so neither tab is torn down when the other is shown.
			viewPager.setOffscreenPageLimit(2);//设置预加载页面数量
		}
		
		
		
	      /*
		   * 自定义viewpager适配器
		   * */
		public class MyViewPagerAdapter extends FragmentPagerAdapter{
			public MyViewPagerAdapter(FragmentManager fm) {
				super(fm);
			}
			@Override
			public int getCount() {
				// Page count and pages come from the shared tabs list filled in InitViewPager.
				return tabs.size();
			}
			@Override
			public Fragment getItem(int position) {
				return tabs.get(position);
			}
			@Override
			public CharSequence getPageTitle(int position) {
				return null;
			}
			
		}


		
		/** 
		 * 头部导航,点击事件监听
		 * 当用户在头部导航中点击时，执行跳转事件 
		 */
		private class MyOnClickListener implements View.OnClickListener{
			private int index=0;

			public MyOnClickListener(int i) {
				index=i;
			}
			@Override
			public void onClick(View v) {
				// A tap only moves the pager; the highlight then changes in onPageSelected.
				viewPager.setCurrentItem(index);//用户点击哪个，就跳转到哪个viewpager
			}
		}
		
		//当滑页面发生改变时，执行方法(背景样式的改变，页面视图的改变)
		public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currIndex=position;//页面视图改变后，下标也更改为视图页面的下标
				setCurrentTab(position);//把头部导航样式，也跟着切换
			}
		}
		
		public void setCurrentTab(int index) {
			// Every header is reset to nav_bg, then the one at currIndex gets the focus
			// background, so with two headers currIndex must be 0 or 1.
			for (int i = 0; i < tab_title_text.size(); i++) {//导航只更换背景，不想更换为其他样式（如只换下面的线条）
				tab_title_text.get(i).setBackgroundResource(nav_bg);
			}
			//秒速选择了哪个栏目
			tab_title_text.get(currIndex).setBackgroundResource(nav_bg_focus);
		}
	
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			//获取SID
			Intent intent=this.getIntent();
			setHeader("企业直达");
			
			enterpise_cover = (NetworkImageView) findViewById(R.id.enterpise_cover);
			
			
			// The sid extra must be present, since toString is called on it before the request is
			// built.
			String url = "http://203.0.113.10/appshopcompany/findqiye?sid="+intent.getStringExtra("sid").toString();
			requestQueue = Volley.newRequestQueue(getActivity());
			JsonObjectRequest refreshRequest =  new JsonObjectRequest(Request.Method.GET,
					url,null,  
					new Response.Listener<JSONObject>() {
						
						@Override
						public void onResponse(JSONObject response) {
							   Gson gson = new Gson();
							   // The whole reply maps onto Enterprise; the cover uses the same
							   // placeholder drawable both while loading and on error.
							   final Enterprise ent = gson.fromJson(response.toString(),
					               new TypeToken<Enterprise>() {}.getType());
							   new VolleyUtil(getActivity()).showImageByNetworkImageView(ent.getCover(), enterpise_cover, R.drawable.shop_cover_placeholder, R.drawable.shop_cover_placeholder);
							   InitTextView();
							   InitViewPager(ent);
							   initTopMenu(ent);
						}
						
			        },  
			        new Response.ErrorListener() {
			            @Override
			            public void onErrorResponse(VolleyError error) {  
			            	// An error is only printed, and the page keeps its bare layout with no
			            	// tabs or call button.
			            	System.out.println("sorry,Error");
			            }  
			        }
		        );  
			requestQueue.add(refreshRequest);
			
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Stops the queue's dispatchers when the activity goes away.
			requestQueue.stop();
		}
}
