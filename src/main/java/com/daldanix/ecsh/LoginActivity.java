/*
 * Logs a user in by phone and password or by WeChat, then hands the User back to the screen that
 * opened registration/login. The phone path runs login(), which validates input and starts
 * loginThread. loginThread POSTs "appuser/login" and passes the raw reply to handler on the main
 * thread. handler checks status "1", builds User and UserInfo from the same JSON, stores them and
 * the token in Session, then calls loginFinish. The WeChat path sends a SendAuth request and sets
 * wxLogin, and onResume finishes once Session holds a cached user.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.User;
import com.daldanix.ecsh.model.UserInfo;
import com.daldanix.ecsh.util.HttpUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页（RegLoginActivity 的“登录”标签）：手机号密码登录、微信登录、忘记密码。
 * 登录成功后保存 User 与 UserInfo，并以 resultCode 3 和 "user" 返回给 SettingFragment。
 */
public class LoginActivity extends MyActivity {
	public static final String TAG = "LoginActivity";
	public static String WX_APP_ID = "wx0000000000000000";
	public static String WX_SECRET = "YOUR_WX_SECRET";
	public static String WX_CODE = "";
	/**
	 * Static and shared, and recreated and registered on every onCreate.
	 */
	public static IWXAPI wxApi;
	//微信回调是分享还是登录
	public static boolean isShare = false;

	private EditText txtUser;
	private EditText txtPsw;
	/**
	 * Written on the main thread in login() before the thread starts, so loginThread reads the
	 * values current at the tap.
	 */
	private String phonenum;
	private String pwd;
	/**
	 * Set only by the WeChat button and cleared in onResume before loginFinish, so one WeChat
	 * login finishes the screen only once.
	 */
	private boolean wxLogin = false;

	@Override
	public int getContentView() {
		return R.layout.activity_login;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API is registered with the app id before any sendReq.
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);

		txtUser = (EditText) findViewById(R.id.txt_login_user);
		txtPsw = (EditText) findViewById(R.id.txt_login_psw);
		findViewById(R.id.btn_login_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns early when isFastDoubleClick() is true, so a tap it flags starts no
				// request.
				if(isFastDoubleClick())return ;
				login();
			}
		});
		findViewById(R.id.weixin_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShare = false;
				wxLogin = true;
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "ecsh_login";
				// The result comes back outside this activity; onResume picks it up.
				wxApi.sendReq(req);
			}
		});
		TextView btnResetPwd = (TextView) findViewById(R.id.btnResetPwd);
		btnResetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btnResetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ResetPwdActivity.class));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 微信登录回来时 WXEntryActivity 已经保存了用户
		if (wxLogin && Session.getCachedUser() != null) {
			// The flag is cleared first so a later onResume cannot call loginFinish again.
			wxLogin = false;
			loginFinish(Session.getCachedUser());
		}
	}

	void login(){
		phonenum = txtUser.getText().toString().trim();
		pwd = txtPsw.getText().toString().trim();
		// Both fields are trimmed and checked in order, phone first. An all-space entry counts as
		// empty.
		if(phonenum.length()==0){
			showToast("手机号码不能为空");
			return ;
		}
		if(pwd.length()==0){
			showToast("密码不能为空");
			return ;
		}
		if(!Common.netwrokChecking(this, true)){
			return ;
		}
		// The network call runs off the main thread. Its reply comes back through handler.
		new Thread(loginThread).start();
	}

	Runnable loginThread = new Runnable() {
		@Override
		public void run() {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phonenum", phonenum);
			map.put("password", pwd);
			// On a null or empty reply it shows a toast and sends no message, so the screen stays
			// open.
			String str = HttpUtil.doPost("appuser/login", map);
			if (str == null || str.equals("")) {
				showToast("网络异常");
				return;
			}
			Message msg = handler.obtainMessage();
			msg.obj = str;
			handler.sendMessage(msg);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String str = (String) msg.obj;
			Map<?, ?> result = Common.stringToMap(str);
			// String.valueOf lets a status of 1 pass whether the map holds an Integer or the
			// String "1". A missing status or an unparsable reply counts as a failure.
			if (result == null || !"1".equals(String.valueOf(result.get("status")))) {
				// Shows the server's "info" text when present, otherwise "登录失败".
				showToast(result == null || result.get("info") == null ? "登录失败" : result.get("info").toString());
				return;
			}
			Gson gson = new Gson();
			// The same JSON is read twice, once into User and once into UserInfo.
			User user = gson.fromJson(str, User.class);
			UserInfo info = gson.fromJson(str, UserInfo.class);
			Session.setUser(user, LoginActivity.this);
			Session.setUserInfo(info, LoginActivity.this);
			// Member 接口以 PHPSESSID=token 识别登录用户
			Session.setSessionId(info.getToken());
			Log.i(TAG, "登录成功 " + str);
			showToast("登录成功");
			loginFinish(user);
		}
	};

	/**
	 * 把登录的用户返回给打开 RegLoginActivity 的页面，并关闭整个注册/登录页。
	 */
	void loginFinish(User user) {
		Intent intent = new Intent();
		intent.putExtra("user", user);
		// getParent() is non-null when this runs embedded in RegLoginActivity. The cast assumes
		// that parent type, and the result and finish go to the parent so the whole
		// registration/login screen closes.
		if (getParent() != null) {
			((RegLoginActivity) getParent()).setReging(false);
			getParent().setResult(3, intent);
			getParent().finish();
		} else {
			setResult(3, intent);
			finish();
		}
	}
}
