/*
 * Placeholder drawable that draws whatever the drawable field holds, and draws nothing while the
 * field is null.
 */
package com.daldanix.ecsh.common;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 网络图片占位，图片下载完成后替换 drawable
 */
public class URLDrawable extends BitmapDrawable {
	protected Drawable drawable;

	public URLDrawable() {
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}
}
