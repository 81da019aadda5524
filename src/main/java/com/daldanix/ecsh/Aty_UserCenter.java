/*
 * Shows the logged-in user's nickname, phone number and avatar, read from Session. When Session
 * has no user, it shows a toast, opens RegLoginActivity and closes itself, so the login screen
 * replaces this one.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldanix.ecsh.component.ImageLoader;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.User;

/**
 * 刷脸用户中心：显示已登录的用户；未登录时先去注册/登录。
 */
public class Aty_UserCenter extends MyActivity {

	@Override
	public int getContentView() {
		return R.layout.aty_usercenter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		User user = Session.getUser(this);
		// The early return comes before setHeader and any findViewById. A finished activity with
		// no user therefore binds nothing.
		if (user == null) {
			showToast("您还未登陆~!");
			startActivity(new Intent(this, RegLoginActivity.class));
			finish();
			return;
		}
		setHeader("刷脸");
		((TextView) findViewById(R.id.tv_name)).setText(user.getNickname());
		((TextView) findViewById(R.id.tv_phonenum)).setText(user.getPhonenum());
		new ImageLoader(this).DisplayImage(user.getAvatar(), (ImageView) findViewById(R.id.avatarimg), false);
	}
}
