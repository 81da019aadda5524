/*
 * Feeds a ViewPager of ad images, with one ImageView per ad built up front in the constructor.
 * Each view is tagged with its index and given a click listener for that index, and the pager
 * later adds and removes these same views by position. A tap first passes a network check, then
 * opens either a shop screen or a web page depending on the ad's url.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daldanix.ecsh.EShopPingWebActivity2;
import com.daldanix.ecsh.ShopShowActivity;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.model.MarketAd;

import java.util.ArrayList;
import java.util.List;

public class MarketAdAdapter extends PagerAdapter  {
	private List<ImageView> adList = new ArrayList<ImageView>();
	private List myList;
	private Context context;
	private int count = 0;
	ImageLoader mImageLoader;

	/**
	 * Each element of list must be a MarketAd, since it is cast here and again on click; a null or
	 * empty list leaves count at 0 and builds no views.
	 */
	public MarketAdAdapter(Context context,List list) {
		super();
		this.context=context;
		mImageLoader = new ImageLoader(context);
		this.myList = list;
		if ((list != null) && (list.size() > 0)) {
			count = list.size();
			for (int i = 0; i < count; i++) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setClickable(true);	//一定添加上	
				iv.setTag(i);
				iv.setOnClickListener(new ImageOnClickListen(i));
				adList.add(iv);
				MarketAd ad = (MarketAd)list.get(i);
				// The icon loads asynchronously into the view already stored at index i.
				mImageLoader.DisplayImage(ad.getPath(), adList.get(i), false);
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity match is enough.
		return view == object;
	}
	public int getCount() {
		return count;
	}
    @Override
    public void finishUpdate(View container) {
    }
    @Override
    public Object instantiateItem(View collection, int position) {
       	((ViewPager)collection).addView(adList.get(position),0);

        return adList.get(position);
    }
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
    @Override
    public Parcelable saveState() {
        // No page state is saved, so restoreState has nothing to read.
        return null;
    }
    @Override
    public void destroyItem(View collection, int position, Object view) {
    	((ViewPager)collection).removeView((ImageView)view);
    }
    class ImageOnClickListen implements View.OnClickListener{
	    int position;
	    public ImageOnClickListen(int _position){
	    	this.position = _position;
	    }
    	@Override
    	public void onClick(View v) {
    		// Nothing happens unless the network check returns true.
    		if(Common.netwrokChecking(context, true)){
        		MarketAd ad = (MarketAd)myList.get(position);
        		String shopId = ad.getAgora_id();
        		// A null or blank agora id ends the tap with no navigation.
        		if (shopId!=null && shopId!=null && shopId.trim().length() > 0) {
        			System.out.println("图片URL"+ad.getUrl());
        			// An empty url or the literal text "null" means there is no page, so
        			// ShopShowActivity opens with the id as "shop_id".
        			if (TextUtils.isEmpty(ad.getUrl()) || ad.getUrl().equals("null") ) {//若为空，则跳转到签场
            			Intent intent = new Intent(context,
            					ShopShowActivity.class);
            			intent.putExtra("shop_id", shopId);
            			context.startActivity(intent);

            		}else{//不为空，则跳转网页
            			if (ad.getUrl()!=null && ad.getUrl().length()>0) {
            				// A real url opens the web screen with the ad name as "title" and the
            				// url as "url".
            				Intent intent=new Intent(context, EShopPingWebActivity2.class);
            				System.out.println("URL头标题名称"+ad.getName());
            				intent.putExtra("title", ad.getName());
            				intent.putExtra("url",ad.getUrl()); 
            				context.startActivity(intent);
            				
            			}
            		}
        		}
        	}
    	}
    }
}
