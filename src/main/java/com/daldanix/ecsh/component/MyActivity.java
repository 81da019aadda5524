/*
 * Base activity: onCreate hides the title bar, sets the subclass's layout, opens the shared
 * preferences with an editor, and records network state and screen size. The helpers set a header,
 * show toasts from any thread, manage one progress dialog and filter rapid repeat clicks.
 */
package com.daldanix.ecsh.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.daldanix.ecsh.R;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.common.PostData;

/**
 * Activity 基类：无标题栏，setContentView(getContentView())，配置、网络状态、屏幕尺寸、提示和进度框
 */
public abstract class MyActivity extends Activity {
	private static final int FAST_CLICK_INTERVAL = 500;
	protected SharedPreferences sp;
	protected SharedPreferences.Editor editor;
	protected Model mModel;
	protected PostData postData = new PostData();
	protected boolean networkState;
	protected ProgressDialog progressDialog;
	protected int widthOfScreen, heightOfScreen;
	/**
	 * Starting at minus the interval lets the first click pass even when elapsedRealtime is under
	 * 500 ms.
	 */
	private long lastClickTime = -FAST_CLICK_INTERVAL;

	protected abstract int getContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why the layout is set only afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getContentView());
		sp = getSharedPreferences(Common.getSharedPreferencesFile(), MODE_PRIVATE);
		editor = sp.edit();
		networkState = Common.netwrokChecking(this, false);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		widthOfScreen = dm.widthPixels;
		heightOfScreen = dm.heightPixels;
	}

	public Activity getActivity() {
		return this;
	}

	/** 设置标题，返回按钮关闭页面 */
	public void setHeader(String title) {
		setHeader(getWindow().getDecorView(), title, this);
	}

	/**
	 * Shared with MyFragment. It tries meddle_title then top_menu_title, and left_back then
	 * top_menu_left, so either header layout works; views that are not found are skipped.
	 */
	static void setHeader(View root, String title, final Activity activity) {
		View titleView = root.findViewById(R.id.meddle_title);
		if (titleView == null) {
			titleView = root.findViewById(R.id.top_menu_title);
		}
		if (titleView instanceof TextView) {
			titleView.setVisibility(View.VISIBLE);
			((TextView) titleView).setText(title);
		}
		View back = root.findViewById(R.id.left_back);
		if (back == null) {
			back = root.findViewById(R.id.top_menu_left);
		}
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	/** 可在任意线程调用 */
	public void showToast(String msg) {
		showMyToast(this, msg);
	}

	/** 可在任意线程调用 */
	public static void showMyToast(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		};
		// Toasts need a Looper thread, so calls from other threads are posted to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	public void createProgressDialog(String msg) {
		createProgressDialog(msg, true);
	}

	/**
	 * Only builds the dialog, and showProgressDialog must follow. A new call replaces the previous
	 * dialog reference.
	 */
	public void createProgressDialog(String msg, boolean cancelable) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
	}

	public void showProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skipped when the activity is finishing, since its window is going away.
				if (progressDialog != null && !isFinishing()) {
					progressDialog.show();
				}
			}
		});
	}

	public void hideProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/** 短时间内重复点击返回 true */
	public boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		// For example, with clicks at 1000 and 1300 ms, the gap of 300 is under 500, so the second
		// click returns true and lastClickTime stays at 1000; a click at 1600 then passes.
		if (time - lastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** 检查网络，无网络时提示 */
	public boolean checkNetworkState() {
		// Passing true lets the check show its no-network prompt, unlike the silent check in
		// onCreate.
		networkState = Common.netwrokChecking(this, true);
		return networkState;
	}
}
