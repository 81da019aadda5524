/*
 * Collects a star rating and review text for the shop id passed as "shop_id". Input is validated
 * on the main thread, and a progress dialog covers the upload on a worker thread. postData checks
 * the shop id and the cached session user before calling appreview/save. Each early exit hides the
 * dialog itself. A reply goes to handler, which hides the dialog and shows a success dialog or a
 * failure toast.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.util.HttpUtil;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class ReviewInputActivity extends MyActivity {
	private Button left_back;
	private TextView meddle_title;
	private RatingBar score;
	private EditText content;
	private String shop_id;
	private static final String TAG = "ReviewInputActivity";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		left_back = (Button) this.findViewById(R.id.left_back);
		meddle_title = (TextView) this.findViewById(R.id.meddle_title);
		meddle_title.setText("我要评论");
		left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReviewInputActivity.this.finish();
			}
		});
		shop_id = this.getIntent().getStringExtra("shop_id");
		score = (RatingBar) this.findViewById(R.id.score);
		content = (EditText) this.findViewById(R.id.content);
		
		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isFastDoubleClick()){
					// A rating of 0 means no star was chosen. Content must be non-empty after
					// trimming, although the untrimmed text is what gets sent.
					if(score.getRating()==0)
						showToast("请选择分数");
					else if (content.getText().toString().trim().length()==0)
						showToast("请输入评论内容");
					else{
						createProgressDialog("数据提交中..", false);
						showProgressDialog();
						Thread thread=new Thread(postData);
						thread.start();
					}
				}
			}
		});
	}
	
	Runnable postData=new Runnable() {
		
		@Override
		public void run() {
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("content", content.getText().toString());
			// The map is built before the checks below, so the uid lookup guards against a missing
			// cached user on its own.
			map.put("uid", Session.getCachedUser() == null ? null : Session.getCachedUser().getUid());
			map.put("sqid", shop_id);
			// The float rating is sent as text, for example 3.5 becomes "3.5".
			map.put("score",score.getRating()+"");
			
			if(shop_id==null) {
				Log.e("", "222222shop_id==null");
				hideProgressDialog();
				showToast("评论提交失败!");
			} else if(Session.getCachedUser() == null || Session.getCachedUser().getUid()==null) {
				Log.e("", "2222222getUid==null");
				hideProgressDialog();
				showToast("您还未登陆~!");
			} else {
				String str=HttpUtil.doGet("appreview/save", map);
				if(str!=null && !str.equals("")){
					// Common.getSussess is expected to return a map with a "sussess" key, which
					// handler compares with "yes".
					Map<String,String> su=Common.getSussess(str);
					
					Message msg=handler.obtainMessage();
					msg.what=0;
					msg.obj=su;
					handler.sendMessage(msg);
				}else {
					hideProgressDialog();
					showToast("网络异常");
				}
			}
		}
	};
	
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			hideProgressDialog();
			@SuppressWarnings("unchecked")
			Map<String,String> data=(Map<String, String>) msg.obj;
			String sussess=data.get("sussess");
			// The "sussess" key must be present. Any value other than "yes" counts as a failure.
			if(sussess.equals("yes")){
				AlertDialog.Builder dialog = new AlertDialog.Builder(ReviewInputActivity.this);
				// The dialog cannot be cancelled, and its button only closes the dialog, so the
				// review screen stays open after a successful post.
				dialog.setCancelable(false);
				dialog.setTitle("温馨提示");
				dialog.setMessage("点评成功!");
				dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
		    });
			dialog.create().show();
			}else{
				showToast("评论提交失败!");
			}
		}
	};
	

	@Override
	public int getContentView() {
		return R.layout.activity_review_input;
	}
}
