// Stand-in for the Umeng social SDK's WeChat platform: addToSocialSDK makes WeChat chat (or Moments, after
// setToCircle(true)) a share target with this appId.
package com.umeng.socialize.weixin.controller;

import java.util.EnumMap;
import java.util.Map;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMWXHandler {

	private static final Map<SHARE_MEDIA, UMWXHandler> added = new EnumMap<SHARE_MEDIA, UMWXHandler>(SHARE_MEDIA.class);

	public final String appId;
	private boolean toCircle;

	public UMWXHandler(Context context, String appId) {
		this.appId = appId;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void showCompressToast(boolean show) {
	}

	public void addToSocialSDK() {
		synchronized (added) {
			added.put(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN, this);
		}
	}

	/** The handler added for the platform, or null when none was. */
	public static UMWXHandler get(SHARE_MEDIA platform) {
		synchronized (added) {
			return added.get(platform);
		}
	}
}
