/*
 * Supplies images to Android's Html image callback. getDrawable returns a placeholder URLDrawable
 * that reserves a box 80% of the screen width wide and 300 pixels high, and starts an asynchronous
 * load. When the image arrives, the callback scales it to fit that box, swaps it into the
 * placeholder and invalidates the host view so the text redraws. get43DrawableByPath and
 * drawableToBitmap are helpers that rasterize a drawable and rescale it to the width viewW.
 */
package com.daldanix.ecsh.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.daldanix.ecsh.R;
import com.daldanix.ecsh.adapter.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class URLImageParser implements Html.ImageGetter {
	/**
	 * Box width, set in the constructor to 8/10 of the display width; viewH below is the fixed box
	 * height.
	 */
	int viewW;
	int viewH = 300;
	private Activity context;
	private View view;
	AsyncImageLoader imageLoader = new AsyncImageLoader();
	List<URLDrawable> list = new ArrayList<URLDrawable>();

	/***
	 * Construct the URLImageParser; loaded images invalidate the given view
	 * so it redraws.
	 */
	public URLImageParser(Activity c, View view) {
		this.context = c;
		this.view = view;
		Display display = context.getWindowManager().getDefaultDisplay();
		viewW = display.getWidth() * 8 / 10;

	}

	@Override
	public Drawable getDrawable(String source) {
		final URLDrawable d = new URLDrawable();
		// The loading image stands in until the asynchronous callback replaces d.drawable.
		d.drawable = context.getResources().getDrawable(
				R.drawable.public_loading);
		imageLoader.loadDrawable(this.context, source,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String t) {
						if (imageDrawable != null
								&& imageDrawable.getIntrinsicWidth() > 0) {
							Log.d("ecshdata", "image not null:" + imageDrawable);							
							int x = 0;
							int y = 0;

							int width = imageDrawable.getIntrinsicWidth();
							int height = imageDrawable.getIntrinsicHeight();
							// fit within viewW x viewH, centred horizontally
							if (width > viewW) {
								height = viewW * height / width;
								width = viewW;
							} else {
								x = (viewW - width) / 2;
							}
							if (height > viewH) {
								width = viewH * width / height;
								height = viewH;
								x = (viewW - width) / 2;
							}
							Log.d("nimei","3 "+width+" "+height+" "+x+" "+y);
							// The bounds carry the horizontal centring offset x, while y stays 0.
							imageDrawable.setBounds(x, y, x + width, y + height);
							 d.drawable = imageDrawable;
							// Invalidating the host view makes it redraw so the loaded image
							// replaces the loading placeholder.
							URLImageParser.this.view.invalidate();
						}
					}
				});

		// The placeholder reserves the full viewW x viewH box before the image arrives.
		d.setBounds(0, 0, viewW, viewH);
		return d;
	}

	/**
	 * Scales uniformly so the width equals viewW: with viewW 576, a 400x300 image scales by 1.44
	 * to 576x432, and the height is not capped at viewH.
	 */
	public BitmapDrawable get43DrawableByPath(Drawable imageDrawable) {
		Bitmap imageBitMap = drawableToBitmap(imageDrawable);
		float scaleWidth = (float) viewW / (float) imageBitMap.getWidth();
		Log.d("nimei",
				"1: " + viewW + " " + viewH + " " + imageBitMap.getWidth()
						+ " " + imageBitMap.getHeight() + " " + scaleWidth);

		Matrix m = new Matrix();
		m.postScale(scaleWidth, scaleWidth);
		imageBitMap = Bitmap.createBitmap(imageBitMap, 0, 0,
				imageBitMap.getWidth(), imageBitMap.getHeight(), m, true);
		BitmapDrawable bitMapDrawable = new BitmapDrawable(imageBitMap);
		Log.d("nimei", "2: "+bitMapDrawable.getIntrinsicWidth() + " " + bitMapDrawable.getIntrinsicHeight());
		bitMapDrawable.getIntrinsicHeight();

		return bitMapDrawable;
	}

	public Bitmap drawableToBitmap(Drawable drawable) // drawable 转换成bitmap
	{
		int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565; // 取drawable的颜色格式
		// Bitmap.createBitmap rejects zero or negative sizes, so the drawable needs a positive
		// intrinsic width and height.
		Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应bitmap
		Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把drawable内容画到画布中
		return bitmap;
	}
}
