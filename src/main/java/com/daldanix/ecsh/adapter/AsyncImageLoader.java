/*
 * Loads images for views off the main thread: loadDrawable queues a task on a thread pool that
 * calls loadImageFromUrl, stores the result as a soft reference in a map keyed by URL, and posts
 * the Drawable to a Handler that calls the caller's ImageCallback. loadImageFromUrl derives a file
 * name from the URL's last path segment, moving any part from a '!' onward into a size
 * subdirectory, picks a directory on external storage or under the app's data directory, and
 * either decodes the cached file or downloads it first through a temporary file that is then
 * renamed.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daldanix.ecsh.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader {
	/**
	 * Written from pool threads, hence the synchronized wrapper; soft references let the runtime
	 * drop cached drawables under memory pressure.
	 */
	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	private ThreadPoolExecutor executor;
	private static final String TAG = "business";
	private BlockingQueue queue;

	public AsyncImageLoader() {
		queue = new LinkedBlockingQueue();
		// Because the queue is an unbounded LinkedBlockingQueue, the pool never grows past its 30
		// core threads; further tasks wait in the queue.
		executor = new ThreadPoolExecutor(30, 50, 1, TimeUnit.SECONDS, queue);
	}

	public AsyncImageLoader(int corePoolSize, int maximumPoolSize,
			long keepAlive) {
		queue = new LinkedBlockingQueue();
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
				keepAlive, TimeUnit.SECONDS, queue);
	}

	public AsyncImageLoader(int corePoolSize, int maximumPoolSize,
			long keepAlive, TimeUnit timeUnit) {
		queue = new LinkedBlockingQueue();
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
				keepAlive, timeUnit, queue);
	}

	/**
	 * Always returns null; the image arrives later through imageCallback on the calling thread,
	 * because the no-argument Handler binds to that thread's Looper, so this must be called from a
	 * thread that has one, normally the main thread.
	 */
	public Drawable loadDrawable(final Context context, final String imageUrl,
			final ImageCallback imageCallback) {
		imageCache.containsKey(imageUrl);
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				Log.d("ecshdata", "msg:" + message.obj + ",imageUrl:" + imageUrl);
				// A failed download or decode yields a null drawable, and then the callback is not
				// called at all.
				if (message.obj != null)
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		Log.d("ecshdata", "runnable");
		executor.execute(new Runnable() {
			public void run() {
				Drawable drawable = loadImageFromUrl(context, imageUrl);
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		});
		return null;
	}

	/**
	 * Blocking and static: returns the decoded image, or null for a null URL, a failed download or
	 * a decode that ran out of memory.
	 */
	public static Drawable loadImageFromUrl(Context context, String imageUrl) {
		if (imageUrl == null)
			return null;

		Drawable d = null;

		// 根据url生成文件名
		String filename = "";
		String picSize = "";
		Log.d("ecshdata", "imageUrl:" + imageUrl);
		if (imageUrl != null && imageUrl.length() != 0) {
			// For ".../pic/abc.jpg!200" the file name becomes "abc.jpg" and picSize "!200", so
			// each size of the same picture lands in its own subdirectory.
			filename = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			int l = filename.lastIndexOf("!");
			// l > 0 rather than l >= 0, so a name that starts with '!' is kept whole.
			if (l > 0) {
				picSize = filename.substring(l);
				filename = filename.substring(0, l);
			}
		}

		// 取sd卡路径，不可用时改用应用目录并创建
		File path = Common.getsdCardPath("/"
				+ Common.getModule(context) + "/image/" + picSize + "/");
		if (path == null) {
			path = new File(context.getCacheDir().getParentFile().toString()
					+ "/image/" + picSize);
			// If creating the directory throws, files go straight into the cache directory and the
			// size suffix is appended to the name instead, so different sizes still get different
			// files.
			try {
				if (!path.exists()) {
					path.mkdirs();
				}
			} catch (Exception e) {
				Log.d("ecshdata", path.toString() + "目录创建失败");
				path = context.getCacheDir();
				filename += picSize;
			}
		}

		// 文件名规整
		String imagePath = path + "/" + filename;
		Log.d("ecshdata", "imagePath = " + imagePath);

		File file = new File(path, filename);

		// 相对路径补全为完整地址
		if (imageUrl.indexOf("http") < 0)
			imageUrl = Common.getImagePath(context) + imageUrl;

		// A missing, directory or zero-length file counts as not cached and triggers a download.
		if (!file.exists() || file.isDirectory() || !(file.length() > 0)) {
			try {
				Log.d("ecshdata", "图片不存在,远程读取,URL: " + imageUrl);
				// 将流保存成文件
				File tmpFile = new File(path, filename + "_tmp");
				try (InputStream inputStream = new URL(imageUrl).openStream();
						FileOutputStream fileOutputStream = new FileOutputStream(tmpFile)) {
					int i = inputStream.read();
					while (i != -1) {
						fileOutputStream.write(i);
						i = inputStream.read();
					}
				}

				Log.d("nimei", "文件读取完成，重命名");
				tmpFile.renameTo(file);
				Log.d("nimei", "文件读取完成，重命名完成");

				// Catching OutOfMemoryError turns an image too large to decode into a null result
				// instead of killing the pool thread.
				try {
					d = Drawable.createFromPath(file.toString());
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Log.d("nimei", "文件太大..");
				}

			} catch (IOException e) {
				Log.d("ecshdata", e.toString() + "图片下载及保存时出现异常~~~!!!");
				imageUrl.indexOf(Common.getHostName());
			}
		} else {
			Log.d("ecshdata", "图片存在,本地读取,URL: " + file.toString());
			try {
				d = Drawable.createFromPath(file.toString());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Log.d("nimei", "文件太大啦~");
			}
		}
		return d;

	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
