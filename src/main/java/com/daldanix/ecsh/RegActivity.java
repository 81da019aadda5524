/*
 * Runs a two-step phone sign-up inside a parent tab host. Tapping "get code" checks the phone
 * number, then a worker thread asks the server for an SMS code and hands the parsed reply to the
 * main-thread handler. The handler stores the code, starts a 60-second resend countdown and tells
 * the parent that sign-up is under way. The second step opens only when the agreement box is
 * ticked and the typed code equals the stored one; then nickname and password are posted on
 * another thread and a returned User with a phone number is saved to the session. The shared
 * sendMark field refuses a new request while one is pending, and the handler or a network failure
 * resets it.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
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
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.User;
import com.daldanix.ecsh.util.HttpUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class RegActivity extends MyActivity {
	public static final String TAG = "RegActivity";
	@Override
	public int getContentView() {
		return R.layout.activity_reg;
	}
	private User user;
	/**
	 * sendMark holds SENDING while a request thread is pending and SENDED when idle. It starts
	 * idle.
	 */
	private int SENDING = 1;
	private int SENDED = 0;
	private int sendMark = SENDED;

	private String phonenum;
	private String nickname;
	private String pwd;
	private String vercode;
	private AlertDialog.Builder builder;
	private Button login;
	
	private LinearLayout layoutGetVerify;
	private LinearLayout layoutAddUser;
	Button btnGetVerify;
	Button btnToNext;
	/**
	 * Seconds left before the code can be requested again. The handler puts it back to 60 when it
	 * reaches zero.
	 */
	int counter = 60;
	boolean agree=false;
	Button btnAgreement;
	TextView txtReadAgreement;
	/**
	 * Runs on the main thread once per countdown tick. Starting from 60, the first tick shows
	 * "59秒后重新获取". After 60 ticks the counter is 0, so the repeating runnable is cancelled and the
	 * button is enabled again.
	 */
	Handler verHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (counter <= 0) {
				verHandler.removeCallbacks(verRunnable);
				btnGetVerify.setEnabled(true);
				counter = 60;
				btnGetVerify.setText("重新获取验证码");
			} else {
				btnGetVerify.setText(counter+"秒后重新获取");
			}
		}
	};
	Runnable verRunnable = new Runnable() {
		@Override
		public void run() {
			counter--;
			verHandler.sendEmptyMessage(0);
			// The tick message is queued before this repost, so the handler handles it after the
			// repost exists. That ordering lets the removeCallbacks at zero cancel the pending
			// tick.
			verHandler.postDelayed(this, 1000);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		builder = new AlertDialog.Builder(this);
		layoutGetVerify=(LinearLayout)findViewById(R.id.layoutGetVerify);
		layoutAddUser=(LinearLayout)findViewById(R.id.layoutAddUser);
		
		btnGetVerify=(Button)findViewById(R.id.btnGetVerify);
		btnGetVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isFastDoubleClick()){
					showToast("请求发送中..");
					return ;
				}
				getVerify();
			}
		});
		Button btnAddUser=(Button)findViewById(R.id.btnAddUser);
		btnAddUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isFastDoubleClick())return ;
				addUser();
			}
		});

		btnAgreement=(Button)findViewById(R.id.btnAgreement);
		btnAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the checkbox drawable to match the new agree value. The next-step button
				// reads that value.
				if(agree){
					btnAgreement.setBackgroundResource(R.drawable.checkbox_n); 
				}else{
					btnAgreement.setBackgroundResource(R.drawable.checkbox_y); 
				}
				agree=!agree;
			}
		});
		
		txtReadAgreement=(TextView)findViewById(R.id.txtReadAgreement);
		txtReadAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); 
		txtReadAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it =new Intent(RegActivity.this,WebActivity.class);
				it.putExtra("title", "用户协议");
				it.putExtra("url", Common.getHostName()+"Public/agreement");
				startActivity(it);
			}
		});
		
		editVerifyCode=(EditText)findViewById(R.id.editVerifyCode);
		btnToNext=(Button)findViewById(R.id.btnToNext);
		btnToNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(agree){
					// vercode stays null until the server has replied to a code request, so this
					// button refuses to advance until then. After that, the trimmed input must
					// match the stored code exactly.
					if(vercode==null||vercode.equals("")||
							!vercode.equals(editVerifyCode.getText().toString().trim())){
						showToast("验证码错误");
						return ;
					}
					
					TextView txtStep1=(TextView)findViewById(R.id.txtStep1);
					TextView txtStep2=(TextView)findViewById(R.id.txtStep2);
					TextView txtStep3=(TextView)findViewById(R.id.txtStep3);
					
					txtStep1.setTextColor( getResources().getColor( R.color.gray));
					txtStep2.setTextColor( getResources().getColor( R.color.gray));
					txtStep3.setTextColor( getResources().getColor(R.color.e_title_blue));
					
					// Hides the verify step and shows the nickname and password step. The step
					// labels are recoloured so that step 3 is highlighted.
					layoutGetVerify.setVisibility(View.INVISIBLE );
					layoutAddUser.setVisibility(View.VISIBLE);
				}else {
					showToast("请先勾选用户协议!!");
				}
			}
		});
	}
	EditText editVerifyCode;
	
	/**
	 * Requests an SMS code. It refuses while another request is pending, and it checks only that
	 * the trimmed phone number has exactly 11 characters.
	 */
	void getVerify(){
		if(sendMark == SENDING){
			showToast("请求发送中...");
			return ;
		}
		EditText txtPhone = (EditText) findViewById(R.id.phonenum);
		// phonenum is stored before the length check. Even a rejected entry such as "123" makes
		// mFinish ask for confirmation later.
		this.phonenum=txtPhone.getText().toString().trim();
		if(phonenum.length()!=11){
			showToast("手机号码格式不正确");
			return ;
		}
		// The flag is set before the thread starts, so a second tap during the request is turned
		// away.
		sendMark = SENDING;
		Thread verify = new Thread(verifyThread);
		verify.start();
	}

	/**
	 * Validates the input and starts the registration post on a worker thread. It stops early if
	 * Common.netwrokChecking returns false. Both fields are trimmed, so the password "  abc12 "
	 * counts as 5 characters and is rejected.
	 */
	void addUser(){
		if(sendMark == SENDING){
			showToast("请求发送中..");
			return ;
		}
		if(!Common.netwrokChecking(this, true)){
			return ;
		}
		EditText editNickname = (EditText) findViewById(R.id.nickname);
		EditText editPassword=(EditText) findViewById(R.id.password);
		this.nickname=editNickname.getText().toString().trim();
		this.pwd=editPassword.getText().toString().trim();
		if(nickname.length()==0){
			editNickname.setFocusable(true);
			showToast("昵称不能为空");
			return ;
		}
		if(pwd.length()<6){
			editPassword.setFocusable(true);
			showToast("密码长度至少6位");
			return ;
		}
		sendMark = SENDING;
		Thread userThread = new Thread(addThread);
		userThread.start();
		return;
	}
	/**
	 * Worker-thread body. It sends a GET to appuser/addSMS with the phone number, converts the
	 * reply with Common.getSmsCode into a string map, and passes that map to the handler as
	 * message 0. A null or empty reply clears sendMark and sends no message.
	 */
	Runnable verifyThread = new Runnable() {
		@Override
		public void run() {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phonenum", phonenum);
			String str = null;
			str = HttpUtil.doGet("appuser/addSMS", map);
			if (str == null || str.equals("")) {
				sendMark = SENDED;
				showToast("网络异常");
				return;
			}
			Log.i(TAG, "电话号码为 "+phonenum);
			Map<String, String> result = Common.getSmsCode(str);
			// 1.创建消息
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			// 2.发送消息
			handler.sendMessage(msg);
		}
	};

	/**
	 * Worker-thread body. It posts the phone number, password, nickname, the code the server sent
	 * and the code the user typed. Gson parses the reply into a User, which is passed to the
	 * handler as message 1.
	 */
	Runnable addThread = new Runnable() {
		@Override
		public void run() {
			String str = null;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phonenum", phonenum);
			map.put("password", pwd);
			map.put("code", vercode);
			map.put("inputcode", editVerifyCode.getText().toString().trim());
			map.put("nickname", nickname);
			str = HttpUtil.doPost("appuser/addUser", map);
			if (str == null || str.equals("")) {
				sendMark = SENDED;
				showToast("网络异常");
				return;
			}
			Gson gson = new Gson();
			user = gson.fromJson(str, User.class);
			// 1.创建消息
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = user;
			// 2.发送消息
			handler.sendMessage(msg);
			Log.i(TAG, "注册成功 " + str);
		}
	};

	// 消息处理
	Handler handler = new Handler() {
		// Main-thread end of both request paths. Message 0 carries the SMS result map and message
		// 1 carries the User returned by registration.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				Map<String, String> result = (Map<String, String>) msg.obj;
				String status = result.get("status");
				
				// This stored code is what the next-step button compares against, and what
				// addThread sends as "code".
				vercode=result.get("code");
				// status must be integer text, or parseInt throws. For every status value the
				// parent is marked as mid-registration, so its finish asks for confirmation.
				int st=Integer.parseInt(status);
				((RegLoginActivity)getParent()).setReging(true);
				
				// Status 0 means the SMS was sent: step 2 is highlighted, the button is disabled
				// and the first countdown tick is posted 1 second later. Status 3 and 4 show a
				// dialog; any other status shows nothing.
				if(st==0){
					TextView txtStep1=(TextView)findViewById(R.id.txtStep1);
					TextView txtStep2=(TextView)findViewById(R.id.txtStep2);
					
					txtStep1.setTextColor( getResources().getColor( R.color.gray));
					txtStep2.setTextColor( getResources().getColor(R.color.e_title_blue));
					
					btnGetVerify.setEnabled(false);
					verHandler.postDelayed(verRunnable, 1000);
					showToast("短信发送成功");
				}
				if (st == 3) {
					builder.setMessage("手机发送太频繁");
					builder.setPositiveButton(R.string.Confirm, null);
					builder.show();
				}
				if (st == 4) {
					builder.setMessage("发送失败");
					builder.setPositiveButton(R.string.Confirm, null);
					builder.show();
				}
			}
			if (msg.what == 1) {
				User result = (User) msg.obj;
				// Success is judged only by a non-empty phone number in the parsed User. On
				// success the parent's registration flag is cleared so it can close without
				// asking.
				if (result.getPhonenum() != null && result.getPhonenum().length() > 0) {
					Session.setUser(result, RegActivity.this);
					((RegLoginActivity)getParent()).setReging(false);
					showToast("注册成功");
					RegActivity.super.finish();
				} else {
					builder.setTitle("注册失败");
					builder.setMessage("注册失败");
					builder.setPositiveButton(R.string.Confirm, null);
					builder.show();
				}
			}
			// Reached for both message kinds, so a finished request always frees the flag.
			sendMark = SENDED;
		}

	};
	
	/**
	 * Asks for confirmation before closing once a phone number has been entered. Otherwise it
	 * closes at once.
	 */
	public void mFinish() {
		if(phonenum!=null&&!phonenum.equals("")){
			// 构建Dialog
			AlertDialog.Builder bd = new AlertDialog.Builder(this); 
			bd.setMessage("确定要退出注册吗？");
			bd.setTitle(R.string.tip);
			bd.setPositiveButton(R.string.Confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							RegActivity.super.finish();
						}
					}); 
			bd.setNegativeButton(R.string.Cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}); 
			bd.create().show();
		}else{
			RegActivity.super.finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("DBG", "onKeyDown ");
		// Back is consumed here and routed through the confirmation instead of the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("DBG", "keyCode ");
			mFinish();
			return true; // 已处理
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
