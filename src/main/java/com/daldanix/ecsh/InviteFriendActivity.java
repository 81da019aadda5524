/*
 * Shows an invite message, the share string and the domain string joined by one space. The button
 * sends that same text through an ACTION_SEND chooser, with the app name as the subject.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldanix.ecsh.component.MyActivity;

/**
 * 邀请好友使用：把邀请语和下载链接通过系统分享发出去。
 */
public class InviteFriendActivity extends MyActivity {

	@Override
	public int getContentView() {
		return R.layout.invitefriend_activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("邀请好友");
		// The value is final so the click listener can capture it. What is shown and what is sent
		// stay identical.
		final String text = getString(R.string.ecsh_share) + " " + getString(R.string.ecsh_domain);
		((TextView) findViewById(R.id.txt_content)).setText(text);
		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, text);
				// The chooser lets the user pick the target app on every share.
				startActivity(Intent.createChooser(intent, "邀请好友"));
			}
		});
	}
}
