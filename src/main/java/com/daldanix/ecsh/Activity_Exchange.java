/*
 * Redeems an exchange item as a phone top-up for the logged-in user. onCreate reads the exchang_id
 * and rechargemoney extras. The button handler checks the number and builds a GET URL from uid,
 * exchange id and the encoded number, then queues a Volley request on the Session queue. The
 * reply's error_code chooses between success and a retry. On success it opens Activity_Active and
 * finishes. On any other code it restores the button.
 */
package com.daldanix.ecsh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Exchange extends MyActivity {
	private EditText et_num;
	private TextView title;
	private Button left_back;
	private Button bt_exchang;
	private boolean recharge=false;
	private StringRequest request;
	private float rechargemoney;//兑换金额
	private String uid;

	private String exchang_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewAndListener();
		exchang_id = getIntent().getStringExtra("exchang_id");
		// The rechargemoney extra must be a numeric string: a missing extra or a non-numeric value
		// makes parseFloat throw inside onCreate.
		rechargemoney = Float.parseFloat(getIntent().getStringExtra("rechargemoney"));
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_axchange;
	}



	private void findViewAndListener() {
		left_back = (Button) findViewById(R.id.left_back);
		title = (TextView) findViewById(R.id.meddle_title);
		bt_exchang = (Button) findViewById(R.id.bt_exchang);
		et_num = (EditText) findViewById(R.id.et_num);
		title.setText("兑换详情");
		left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_exchang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phonenum = et_num.getText().toString().trim();
				// Only length is checked, so a 10-character entry is rejected, while any 11 or
				// more characters pass, including non-digits.
				if (TextUtils.isEmpty(phonenum) || phonenum.length()<11) {
					showMyToast(Activity_Exchange.this,"手机号不正确");
					return;
				}
				uid = Session.getUserInfo().getUid();
				// With no uid, nothing is sent and only the login toast appears.
				if (uid!=null) {
					RequestQueue queue = Session.getRequestQueue();
					// The button stays disabled until the answer comes, so one tap sends one top-up.
					bt_exchang.setEnabled(false);
					bt_exchang.setText("正在充值...");
					// Only the phone number goes through Uri.encode. The uid and exchang_id are
					// inserted as they are.
					String url = Common.getHostName()+"appexchange/share?uid="+Session.getUserInfo().getUid()+"&exchange_id="+exchang_id+"&phonenum="+Uri.encode(phonenum);
					Log.e("","00000000000url=="+url);
					StringRequest request = new StringRequest(url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("","00000000000response=="+response);
							try {
								// error_code 0 means success. Any other code puts the button back
								// to "充值" and enables it so the user can try again.
								if (new JSONObject(response).getInt("error_code")== 0) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											bt_exchang.setText("充值成功");
											showToast("充值成功");
											startActivity(new Intent(Activity_Exchange.this,Activity_Active.class));
										}
									});
										// finish() closes this screen after the success block is
										// posted, so Activity_Active opens in its place.
										finish();
									}else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showToast("网络出错");
											bt_exchang.setText("充值");
											bt_exchang.setEnabled(true);
										}
									});

									}
							} catch (JSONException e) {
								// A reply that is not JSON, or has no error_code, ends here: the
								// button is enabled again but keeps the "正在充值..." text.
								e.printStackTrace();
								bt_exchang.setEnabled(true);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络错误");
							// This is reached after the timeout and retry below are used up. As in
							// the JSON case, the label stays "正在充值...".
							bt_exchang.setEnabled(true);
							Log.e("","00000000000error=="+error.getMessage());
						}
					});
					// The policy allows one retry. The first try times out after 5000 ms, and
					// Volley raises the timeout by timeout × 1.0, so the retry waits 10000 ms.
					request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
					queue.add(request);
				}else {
					showToast("请先登录");
				}
			}}
			);
	}
}
