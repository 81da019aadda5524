/*
 * Shows one task taken from the serialized Active_Home_bean.DataBean passed as "data": two images
 * loaded with Glide, then the title, deadline, first-share and per-share profit texts. The
 * top-right button opens a Umeng share panel for WeChat friends and WeChat Moments, linking to the
 * task's share URL. Before the panel opens, the task's shareproduct_id is saved in the "share"
 * preferences. Two public static flags are also set: isShare here becomes true and
 * LoginActivity.isShare becomes false.
 */
package com.daldanix.ecsh;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.daldanix.ecsh.model.Active_Home_bean;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 任务详情
 *
 */
public class Activity_TaskDetails extends Activity implements View.OnClickListener {

	private ImageView iv_taskdetails1;
	private ImageView iv_taskdetails2;
	private Button bt_share;
	private Button left_back;
	private TextView meddle_title;
	private Active_Home_bean.DataBean data;
	private TextView tv_title;
	private TextView tv_dealtime;
	private TextView tv_firstshare;
	private TextView tv_nextshare;
/**
 * Being static, the flag is shared by every instance and outlives this activity. This class only
 * ever sets it to true, in onClick.
 */
public static boolean isShare = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_taskdetails);
		// getData must run first, because findViewandAddListener reads data straight away. A
		// missing "data" extra leaves data null and fails at the first getPath1 call.
		getData();
		findViewandAddListener();
	}

	/**
	 * 获取传递过来的数据
	 */
	private void getData() {
		Intent intent = getIntent();
		data = (Active_Home_bean.DataBean)intent.getSerializableExtra("data");
	}

	/**
	 * 绑定控件和添加监听事件
	 */
	private void findViewandAddListener() {
		bt_share = (Button) findViewById(R.id.menu_right);
		bt_share.setVisibility(View.VISIBLE);
		bt_share.setText("分享");
		left_back = (Button) findViewById(R.id.left_back);
		left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		iv_taskdetails1 = (ImageView) findViewById(R.id.iv_taskdetails1);
		iv_taskdetails2 = (ImageView) findViewById(R.id.iv_taskdetails2);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_dealtime = (TextView) findViewById(R.id.tv_dealtime);
		tv_firstshare = (TextView) findViewById(R.id.tv_firstshare);
		tv_nextshare = (TextView) findViewById(R.id.tv_nextshare);
		meddle_title = (TextView) findViewById(R.id.meddle_title);
		// If an image fails to load, ad_placeholder is shown in its place.
		Glide.with(Activity_TaskDetails.this).load(data.getPath1()).error(R.drawable.ad_placeholder).into(iv_taskdetails1);
		Glide.with(Activity_TaskDetails.this).load(data.getPath2()).error(R.drawable.ad_placeholder).into(iv_taskdetails2);
		tv_title.setText(data.getTitle());
		tv_dealtime.setText(data.getDeadline());
		tv_firstshare.setText(data.getFirstprofit());
		tv_nextshare.setText(data.getTimeprofit());
		meddle_title.setText("任务详情");
		bt_share.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.menu_right:
			SharedPreferences sp = getSharedPreferences("share", MODE_PRIVATE);
			// commit() writes synchronously, so the id is saved before the share panel is opened.
			sp.edit().putString("shareproduct_id", data.getShareproduct_id()).commit();
			final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			// 需要对其设置的地址，内容，标题，图片等参数 
			String ecsh_domain = data.getShareurl();
			UMImage image = new UMImage(Activity_TaskDetails.this, R.drawable.icon);
			String appId = getResources().getString(R.string.weixin_appid);
			String appName = getResources().getString(
					R.string.app_name);
			String titles = data.getTitle();
			String content ="e市场";

			// Two handlers share the WeChat app id: this one for friends, and the second, with
			// setToCircle(true), for Moments. Both content objects get the same title, the text
			// "e市场", the task's share URL and the app icon.
			UMWXHandler mWeixin = new UMWXHandler(this, appId);
			mWeixin.addToSocialSDK();
			mWeixin.showCompressToast(false);
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setTitle(titles);
			weixinContent.setShareContent(content);
			weixinContent.setTargetUrl(ecsh_domain);
			weixinContent.setShareImage(image);
			mController.setShareMedia(weixinContent);
			UMWXHandler mWxCircleHandler = new UMWXHandler(this, appId);
			mWxCircleHandler.setToCircle(true);        
			mWxCircleHandler.addToSocialSDK();
			mWxCircleHandler.showCompressToast(false);
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle(titles);
			circleMedia.setShareContent(content);
			circleMedia.setTargetUrl(ecsh_domain);
			circleMedia.setShareImage(image);
			mController.setShareMedia(circleMedia);
			// The panel is limited to the two WeChat targets configured above.
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);

			mController.openShare(this, false);
			mController.getConfig().cleanListeners();
			// Both flags change as soon as the panel is opened, whether or not the user completes
			// a share.
			isShare = true;
			LoginActivity.isShare = false;
			break;
		default:
			break;
		
	}
		}

	/**
	 * 打开分享选择界面
	 */
	private void showShare() {

		// Builds a ShareSDK one-key panel whose title, text, comment and links are fixed strings
		// rather than task data. SSO is turned off for authorisation.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle( "标题");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("我是分享文本");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://sharesdk.cn");
		
		// 启动分享GUI
		oks.show(this);
	}

}
