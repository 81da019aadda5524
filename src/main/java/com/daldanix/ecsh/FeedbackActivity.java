/*
 * Sends free-text feedback to the server and closes with a result once it is accepted. The submit
 * click checks the text and starts postData on a worker thread. That thread fills mModel and then
 * messages the handler, which shows the outcome on the UI thread.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class FeedbackActivity extends MyActivity {
	private Button left_back;
    private TextView meddle_title;
	private EditText content;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -标题 以及 头部导航-
		left_back = (Button) findViewById(R.id.left_back);
        meddle_title = (TextView) findViewById(R.id.meddle_title);
		meddle_title.setText("用户反馈");
		
		left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });

		this.getIntent();
		content = (EditText) findViewById(R.id.content);

		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFastDoubleClick()) {
					// Trimming is used only for the blank check; the request sends the content as
					// typed.
					if(content.getText().toString().trim().length()==0){
						showToast("请输入留言内容");
					}else{
						createProgressDialog("数据提交中..", false);
					    showProgressDialog();
					    Thread userThread = new Thread(postData);
					    userThread.start();
					}
				}
			}
		});
		

	}

	/**
	 * Bound to the UI thread that builds the activity, so it can hide the progress dialog and show
	 * alerts; it reads mModel only after the worker has finished select.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			hideProgressDialog();
			if(mModel.getStatus()==1){
				AlertDialog.Builder dialog = new AlertDialog.Builder(FeedbackActivity.this);
				// Not cancelable, so the only way out is the button, which returns result code 1
				// with the launching intent and closes.
				dialog.setCancelable(false);
				dialog.setTitle("温馨提示");
	            dialog.setMessage(mModel.getInfo());
	            dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	Intent intent = FeedbackActivity.this.getIntent();
	                	setResult(1,intent); //留言成功
	    				finish();
	                }
	            });
	            dialog.create().show();
				
			}else{
				// A fixed failure message is shown when the server gives no info text.
				showToast(mModel.getInfo().equals("") ? "留言提交失败!" : mModel.getInfo());
			}
		}
	};
	
	  Runnable postData = new Runnable() {
	        @Override
	        public void run() {
	            mModel = new Model(FeedbackActivity.this, true);
	            mModel.select(new PostData()
	            .add("m", "Feedback")
	            .add("a", "insert")
	            .add("content", content.getText().toString())
	            .add("device_id", Common.getOpenUDID(FeedbackActivity.this)));
	            handler.sendEmptyMessage(0);
	        }
	    };
	
	@Override
	public int getContentView() {
		return R.layout.activity_feedback;
	}
	

}
