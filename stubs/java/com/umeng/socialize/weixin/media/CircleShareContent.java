// Stand-in for the Umeng social SDK's WeChat Moments share content (same fields as the chat content).
package com.umeng.socialize.weixin.media;

public class CircleShareContent extends WeiXinShareContent {
}
