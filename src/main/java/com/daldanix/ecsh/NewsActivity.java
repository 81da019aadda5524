/*
 * Shows a list of news titles, one per row, for an optional category passed by the caller, with
 * the header title taken from the launching intent. The request parameters go into postData first,
 * then the model and adapter are built, and init() is called last, once all three exist. A right
 * header button opens the public platform page in a web screen.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.CardAdapter;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.component.MyListActivity;

public class NewsActivity extends MyListActivity {
	private Button left_back,menu_right;
	private TextView meddle_Title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		// m selects the News module; cat_id is sent only when the caller supplied it.
		postData.add("m", "News");
		if(intent.getStringExtra("cat_id")!=null)
		{
			postData.add("cat_id",intent.getStringExtra("cat_id"));
		}
		left_back = (Button) findViewById(R.id.left_back);
		meddle_Title = (TextView) findViewById(R.id.meddle_title);
		menu_right = (Button) findViewById(R.id.menu_right); 
		meddle_Title.setVisibility(View.VISIBLE);
		menu_right.setVisibility(View.VISIBLE);
		menu_right.setText("公众");
		meddle_Title.setText(intent.getStringExtra("title"));
        // 定义后退事件
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        
        menu_right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsActivity.this.getActivity(), WebActivity.class);
				intent.putExtra("title", "公众平台");
				intent.putExtra("url","http://www.mall.example/index.php?g=Wap&m=Index&a=index&token=YOUR_TOKEN&diymenu=1");
				startActivity(intent);
			}
		}); 
		
        // The activity observes the model, so model results reach this screen through its observer
        // callback.
        mModel = new Model(this,networkState);
		mModel.addObserver(this);
		// Binds each row's title field to adapter_text1.
		mAdapter = new CardAdapter(NewsActivity.this,
				result,
				R.layout.adapter_news_1,
			    new String[] { "title" },
			    new int[] { R.id.adapter_text1 });
		init(); 
	}
	@Override
	public int getContentView()
	{
		return R.layout.activity_news;
	}
}
