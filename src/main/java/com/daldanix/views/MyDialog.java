/*
 * A Dialog built from a theme and a content view, given a fixed pixel size and centred on screen
 * by editing its window's layout attributes.
 */
package com.daldanix.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 指定宽高(像素)与内容视图的居中对话框
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int width, int height, View layout, int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		params.gravity = Gravity.CENTER;
		// The attributes are written back so the window applies the new size and gravity.
		window.setAttributes(params);
	}
}
