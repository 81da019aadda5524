/*
 * Shows one news item in the inherited web view. If the intent carries a News object the page URL
 * is built at once; if it carries only an id, a background thread fetches the record, stores it in
 * news, and posts to a main-thread handler that either builds the page or shows the model's
 * message. A progress dialog covers the fetch until the handler runs.
 */
package com.daldanix.ecsh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.common.PostData;
import com.daldanix.ecsh.model.News;

public class NewsShowActivity extends WebActivity {
	private News news;
	protected ProgressDialog progressDialog;
	private AlertDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		title = "详细内容";
		if(intent.getStringExtra("title")!=null)
		{
			title = intent.getStringExtra("title");
		}
		setHeader(title);
		news=(News)intent.getSerializableExtra("news");
		
		String newsId=intent.getStringExtra("newsId");
		if(news!=null)
		{
			init();
		}else if(newsId!=null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("数据加载中..");
			progressDialog.show();
			Thread t = new Thread(new DataThread(newsId));
			t.start();
		}
	}
	@Override
	public void init() {
		// Builds the page URL from host, user key, publish flag and news id, then lets the parent
		// load it; nothing happens while news is null.
		if(news!=null){
			url = Common.getHostName()+"News/show/?ukey="+Common.getUkey(this)+"&publish="+Common.PUBLISH+"&id="+news.getId();
			super.init();
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// progressDialog exists only on the id path, and that is the only path that sends
			// messages here.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (msg.what == 1) {
					NewsShowActivity.this.init();
			} else {
				Toast.makeText(NewsShowActivity.this, mModel.getInfo(), Toast.LENGTH_LONG).show();
			}
		}
	};
	class DataThread implements Runnable {
		String news_id = null;
		public DataThread(String news_id) {
			this.news_id = news_id;
		}
		@Override
		public void run() {
			
			mModel = new Model(NewsShowActivity.this, true);
			PostData postData = new PostData();
			mModel.select(postData.add("m", "News").add("id", news_id).add("ukey", Common.getUkey(getActivity())));
			// Success needs status 1 and at least one row, and only the first row is mapped;
			// anything else sends 0 and the toast shows the model's info.
			if (mModel.getStatus() == 1 && mModel.getList().size()>0) {
				news = (News) Common.MapToBean(mModel.getList().get(0), News.class);
				handler.sendEmptyMessage(1);

			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
