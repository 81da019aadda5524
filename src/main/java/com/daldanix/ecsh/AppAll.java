/*
 * Shows a list of AppData that the caller passes in the Intent. The "title" extra sets the header
 * text, and the "list" extra is read as a Serializable list. An empty list reveals the dizhi
 * layout, and a missing list leaves the ListView without an adapter. Tapping a row opens
 * ShopActivity with that row's agora_id.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.AppsAllAdapater;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.model.AppData;

import java.util.List;

public class AppAll extends MyActivity {

	private List<AppData> appdata;
	private ListView listview;
	private Button back_left;
	private TextView middle;
	private AppsAllAdapater adapter;//第一次进来列表
	private RelativeLayout dizhi;
	@Override
	public int getContentView() {

		return R.layout.activity_appall;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取列表
		listview = (ListView) findViewById(R.id.mListView);
		// 后退
		back_left = (Button) findViewById(R.id.left_back);
		// 标题上
		middle = (TextView) findViewById(R.id.meddle_title);
		dizhi=(RelativeLayout)findViewById(R.id.dizhi);
		back_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 接收前一个页面的值
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		middle.setVisibility(View.VISIBLE);

		appdata = (List<AppData>) intent.getSerializableExtra("list");
		
		// dizhi is shown only for a list that is present but empty. When the extra is absent,
		// dizhi keeps whatever visibility the layout gives it.
		if (appdata != null && appdata.size()==0) {
			dizhi.setVisibility(View.VISIBLE);
		}

		middle.setText(title);

		// 将得到的数据加载到Adapter中

		if (appdata != null) {

			adapter = new AppsAllAdapater(getActivity(), appdata);
			listview.setAdapter(adapter);
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(), ShopActivity.class);
				// appdata is the adapter's own list, so the clicked position indexes the same row
				// that was tapped.
				intent.putExtra("agora_id",appdata.get(position).getAgora_id());
				startActivity(intent);

			}
		});

	}


}
