/*
 * Shows a header and a WebView that loads the Public/about page under the host from
 * Common.getHostName, inside the shared web layout that getContentView returns.
 */
package com.daldanix.ecsh;

import android.os.Bundle;
import android.webkit.WebView;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyActivity;

public class AboutActivity extends MyActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("关于我们");
		WebView mWebView = (WebView) this.findViewById(R.id.mWebView);
		mWebView.loadUrl(Common.getHostName() + "Public/about");
	}
	
	@Override
	protected int getContentView() {
		return R.layout.activity_web;
	}

}
