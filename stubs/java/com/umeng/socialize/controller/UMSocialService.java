// Stand-in for the Umeng social SDK's share service. openShare stands for the share panel with the user
// picking its first listed platform that has a UMWXHandler: the content set for that platform is sent to
// WeChat through the WeChat stand-in, which answers WXEntryActivity with ERR_OK as after a real share.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.config.SocializeConfig;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private WeiXinShareContent chatContent;
	private CircleShareContent circleContent;

	UMSocialService() {
	}

	public void setShareMedia(WeiXinShareContent content) {
		if (content instanceof CircleShareContent) {
			circleContent = (CircleShareContent) content;
		} else {
			chatContent = content;
		}
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		for (SHARE_MEDIA platform : config.getPlatforms()) {
			UMWXHandler handler = UMWXHandler.get(platform);
			WeiXinShareContent content = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? circleContent : chatContent;
			if (handler == null || content == null) {
				continue;
			}
			IWXAPI api = WXAPIFactory.createWXAPI(activity, handler.appId, false);
			api.registerApp(handler.appId);
			BaseReq req = new BaseReq();
			Log.i("UMSocialService", platform + " " + content.title + " " + content.targetUrl);
			api.sendReq(req);
			return;
		}
		Log.e("UMSocialService", "no platform to share to");
	}
}
