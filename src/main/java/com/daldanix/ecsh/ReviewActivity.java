/*
 * Lists reviews for the shop whose id arrives in the "shop_id" extra. onCreate starts a background
 * GET of appreview/list with that id sent as "sqid". The worker parses the JSON into the reviews
 * field and signals handler, which binds the list. The add button opens ReviewInputActivity for
 * the same shop with request code 1.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.ecsh.adapter.MySimpleAdapter;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewActivity extends MyActivity {
	private Button left_back;
	private TextView meddle_title;
	private ListView mListView;
	List<Map<String, Object>> reviews;
	private Button menu_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		left_back = (Button) this.findViewById(R.id.left_back);
		meddle_title = (TextView) this.findViewById(R.id.meddle_title);
		menu_right = (Button) this.findViewById(R.id.menu_right);

		mListView = (ListView) findViewById(R.id.mListView);
		meddle_title.setText("评论列表");
		left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReviewActivity.this.finish();
			}
		});

		menu_right.setText("添加");
		menu_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReviewActivity.this,
						ReviewInputActivity.class);
				intent.putExtra("shop_id", getIntent().getStringExtra("shop_id"));
				startActivityForResult(intent, 1);
			}
		});

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sqid", getIntent().getStringExtra("shop_id"));
		new_thread("appreview/list", map);

	}

	public void new_thread(final String servlet,
			final Map<String, Object> map) {
		new Thread() {
			public void run() {
				String str = null;
				// If doGet throws, str stays null, so both the exception toast and the
				// server-error toast appear.
				try {
					str = HttpUtil.doGet(servlet, map);
				} catch (Exception e1) {
					showToast("str==null");
				}

				if (str != null && !str.equals("")) {
					// reviews is assigned before the signal is sent, because handler reads this
					// field rather than the message.
					reviews = Common.jsontoMap(str);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = reviews;
					handler.sendEmptyMessage(0);
				} else {
					showToast("服务器异常");
				}
			}
		}.start();
	}

	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Each reply replaces the adapter. The "score", "content" and "createtime" values of
			// each row map, in that order, to the rating bar and the two text views.
			MySimpleAdapter mAdapter = new MySimpleAdapter(ReviewActivity.this,
					reviews, R.layout.adapter_review, new String[] { "score",
							"content", "createtime" }, new int[] {
							R.id.ratingbar, R.id.adapter_text1,
							R.id.adapter_text2 });
			mListView.setAdapter(mAdapter);
		};
	};

	@Override
	public int getContentView() {
		return R.layout.activity_review;
	}
}
