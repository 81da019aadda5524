/*
 * Backs a ViewPager of advertisement images. The constructor builds one clickable ImageView per
 * SupplyAd up front and starts loading each image from getBy1; the pager then only attaches and
 * detaches these prebuilt views. A tap on a page checks the network and opens WebActivity with the
 * ad's title and URL. The page count is fixed when the adapter is built.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.daldanix.ecsh.WebActivity;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.model.SupplyAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses warnings for the View-based PagerAdapter overloads used below.
 */
@SuppressWarnings("deprecation")
public class EConvenienceViewPagerAdapter extends PagerAdapter{
	private List<ImageView> adList = new ArrayList<ImageView>();
	private Context context;
	/**
	 * Stays 0 for a null or empty list, leaving the pager with no pages; later changes to myList
	 * are not reflected.
	 */
	private int count=0;
	private List<SupplyAd> myList;
	ImageLoader mImageLoader ;
	public EConvenienceViewPagerAdapter(Context context,List<SupplyAd> myList){
		this.context = context;
		mImageLoader = new ImageLoader(context);
		this.myList = myList;
		if(myList!=null && myList.size()>0){
			count = myList.size();
			for(int i=0;i<count;i++){
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setClickable(true);
				// The page index is kept in the tag and in the listener, which uses it to find the
				// ad on click.
				iv.setTag(i);
				iv.setOnClickListener(new ImageOnClickListen(i));
				
				adList.add(iv);
				mImageLoader.DisplayImage(myList.get(i).getBy1(),adList.get(i), false);
			}
			
		}
	}
	@Override
	public int getCount() {
		return count;
	}
	
	/**
	 * Adds the prebuilt view for position to the pager and returns that same view as the page key,
	 * which isViewFromObject matches by identity.
	 */
	@Override
	public Object instantiateItem(View collection, int position) {
		((ViewPager)collection).addView(adList.get(position),0);
		return adList.get(position);
	}
	
	/**
	 * Detaches the view but keeps it in adList so the page can be attached again.
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager)collection).removeView((ImageView)view);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	@Override
	public void finishUpdate(View container) {}
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}
	/**
	 * Returning null means no page state is saved, and restoreState ignores what it receives.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}
	class ImageOnClickListen implements View.OnClickListener{
		int position;
		public ImageOnClickListen(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Nothing opens when the network check fails, and an ad without a URL is ignored as
			// well.
			if(Common.netwrokChecking(context, true)){
				SupplyAd ad= myList.get(position);
				String url = ad.getUrl();
				String title = ad.getName();
				if(url!=null && url.length()>0){
					// WebActivity receives the page through the title and url extras.
					Intent web = new Intent(context, WebActivity.class);
					web.putExtra("title", title);
					web.putExtra("url", url);
					context.startActivity(web);
				}
			}
			
		}
		
	}
}
