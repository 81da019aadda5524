/*
 * Builds a news screen from two server lists fetched at the same time: one fills an auto-advancing
 * pager and the other fills a list whose rows open the article screen. Each fetch runs on its own
 * thread, builds a Model from a PostData request and then posts a message to its handler, which
 * builds the adapter on the main thread. A row click reads that row's by2 value from itemModel and
 * passes it to ActivityNewsContent as an intent extra.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.NewsPagerAdapter;
import com.daldanix.ecsh.adapter.ShopAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.common.PostData;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.model.CompanyNews;
import com.daldanix.views.AdViewPager;

import java.util.List;
import java.util.Map;

public class ActivityCompanyNews extends MyActivity {
	
	private AdViewPager viewPager;
	private ListView listView;
	private Button left_back;
    private TextView meddle_title;	
    /**
     * Filled by dataThread from mModel's rows converted to CompanyNews beans, and read by handler
     * only after message 1 arrives.
     */
    private List<CompanyNews> ad_list = null;
    /**
     * Assigned on the dataItem thread; the list gets rows only when handlerItem sets the adapter,
     * which happens after this model has been filled.
     */
    Model itemModel;
    
	private NewsPagerAdapter viewPagerAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewPager = (AdViewPager)findViewById(R.id.viewpager);
		listView = (ListView) findViewById(R.id.mListView);
		left_back = (Button)findViewById(R.id.left_back) ;
        meddle_title = (TextView)findViewById(R.id.meddle_title) ;
        meddle_title.setText("政策要闻");
		left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		Thread thread = new Thread(dataThread);
		thread.start();
		Thread threadItem = new Thread(dataItem);
		threadItem.start();
			
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes itemModel's list directly, because ShopAdapter in handlerItem
				// was given this same list, so row order matches.
				List<Map<String, Object>> list = itemModel.getList();
				String by2 = (String) list.get(position).get("by2");
				// 传递到详情页面
				Intent intent = new Intent();
				intent.putExtra("by2", by2);
				intent.setClass(getActivity(), ActivityNewsContent.class);
				startActivity(intent);
			}

		});
	}

	@Override
	public int getContentView() {
		return R.layout.activity_company_news;
	}
	
	Runnable dataThread = new Runnable() {
		@Override
		public void run() {
			mModel = new Model(ActivityCompanyNews.this, networkState);
			// The two requests differ only in the a parameter: listup feeds the pager here and
			// listdown feeds the list in dataItem.
			mModel.select(new PostData().add("m", "apppolicy").add("a","listup"));
			ad_list = (List<CompanyNews>) Common.ListToBean(mModel.getList(), CompanyNews.class);
			
			handler.sendEmptyMessage(1);
		}
	};
	Runnable dataItem = new Runnable() {
		@Override
		public void run() {
			itemModel = new Model(ActivityCompanyNews.this, networkState);
			itemModel.select(new PostData().add("m", "apppolicy").add("a","listdown"));
			handlerItem.sendEmptyMessage(2);
		}
	};
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both handlers hide the progress dialog, so whichever fetch finishes first dismisses
			// it.
			hideProgressDialog();
			if (msg.what == 1) {
				viewPagerAdapter = new NewsPagerAdapter(getActivity(),
						ad_list);
				viewPager.setAdapter(viewPagerAdapter);
				viewPager.startViewPager(4000);
			} else {
				showToast("数据获取失败");
			}
		}

	};
	Handler handlerItem = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			if (msg.what == 2) {
				// The from keys path, title, createtime and sy map in order onto the four view ids
				// of the row layout.
				ShopAdapter mAdapter = new ShopAdapter(getActivity(), itemModel.getList(),
						R.layout.adapter_company_news, new String[] {"path","title","createtime","sy"}, new int[] {R.id.path,
								R.id.title,R.id.createtime,R.id.sy});
				listView.setAdapter(mAdapter);
			} else {
				showToast("数据获取失败");
			}
		}
	};

}
