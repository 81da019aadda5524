/*
 * Hosts two tabs in one ActivityGroup, and each tab embeds the window of a child activity started
 * through the local activity manager: "allfb" runs LoginActivity and "myfb" runs RegActivity.
 * Clicking a tab swaps the tab backgrounds and layout visibility, and a child is embedded only if
 * its load flag is still 0. The intent extras "title" and "type" (value "myfb") set the header
 * text and open the registration tab first. The embedded RegActivity sets reging through
 * setReging, and finish asks for confirmation while reging is true.
 */
package com.daldanix.ecsh;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RegLoginActivity extends ActivityGroup {
	private Button left_back;
	private TextView meddle_title;
	private Button menu_right;
	private LinearLayout layoutMyfb;
	private LinearLayout layoutAllfb;
	private TextView txtAllfb;
	private TextView txtMyfb;
	/**
	 * 0 means the tab's child has not been embedded yet, and 1 means it is showing. Resetting a
	 * flag to 0 forces the child to be rebuilt on the next selection.
	 */
	private int myfbLoad = 0;
	private int allfbLoad = 0;
	private int flag=0;

	/**
	 * Set by the embedded RegActivity: it is true after an SMS code reply and false after a
	 * successful registration.
	 */
	private boolean reging=false;
	public void setReging(boolean _reging){
		this.reging=_reging;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reglogin);
		
		this.left_back = (Button) findViewById(R.id.left_back);
		this.meddle_title = (TextView) findViewById(R.id.meddle_title);
		this.menu_right = (Button) findViewById(R.id.menu_right);
		String title="注册/登录";
		Intent intent = this.getIntent();
		if(intent.getStringExtra("title")!=null){
			title=intent.getStringExtra("title");
		}
		this.meddle_title.setText(title);
		
		this.left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This goes through the overridden finish, so the back button also asks for
				// confirmation during registration.
				RegLoginActivity.this.finish();
			}
		});
		this.menu_right.setVisibility(View.INVISIBLE);
		
		
		layoutMyfb = (LinearLayout) findViewById(R.id.layoutMyfb);
		layoutAllfb = (LinearLayout) findViewById(R.id.layoutAllfb);
		txtAllfb = (TextView) findViewById(R.id.txtAllfb);
		txtMyfb = (TextView) findViewById(R.id.txtMyfb);

		txtAllfb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				flag=0;
				txtAllfb.setBackgroundResource(R.drawable.reg_login_y);
				txtMyfb.setBackgroundResource(R.drawable.reg_login_n);
				layoutAllfb.setVisibility(View.VISIBLE);
				layoutMyfb.setVisibility(View.INVISIBLE);
				// The login child is embedded only on first selection. Later clicks just show it
				// again.
				if(allfbLoad==0){
					initAllfb();
				}
			}
		});
		txtMyfb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flag=1;
				selectMyFb();
			}
		});

		String type = intent.getStringExtra("type");
		if (type != null && type.equals("myfb")) {
			myfbLoad = 0;
			allfbLoad = 0;
			selectMyFb();
		} else {
			initAllfb();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 1, result 100 clears myfbLoad, so the registration child is rebuilt
		// from scratch. Result 99 changes nothing.
		if (requestCode == 1) {
			switch (resultCode) {
			case 100:
				myfbLoad=0;
				selectMyFb();
				break;
			case 99:
				break;
			}
		}
	}

	private void initAllfb() {
		getLocalActivityManager().getActivity("allfb");
		// Clears the old child view first so that repeated loads do not stack decor views in the
		// container.
		layoutAllfb.removeAllViews();
		Intent intent = new Intent();
		intent.setClass(this, com.daldanix.ecsh.LoginActivity.class);
		layoutAllfb.addView(getLocalActivityManager().startActivity("allfb",intent).getDecorView());
		layoutAllfb.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
		RelativeLayout.LayoutParams noticeListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		noticeListParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, LinearLayout.LayoutParams.FILL_PARENT);
		allfbLoad = 1;
	}

	private void initMyfb() {
		Activity activity = getLocalActivityManager().getActivity("myfb");
		// Destroys any existing "myfb" child so that the new RegActivity starts with empty fields
		// and no pending countdown.
		if (activity != null) {
			getLocalActivityManager().destroyActivity("myfb", true);
		}
		layoutMyfb.removeAllViews();
		Intent intent = new Intent();
		intent.setClass(this, com.daldanix.ecsh.RegActivity.class);
		intent.putExtra("type", "myfb");
		layoutMyfb.addView(getLocalActivityManager().startActivity("myfb",intent).getDecorView());
		layoutMyfb.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
		RelativeLayout.LayoutParams noticeListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		noticeListParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, LinearLayout.LayoutParams.FILL_PARENT);
		myfbLoad = 1;
	}

	private void selectMyFb() {
		txtMyfb.setBackgroundResource(R.drawable.reg_login_y);
		txtAllfb.setBackgroundResource(R.drawable.reg_login_n);
		layoutAllfb.setVisibility(View.INVISIBLE);
		layoutMyfb.setVisibility(View.VISIBLE);
		if (myfbLoad==0) {
			initMyfb();
		}
	}
	
	/**
	 * While registration is in progress, closing needs the user to confirm. Cancel keeps the
	 * activity open.
	 */
	public void finish() {  
		if(reging){
			// 构建Dialog
			AlertDialog.Builder bd = new AlertDialog.Builder(this); 
			bd.setMessage("您确定要退出注册吗??");
			bd.setTitle(R.string.tip);
			bd.setPositiveButton(R.string.Confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							RegLoginActivity.super.finish();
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
			super.finish();
		}
	}
	
	
}
