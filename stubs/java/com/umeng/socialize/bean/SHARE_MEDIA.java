// Stand-in for the Umeng social SDK's share platforms (only the WeChat ones are used).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
