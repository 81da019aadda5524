/*
 * Displays network images in a NetworkImageView through Volley. The constructor picks a request
 * queue: Session's shared one when it exists, otherwise a new one of its own. Each display call
 * wraps a memory-bounded bitmap cache in an ImageLoader on that queue and hands the loader and URL
 * to the view.
 */
package com.daldanix.ecsh.common;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.daldanix.ecsh.component.Session;

/**
 * Volley 网络图片显示
 */
public class VolleyUtil {
	private Context context;
	private RequestQueue requestQueue;//请求队列

	public VolleyUtil(Context context) {
		this.context = context;
		requestQueue = Session.getRequestQueue();
		if (requestQueue == null) {
			// A new queue is made only when Session has none, and it stays with this instance.
			requestQueue = Volley.newRequestQueue(context);
		}
	}

		//Volley中封装的缓存方法--数据缓存方法(请求队列)
		public void showImageByNetworkImageView(String imageUrl,NetworkImageView networkImageView,
				int defaultImageResId,int errorImageResId){
			ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));   
			// 获取当前进程的可用内存（单位MB）
			int memClass = am.getMemoryClass();
			// 缓存大小为当前进程可用内存的1/8  
			final int cacheSize = 1024 * 1024 * memClass / 8;   
			// Entries are weighed by row bytes times height, so the limit counts bitmap memory.
			final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(cacheSize) {   
				@Override
				protected int sizeOf(String key, Bitmap value) {   
					// 必须重写此方法，来测量Bitmap的大小  
					return value.getRowBytes() * value.getHeight();   
				} 
			}; 
			ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {					 			 
			    @Override 
			    public Bitmap getBitmap(String key) { 
			        return lruCache.get(key);
			    } 
			
			    @Override 
			    public void putBitmap(String key, Bitmap bitmap) {
			        lruCache.put(key, bitmap); 
			    } 
			}; 

	 		ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache); 
			// The placeholder and error images are set before setImageUrl, which starts the load,
			// so they apply to it.
			networkImageView.setDefaultImageResId(defaultImageResId);
			networkImageView.setErrorImageResId(errorImageResId);
	 		networkImageView.setTag("url");
			networkImageView.setImageUrl(imageUrl, imageLoader);
		}
}
