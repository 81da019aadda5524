/*
 * Hosts the app's four bottom tabs and runs startup background work. onCreate clears the stored
 * gpscity preference and starts a profile refresh thread when a uid is known. It then starts the
 * Baidu LocationClient, checks for an app update and builds the FragmentTabHost. The location
 * listener stores each fix's coordinates, derives a city name and resolves it to a city id on a
 * worker thread. The update check fetches version info on a worker thread and hands it to
 * checkUpdateHandler on the main thread, which shows a dialog. onTabChanged hides the previous
 * tab's fragment and shows the new one in one transaction.
 */
package com.daldanix.ecsh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daldanix.ecsh.adapter.VersionCodeInfo;
import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.common.PostData;
import com.daldanix.ecsh.component.Session;
import com.daldanix.ecsh.model.UserInfo;
import com.daldanix.ecsh.util.HttpUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class HomeFragmentActivity extends FragmentActivity implements
		TabHost.OnTabChangeListener {

	private String prevTab;
	private FragmentTransaction ft;
	private AlertDialog.Builder builder;
	public static FragmentTabHost mTabHost;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 调整布局改变时，输入法的显示问题
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		sp = getSharedPreferences(Common.getSharedPreferencesFile(),
				Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.remove("gpscity");
		editor.commit();

		// 获取用户信息
		if (Session.getUserInfo() != null && Session.getUserInfo().getUid() != null) {		
			// getProfile calls userModel.select directly inside run, so the profile refresh
			// happens on its own thread rather than inside onCreate.
			Thread thread = new Thread(getProfile);
			thread.start();
		}

		Session.getLat(this);
		Session.getLon(this);
		
		
		// 定位初始化
		mLocClient = new LocationClient(this);
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
		option=new LocationClientOption();
		option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A 1000 ms scan span asks for repeated fixes, but the listener stops the client in both
        // of its branches, so each start yields one callback.
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
		mLocClient.start();
		
		checkUpdate();
		
		// requestWindowFeature must be called before setContentView, so the title bar is removed
		// here and not after the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bottom_tabs);
		builder = new AlertDialog.Builder(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Fragments for the tabs are placed in R.id.realtabcontent under their tab spec tags,
		// which are the tags onTabChanged looks up.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setOnTabChangedListener(this); // 选项改变事件
		mTabHost.addTab(mTabHost.newTabSpec("shopcategory").setIndicator(
				customIndicator("首页", 0)), HomeFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("apps").setIndicator(
				customIndicator("市场", 2)), AppsFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("news").setIndicator(
				customIndicator("附近", 3)), NearbyManage.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("setting").setIndicator(
				customIndicator("我的", 4)), SettingFragment.class, null);

		// "home" is not one of the four tab tags added above, so the first hide lookup in
		// onTabChanged finds no fragment.
		prevTab = "home";// 默认标识是第一个
		mTabHost.setCurrentTab(0);// 默认选中第一个
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("HomeFragmentActivity","onResume~~~");
		
		if (option.isOpenGps()) {
			Log.i("HomeFragmentActivity","定位服务已打开");
        } else {
        	Log.i("HomeFragmentActivity","定位服务未打开");
        }
		
		// The client is restarted on resume only if it is stopped and Session.getReLocation() is
		// true. The listener sets that flag false once it finds a city name, so later resumes do
		// not relocate.
		if(!mLocClient.isStarted() && Session.getReLocation())
		{
			mLocClient.start();
			Log.i("HomeFragmentActivity","定位未启动");
		}
		else
		{
			Log.i("HomeFragmentActivity","定位已启动");
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// 取消监听 SDK 广播
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 定位部分 开始
	 * */
	LocationClient mLocClient;
	private MyLocationListenner myListener;
	LocationClientOption option;
	boolean isFirstLoc = true;

	/**
	 * Worker task that maps a city name to the server's city id through appcity/listp and saves it
	 * with Session.setCityId. A null or empty reply leaves the stored id untouched.
	 */
	class RunCity implements Runnable{
		String cityName = "";
		
		public RunCity(String _cityName)
		{
			cityName = _cityName;
		}
		
		@Override
		public void run() {
			Log.i("ecsh","GPS定位城市");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", cityName);
			String result = HttpUtil.doGet("appcity/listp", params);

			if (result != null && !result.equals("")) {
				Map<String, ?> map = Common.getCitiId(result);
				String id = (String) map.get("city_id");
				Log.i("ecsh","城市Id为 " + id);
				Session.setCityId(id,HomeFragmentActivity.this);
			}
		}
		
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		public void onReceiveLocation(BDLocation location) {

			double mLatitude = location.getLatitude();
			double mLongtitude = location.getLongitude();
			String city = location.getCity();

			Session.setLat(location.getLatitude(), HomeFragmentActivity.this);
			Session.setLon(location.getLongitude(), HomeFragmentActivity.this);

			if (city != null) {
				Log.i("ecsh","位置信息：纬度 " + mLatitude + " 经度 " + mLongtitude+ "城市"+ city + "详细地址 " + location.getAddrStr());

				// contains matches 市 anywhere in the name, but only the last character is dropped.
				// For example, 北京市 becomes 北京.
				boolean isContent = city.contains("市");
				String cityName = city;
				if (isContent) {
					cityName = city.substring(0, city.length() - 1);
				}
				Session.setCityName(cityName,HomeFragmentActivity.this);
				mLocClient.stop();

				if (cityName != null && cityName.trim().length() != 0) {
					Session.setReLocation(false);
					Thread th = new Thread(new RunCity(cityName));
					th.start();
				}
			} else {
				mLocClient.stop();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private SDKReceiver mReceiver;

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();

			// Actions are compared as plain strings; network error and any other action produce
			// nothing.
			if (s.equals("permission check error")) {
				Toast.makeText(HomeFragmentActivity.this,
						"key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置", Toast.LENGTH_LONG)
						.show();
			} else if (s.equals("network error")) {

			}
		}
	}

	/**
	 * 定位部分 - 结束
	 * */

	public View customIndicator(String textStr, int i) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, null);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView text = (TextView) view.findViewById(R.id.title);
		text.setText(textStr);

		// Index 1 sets no icon, and the tabs added in onCreate never pass it; they pass 0, 2, 3
		// and 4.
		switch (i) {
		case 0:
			icon.setImageResource(R.drawable.btn_icon1_selector);
			break;
		case 1:
			break;
		case 2:
			icon.setImageResource(R.drawable.btn_icon4_selector);
			break;
		case 3:
			icon.setImageResource(R.drawable.btn_icon3_selector);
			break;
		case 4:
			icon.setImageResource(R.drawable.btn_icon5_selector);
			break;

		}

		return view;
	}

	@Override
	public void onTabChanged(String tabId) {
		Log.d("ecshdata", "tag id:" + tabId);
		FragmentManager fm = getSupportFragmentManager();

		ft = fm.beginTransaction();

		// The previous tab's fragment is hidden before prevTab moves to tabId, and then the new
		// one is shown. commitAllowingStateLoss lets the switch commit even after state has been
		// saved, but then the change is not part of the saved state.
		if (fm.findFragmentByTag(prevTab) != null) {
			ft.hide(fm.findFragmentByTag(prevTab));
		}

		prevTab = tabId;
		if (fm.findFragmentByTag(prevTab) != null) {
			ft.show(fm.findFragmentByTag(prevTab));
		}

		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			boolean isOK = false;
			String activityName = this.getClass().getSimpleName();
			// The simple name equals HomeFragmentActivity only for this class itself, so a
			// subclass skips the exit dialog and just finishes. Returning true consumes the back
			// press; false leaves it unhandled.
			if (activityName.equals("HomeFragmentActivity")) {
				Common.exitDialog(this);
				isOK = true;
			} else {
				this.finish();
			}
			return isOK;
		} else {
			return false;
		}
	}
	
	
	private Model checkUpdateModel;
	private VersionCodeInfo versionInfo;
	private String androidDownurl;
	
	/**
	 * Sends the current version code to appandroid/check and passes the Gson-parsed
	 * VersionCodeInfo to checkUpdateHandler as message 0. A null or empty reply sends nothing.
	 */
	Runnable checkUpdateThread = new Runnable() {
		@Override
		public void run() {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("version", Common.getVersionCode(HomeFragmentActivity.this));

			String result = HttpUtil.doGet("appandroid/check", params);

			if (result != null && !result.equals("")) {
				Gson gson = new Gson();
				versionInfo = gson.fromJson(result, VersionCodeInfo.class);
				Message msg = checkUpdateHandler.obtainMessage();
				msg.obj = versionInfo;
				msg.what = 0;
				checkUpdateHandler.sendMessage(msg);

			}

		}
	};
	Runnable getProfile = new Runnable(){

		@Override
		public void run() {
			Model userModel = new Model(HomeFragmentActivity.this,true);
			PostData p = new PostData().add("m", "Member").add("a", "profile");
			userModel.select(p);

			// Status 1 stores the first profile row, status -1 clears the session user, and any
			// other status leaves the session user as it was.
			if (userModel.getStatus() == 1) {
				List<?> list = Common.ListToBean(userModel.getList(),UserInfo.class);
				Session.setUserInfo((UserInfo) list.get(0), HomeFragmentActivity.this);
			}
			else if(userModel.getStatus() == -1)
			{
				Session.setUserInfo(null, HomeFragmentActivity.this);
			}
		}
		
	};

	protected void checkUpdate() {
		// State 1 is set once the update dialog has been shown, so the check is skipped after that
		// for as long as Session keeps that value.
		if (Session.getAppUpdateState() != 1) {
			Thread th = new Thread(checkUpdateThread);
			th.start();
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can build the dialog.
	 * androidDownurl is kept in a field so the positive button can read it later.
	 */
	private Handler checkUpdateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				VersionCodeInfo versionInfo = (VersionCodeInfo) msg.obj;
				int parseStatus = versionInfo.getStatus();
				androidDownurl = versionInfo.getUrl();
				// Only status 0 shows the update dialog; any other status does nothing.
				if (parseStatus == 0) {
					Session.setAppUpdateState(1);
					AlertDialog.Builder builder = new AlertDialog.Builder(HomeFragmentActivity.this);
					builder.setTitle("版本有更新");
					builder.setMessage("发现新版本,请下载更新!");
					builder.setPositiveButton("立即更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(androidDownurl));
									// startActivity throws when no app can handle the URL, and the
									// toast reports this as a missing browser.
									try {
										startActivity(intent); // 启动浏览器
									} catch (Exception e) {
										Toast.makeText(HomeFragmentActivity.this,
												"下载失败，可能是因为没有安装浏览器",
												Toast.LENGTH_SHORT).show();
									}

								}
							});
					builder.setNegativeButton("暂不更新", null);
					builder.setCancelable(false); // 设置点击屏幕其他地方是否可以取消对话框
					builder.show();

				}

			}
		}
	};

}
