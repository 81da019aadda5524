/*
 * Base for activities that host support-library fragments: onCreate hides the title bar and
 * inflates the layout id the subclass supplies, while the header and toast helpers hand this
 * activity, or its decor view, to static methods on MyActivity.
 */
package com.daldanix.ecsh.component;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * 含 support Fragment 的 Activity 基类：无标题栏，setContentView(getContentView())
 */
public abstract class MyFragmentActivity extends FragmentActivity {

	protected abstract int getContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, because the framework
		// throws once content has been added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getContentView());
	}

	public Activity getActivity() {
		return this;
	}

	public void setHeader(String title) {
		MyActivity.setHeader(getWindow().getDecorView(), title, this);
	}

	/** 可在任意线程调用 */
	public void showToast(String msg) {
		MyActivity.showMyToast(this, msg);
	}
}
