// Stand-in for the Baidu map SDK's initialiser: the stand-ins need no setup, so it does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
