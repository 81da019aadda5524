/*
 * Builds a loading dialog that touches outside it do not close; the caller shows it and dismisses
 * it.
 */
package com.daldanix.ecsh.component;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中进度框（未显示，由调用方 show/dismiss）
 */
public class ProDialog {

	public static ProgressDialog setProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		// Only touches outside are disabled; the back key can still cancel the dialog, since
		// setCancelable is left at its default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
