/*
 * Builds one ImageView per Ad in the constructor. Each shows a placeholder until an asynchronous
 * load replaces it with the image at the ad's image address plus imgSize. count is fixed at
 * construction, and instantiateItem and destroyItem only add and remove those prebuilt views in
 * the ViewPager. Tapping a page starts HomeFragmentActivity with newsId and the tapped index.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.daldanix.ecsh.HomeFragmentActivity;
import com.daldanix.ecsh.R;
import com.daldanix.ecsh.common.LogFormat;
import com.daldanix.ecsh.model.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告ViewPager
 * 
 * 
 */
public class ProductViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<ImageView> adList = new ArrayList<ImageView>();
	private ImageView[] imageView = new ImageView[3];
	private int count = 0;
	private int i;
	private AsyncImageLoader imageLoader;
	private List myList;
	protected String imgSize = "";
	protected String newsId= "";

	/**
	 * The first optional argument is the image address suffix and the second is the id sent as
	 * "newsId". A null or empty list gives zero pages.
	 */
	public ProductViewPagerAdapter(final Context context, List list,String... param) {
		this.context = context;
		imageLoader = new AsyncImageLoader();

		myList = list;
		if(param.length >0)
			imgSize = param[0];
		if(param.length >1)
			newsId = param[1];
		if (list != null && list.size() > 0) {

			count = list.size();
			for (i = 0; i < list.size(); i++) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setClickable(true);
				// The tag holds the page index, which the click listener parses back to choose the
				// position it sends.
				iv.setTag(i);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Ad ad = (Ad) myList.get(Integer.parseInt(v.getTag()
								.toString()));
						Intent intent = new Intent(context,HomeFragmentActivity.class);
						intent.putExtra("newsId",newsId);
						intent.putExtra("position", Integer.parseInt(v.getTag().toString()));
						intent.putExtra("title","图片展示");
						context.startActivity(intent);
						
					}
				});
				adList.add(iv);
				// The placeholder is set first so the page shows something until the download
				// finishes.
				adList.get(i).setImageResource(R.drawable.ad_placeholder);
				// Each list element must be an Ad or the cast throws. imgSize is appended with no
				// check on the address.
				setViewImage(context, adList.get(i),((Ad) list.get(i)).getImage()+imgSize);
			}
		}
	}

	/**
	 * 取得界面数量
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 判断是否由对象生成界面
	 */
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void startUpdate(View container) {
	}

	/**
	 * 初始化position位置的界面
	 */
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(adList.get(position), 0);
		// The view is inserted at child index 0 and returned as its own key object.
		return adList.get(position);
	}

	/**
	 * 销毁position位置的界面
	 */
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}

	public void finishUpdate(View container) {
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		// No state is saved, and restoreState ignores whatever it receives.
		return null;
	}

	/**
	 * 对ImageView进行赋值
	 * 
	 * @param context
	 * @param v
	 *            ImageView
	 * @param uri
	 *            网络地址
	 */
	public void setViewImage(final Context context, final ImageView v,
			String uri) {
		Log.e(LogFormat.tag, "url:" + uri + LogFormat.e());
		imageLoader.loadDrawable(context, uri,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// A null drawable or one with no positive intrinsic width is ignored, so
						// the placeholder stays.
						if (imageDrawable != null && imageDrawable.getIntrinsicWidth() > 0) {
							v.setImageDrawable(imageDrawable);
						}
					}
				});
	}
}
