/*
 * Shows the server's check result for a scanned code in a web view. The scanned text arrives in
 * the strResult extra, is URL-encoded and sent as the code parameter. A progress dialog stays up
 * until the page finishes loading, or is dismissed at once with a toast when there is no network.
 * The right header button reopens the scanner and finishes this screen, so the old result is not
 * left on the back stack.
 */
package com.daldanix.ecsh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyActivity;

/**
 * 二维码扫描结果
 * 
 */
public class QRCodeResultActivity extends MyActivity {
	ProgressDialog progressDialog;
	Handler handler;
	String code;
	WebView wvResult;
	private Button left_back, menu_right;
	private TextView meddle_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		left_back = (Button) findViewById(R.id.left_back);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		menu_right = (Button) findViewById(R.id.top_menu_right);
		meddle_title.setText("识别结果");
		left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 重拍 返回重拍
		menu_right.setText("重拍");
		menu_right.setVisibility(View.VISIBLE);
		menu_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(QRCodeResultActivity.this,
						QRCodeActivity.class);
				startActivity(it);
				finish();
			}
		});
		code = getIntent().getStringExtra("strResult");
		// Shown before the check starts and dismissed in onPageFinished, or at once without a network.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.load));
		progressDialog.show();
		wvResult = (WebView) findViewById(R.id.result);
		wvResult.setWebViewClient(new MyWebViewClient());
		//验证二维码
		if (networkState) {
			// Uri.encode escapes characters that would break the query, such as spaces or an
			// ampersand in the scanned text.
			wvResult.loadUrl(Common.getHostName()+"/Product/checkCode?code="+Uri.encode(code));
		} else {
			progressDialog.dismiss();
			showToast("网络错误，查询失败!!");
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_qrcode_result;
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the web view follow links itself instead of handing them to
			// another app.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs for every finished page, including links followed inside the view, and dismiss
			// on an already dismissed dialog does nothing.
			progressDialog.dismiss();
		}
	}

}
