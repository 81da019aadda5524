/*
 * Drives a three-step password reset: request an SMS code for a phone number, check the typed code
 * against the code the server returned, then post a new password. Network calls run on worker
 * threads (verifyThread, addThread), which send their parsed replies to handler with what 0 for
 * the SMS reply and 1 for the reset reply; handler then updates the step labels, dialogs and
 * countdown on the main thread. sendMark is shared across these threads to block a second request
 * while one is pending. All ways of leaving the screen go through mFinish, which asks for
 * confirmation once a phone number has been read.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.model.ResetPwdUserInfo;
import com.daldanix.ecsh.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends MyActivity {
	public static final String TAG = "ResetPwdActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 标题栏设置
		this.left_back = (Button) this.findViewById(R.id.left_back);
		this.meddle_title = (TextView) this.findViewById(R.id.meddle_title);
		this.meddle_title.setText("重置密码");
		// finish() is overridden below, so this back button also ends up in mFinish and may show
		// the confirmation dialog.
		this.left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ResetPwdActivity.this.finish();
			}
		});

		builder = new AlertDialog.Builder(this);

		layoutGetVerify = (LinearLayout) findViewById(R.id.layoutGetVerify);

		layoutAddUser = (LinearLayout) findViewById(R.id.layoutAddUser);

		btnGetVerify = (Button) findViewById(R.id.btnGetVerify);
		btnGetVerify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					showToast("请求发送中..");
				} else
					getVerify();
			}
		});

		Button btnAddUser = (Button) findViewById(R.id.btnAddUser);
		btnAddUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {

				} else
					addUser();

			}
		});

		editVerifyCode = (EditText) findViewById(R.id.editVerifyCode);

		btnToNext = (Button) findViewById(R.id.btnToNext);
		btnToNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// vercode stays null until the SMS reply has been handled, so pressing next before
				// that always shows the error toast. The typed code is trimmed before the
				// comparison, and vercode is not.
				if (vercode != null && !vercode.equals("")
						&& vercode.equals(editVerifyCode.getText().toString().trim())) {
					TextView txtStep1 = (TextView) findViewById(R.id.txtStep1);
					TextView txtStep2 = (TextView) findViewById(R.id.txtStep2);
					TextView txtStep3 = (TextView) findViewById(R.id.txtStep3);
					txtStep1.setTextColor(getResources().getColor(R.color.gray));
					txtStep2.setTextColor(getResources().getColor(R.color.gray));
					txtStep3.setTextColor(getResources().getColor(
							R.color.e_title_blue));

					// The SMS step is hidden and the password step is shown. Both layouts stay in
					// the hierarchy, so addUser can still read the phone and code fields later.
					layoutGetVerify.setVisibility(View.INVISIBLE);
					layoutAddUser.setVisibility(View.VISIBLE);

				} else
					showToast("验证码错误");
			}
		});
	}

	private Button left_back;
	Button btnToNext;
	private TextView meddle_title;
	private LinearLayout layoutGetVerify;
	private LinearLayout layoutAddUser;
	/**
	 * sendMark moves to SENDING just before a worker thread starts. It returns to SENDED on an
	 * empty reply, or after handler has processed a reply.
	 */
	private int SENDING = 1;
	private int SENDED = 0;
	private int sendMark = SENDED;
	private ResetPwdUserInfo user;

	private AlertDialog.Builder builder;
	Button btnGetVerify;
	EditText editVerifyCode;
	private String phonenum;
	private String pwd;

	private String vercode;

	/**
	 * Countdown in seconds for the resend button. It is reset to 60 when it runs out, so every new
	 * countdown starts from a full minute.
	 */
	int counter = 60;

	Handler verHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// When verRunnable runs, it has already reposted itself before this message arrives,
			// so removeCallbacks is what actually stops the ticking. With counter at 60, the label
			// reads 59, 58 and so on, one per second, until it reaches 0 about 60 seconds after
			// the first tick.
			if (counter <= 0) {
				verHandler.removeCallbacks(verRunnable);
				btnGetVerify.setEnabled(true);
				counter = 60;
				btnGetVerify.setText("重新获取验证码");
			} else
				btnGetVerify.setText(counter + "秒后重新获取");
		}

	};

	Runnable verRunnable = new Runnable() {

		@Override
		public void run() {
			counter--;
			verHandler.sendEmptyMessage(0);
			verHandler.postDelayed(this, 1000);
		}
	};

	void getVerify() {
		if (sendMark == SENDING)
			showToast("请求发送中...");
		else {
			EditText txtPhone = (EditText) findViewById(R.id.phonenum);
			phonenum = txtPhone.getText().toString().trim();
			// Only the length is checked, so any 11-character text passes. phonenum is stored even
			// when it is rejected, which affects the back-confirmation check in mFinish.
			if (phonenum.length() != 11)
				showToast("手机号码格式不正确");
			else {
				sendMark = SENDING;
				this.mModel = new Model(ResetPwdActivity.this, true);

				Thread verify = new Thread(verifyThread);
				verify.start();
			}
		}
	}

	Runnable verifyThread = new Runnable() {

		@Override
		public void run() {
			String str = null;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phonenum", phonenum);
			str = HttpUtil.doGet("appuser/addSMS", map);

			if (str != null && !str.equals("")) {
				Log.i(TAG, "电话号码为 " + phonenum);
				// Common.getSmsCode is expected to produce a map with "status" and "code" keys,
				// which handler reads.
				Map<String, String> data = Common.getSmsCode(str);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = data;
				handler.sendMessage(msg);
			} else {
				// Clears the pending mark so another attempt is allowed, because handler will not
				// run for an empty reply.
				sendMark = SENDED;
				showToast("网络异常");
			}
		}
	};

	void addUser() {
		if (sendMark == SENDING)
			showToast("请求发送中..");
		else {
			if (Common.netwrokChecking(this, true)) {
				EditText text = (EditText) findViewById(R.id.nickname);
				EditText password = (EditText) findViewById(R.id.password);
				EditText confirm_password = (EditText) findViewById(R.id.confirm_password);

				pwd = password.getText().toString().trim();
				// The password is trimmed before the length check and before it is sent. The
				// confirm field is compared untrimmed, so a trailing space in the confirm field
				// alone fails the match.
				if (pwd.length() < 6) {
					password.setFocusable(true);
					showToast("密码长度至少6位");
				} else if (!confirm_password.getText().toString().equals(pwd)) {
					confirm_password.setFocusable(true);
					showToast("确认密码不一致");
				} else {
					sendMark = SENDING;
					mModel = new Model(ResetPwdActivity.this, networkState);
					Thread userThread = new Thread(addThread);
					// 启动线程
					userThread.start();
				}
			}
		}
	}

	Runnable addThread = new Runnable() {

		@Override
		public void run() {
			String str = null;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phonenum", phonenum);
			map.put("password", pwd);
			map.put("code", vercode);
			// The server receives both the code it issued and the code the user typed, along with
			// the phone and the new password.
			map.put("inputcode", editVerifyCode.getText().toString().trim());
			Log.i("ResetPwdActivity", "手机号码 " + phonenum);
			final String url = "appuser/editUs";
			str = HttpUtil.doPost(url, map);
			Log.i("haha", "返回过来数据 " + str);
			if (str != null && !str.equals("")) {
				Map<String, String> data = Common.getStutas(str);
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = data;
				handler.sendMessage(msg);
			} else {
				sendMark = SENDED;
				showToast("网络异常");
			}

		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				Map<String, String> data = (Map<String, String>) msg.obj;
				String status = data.get("status");
				// vercode is taken from every SMS reply, whatever the status, before the status is
				// checked.
				vercode = data.get("code");

				// parseInt needs a numeric status. A missing or non-numeric status throws before
				// sendMark is reset.
				int iStatus = Integer.parseInt(status);

				// 手机验证码发送成功
				if (iStatus == 0) {
					TextView txtStep1 = (TextView) findViewById(R.id.txtStep1);
					TextView txtStep2 = (TextView) findViewById(R.id.txtStep2);
					txtStep1.setTextColor(getResources().getColor(R.color.gray));
					txtStep2.setTextColor(getResources().getColor(
							R.color.e_title_blue));
					btnGetVerify.setEnabled(false);
					verHandler.postDelayed(verRunnable, 1000);
					showToast("短信发送成功");
				}

				// Only statuses 0, 3 and 4 change the UI. Any other status passes silently, though
				// sendMark is still reset below.
				if (iStatus == 3) {
					builder.setMessage("手机发送太频繁");
					builder.setPositiveButton(R.string.Confirm, null);
					builder.show();
				}
				if (iStatus == 4) {
					builder.setMessage("发送失败");
					builder.setPositiveButton(R.string.Confirm, null);
					builder.show();
				}
			}

			else if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				Map<String, String> data = (Map<String, String>) msg.obj;
				String status = data.get("status");
				int iStatus = Integer.parseInt(status);

				if (iStatus == 0) {
					showToast("密码修改成功");
					// Calls the superclass finish directly to skip the override, so a successful
					// reset closes the screen without the confirmation dialog.
					ResetPwdActivity.super.finish();
				} else {
					builder.setTitle("修改密码失败");
					builder.setMessage("修改密码失败");
					builder.setPositiveButton(R.string.Confirm, null);
					builder.show();
				}
			}
			sendMark = SENDED;
		}
	};

	public void mFinish() {

		// The dialog appears only if getVerify has read a non-empty phone number, even one that
		// failed validation. Otherwise the screen closes at once.
		if (phonenum != null && !phonenum.equals("")) {
			AlertDialog.Builder bd = new AlertDialog.Builder(this);
			bd.setMessage("您确定要返回吗??");
			bd.setTitle(R.string.tip);
			bd.setPositiveButton(R.string.Confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ResetPwdActivity.super.finish();
						}
					});

			bd.setNegativeButton(R.string.Cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			bd.create().show();
		} else
			super.finish();
	}

	// 用户手动点击手机上的返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("DBG", "onKeyDown ");
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Log.d("DBG", "keyCode ");

			mFinish();

			// Returning true consumes the back key, so the default back handling cannot close the
			// screen without mFinish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		mFinish();
	}

	@Override
	public int getContentView() {
		return R.layout.activity_reset_pwd;
	}

}
