/*
 * Shows network images asynchronously. DisplayImage first checks a process-wide LruCache; on a
 * miss, one of five daemon threads tries a file in the cache's "image" folder and, unless
 * cacheOnly is set, downloads into it. A decoded bitmap is stored in memory and set on the main
 * thread only if the view still wants that url.
 */
package com.daldanix.ecsh.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.daldanix.ecsh.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步加载网络图片：内存缓存(LruCache) + 应用缓存目录下的文件缓存，在主线程设置到 ImageView
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	/**
	 * Shared by all instances and capped at one eighth of the heap. sizeOf counts bytes, so
	 * entries and cap use the same unit; a 64 MB heap gives 8,388,608 bytes.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			// Daemon threads do not keep the process alive.
			t.setDaemon(true);
			return t;
		}
	});
	/** 每个 ImageView 最后请求的地址，防止列表复用时显示旧图 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private File cacheDir;

	public ImageLoader(Context context) {
		this.context = context;
		cacheDir = new File(context.getCacheDir(), "image");
	}

	/**
	 * @param url 图片地址，可带 !尺寸 后缀，非 http 地址补全图片路径
	 * @param cacheOnly true 时只从缓存读取（列表滚动中）
	 */
	public void DisplayImage(String url, ImageView imageView, boolean cacheOnly) {
		if (url == null || url.trim().length() == 0 || imageView == null) {
			return;
		}
		// A relative path gets the image base path prepended; any url containing "http" anywhere
		// is kept as given.
		if (url.indexOf("http") < 0) {
			url = Common.getImagePath(context) + url;
		}
		// Recorded before the cache check, so a load still running for this view's previous url is
		// ignored when it finishes.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Loader(url, imageView, cacheOnly));
	}

	private class Loader implements Runnable {
		final String url;
		final ImageView imageView;
		final boolean cacheOnly;

		Loader(String url, ImageView imageView, boolean cacheOnly) {
			this.url = url;
			this.imageView = imageView;
			this.cacheOnly = cacheOnly;
		}

		@Override
		public void run() {
			// 不同尺寸(!size)地址不同，各自缓存
			File file = new File(cacheDir, String.valueOf(url.hashCode()));
			// File.length is 0 for a missing file as well as an empty one, and both skip decoding.
			Bitmap bitmap = file.length() > 0 ? BitmapFactory.decodeFile(file.getPath()) : null;
			// With cacheOnly set there is no download, so a miss leaves the view unchanged until a
			// later call without it.
			if (bitmap == null && !cacheOnly && download(file)) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			}
			if (bitmap == null) {
				return;
			}
			memoryCache.put(url, bitmap);
			final Bitmap result = bitmap;
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Skips the bitmap if the view has since been given another url, as happens
					// with recycled list rows.
					if (url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(result);
					}
				}
			});
		}

		private boolean download(File file) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				cacheDir.mkdirs();
				// The data is written to a temporary file and renamed only after the whole body is
				// read, so an interrupted download never sits under the cache name.
				File tmp = new File(cacheDir, file.getName() + "_tmp");
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(tmp);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
				return tmp.renameTo(file);
			} catch (Exception e) {
				Log.d(TAG, "图片下载失败 " + url + ": " + e);
				return false;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
