/*
 * Lets the user change the nickname and, optionally, the password, then posts the change to the
 * server. Input is checked on the UI thread, and the request runs on a worker thread through
 * updateProfile, which then messages the handler to update the session and stored preferences. The
 * fields nickname, intro and pwd are written before the thread starts and read by it, while mModel
 * is shared between the worker and the handler.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.common.PostData;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;

public class EditProfileActivity extends MyActivity {
	private Button left_back,menu_right;
    private TextView meddle_title;
	
	private String nickname,  intro,pwd;

	private EditText editNickname;
    private AlertDialog.Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		nickname = Session.getCachedUser().getNickname();
		// 简介不在本页修改，保存时原样发回
		intro = Session.getUserInfo() != null ? Session.getUserInfo().getIntro() : null;
		editNickname = (EditText) findViewById(R.id.nickname);
		editNickname.setText(nickname);

		// -标题 以及 头部导航-
		left_back = (Button) findViewById(R.id.left_back);
        meddle_title = (TextView) findViewById(R.id.meddle_title);
        menu_right = (Button) findViewById(R.id.menu_right);

		meddle_title.setText("资料修改");
		
		left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditProfileActivity.this.finish();
            }
        });

        menu_right.setVisibility(View.VISIBLE);
        menu_right.setText("提交");
        // After this line the button is hidden again, so saving goes through btnAddUser.
        menu_right.setVisibility(View.INVISIBLE);
		
        menu_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickname = editNickname.getText().toString().trim();
                // Nothing is sent when the trimmed nickname equals the session one; this path
                // leaves sendMark alone and reuses whatever pwd addUser last stored, null if it
                // never ran.
                if(!nickname.equals(Session.getUserInfo().getNickname())){
                    if(nickname.length()==0){
                        showToast("昵称不能为空");
                    }else{
                        progressDialog = new ProgressDialog(EditProfileActivity.this);
                        progressDialog.setMessage("数据更新中..");
                        progressDialog.show();
                        Thread userThread = new Thread(updateProfile);
                        userThread.start();
                    }
                }
            }
        });
		
		Button btnAddUser = (Button) findViewById(R.id.btnAddUser);
		btnAddUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFastDoubleClick()) {
					addUser();
				}
			}
		});
		
	}

	/**
	 * sendMark blocks a second submit while a request is in flight: it is set to SENDING before
	 * the thread starts and back to SENDED in the handler on success and failure alike.
	 */
	private int SENDING = 1;
	private int SENDED = 0;
	private int sendMark = SENDED;
	
	void addUser() {
		if (sendMark == SENDING) {
			showToast("数据提交中..");
		} else {
			if (!Common.netwrokChecking(this, true))return;//如果没有网络
			
			nickname = editNickname.getText().toString().trim();

			if (nickname.length() == 0) {
				editNickname.setFocusable(true);
				showToast("昵称不能为空");
				return;
			}
			
			EditText password = (EditText)findViewById(R.id.password);
			EditText confirm_password = (EditText)findViewById(R.id.confirm_password);
			pwd = password.getText().toString().trim();
			
			// An empty password keeps the current one; otherwise it needs at least 6 characters
			// and a matching confirmation, e.g. "abc" stops here with a toast, while "" skips both
			// checks and sends no password.
			if( pwd.length() >0){
				if( pwd.length() <6){
					password.setFocusable(true);
					showToast("密码长度至少6位");
					return;
				}
				if(!confirm_password.getText().toString().trim().equals(pwd)){
					confirm_password.setFocusable(true);
					showToast("确认密码不一致");
					return;
				}
			}
			
			sendMark = SENDING;
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("数据提交中..");
			progressDialog.show();
			// run() assigns its own Model before posting, so the handler reads the one built on
			// the worker thread.
			mModel = new Model(this, this.networkState); // 可以发送数据
			Thread userThread = new Thread(updateProfile);
			userThread.start();
		}
	}

	/**
	 * Created on the UI thread while the activity is built, so handleMessage runs there; the
	 * message is ignored and the result is read from mModel.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Status 1 means success: the new nickname and unchanged intro go to the session and
			// preferences before the page closes.
			if (mModel.getStatus() == 1) {
				Session.getUserInfo().setNickname(nickname);
				Session.getUserInfo().setIntro(intro);
				
				editor.putString("intro", intro);
				editor.putString("nickname", nickname);
				editor.commit();

				showToast("个人信息修改成功!");
				EditProfileActivity.this.finish();
			} else {
				showToast(mModel.getInfo().equals("") ? "很抱歉，数据提交出错！" : mModel.getInfo());
			}
			sendMark = SENDED;
		}
	};

    /**
     * Posts module Member, action update; it must finish select before messaging the handler,
     * which reads mModel's status.
     */
    Runnable updateProfile = new Runnable() {
        @Override
        public void run() {
            mModel = new Model(EditProfileActivity.this, true);
            postData = new PostData()
            .add("m", "Member")
            .add("a", "update")
            .add("nickname", nickname)
            .add("intro", intro);
            if( pwd != null && pwd.trim().length()>0)postData.add("password", pwd);
            mModel.select(postData);
            handler.sendEmptyMessage(0);
        }
    };



	@Override
	public int getContentView() {
		return R.layout.activity_edit_profile;
	}

}
