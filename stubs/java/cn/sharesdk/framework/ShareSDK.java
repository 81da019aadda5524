// Stand-in for ShareSDK's initialisation: the stand-in share panel needs no setup, so it does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, String appKey) {
	}
}
