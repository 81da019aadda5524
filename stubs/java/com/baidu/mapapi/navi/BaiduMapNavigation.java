// Stand-in for the Baidu map SDK's navigation, which hands the route to the Baidu Maps app: it starts a
// baidumap:// view Intent for the route when an installed app resolves it, and throws when none does.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {

	static final String DOWNLOAD_URL = "http://map.baidu.com/zt/client/index/";

	public static void openBaiduMapNavi(NaviPara para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		Uri uri = Uri.parse("baidumap://map/direction?origin=" + place(para.startPoint, para.startName)
				+ "&destination=" + place(para.endPoint, para.endName) + "&mode=driving");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			throw new BaiduMapAppNotSupportNaviException("Baidu Maps app not installed");
		}
		start(context, intent);
	}

	public static void getLatestBaiduMapApp(Context context) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL)));
	}

	private static String place(LatLng point, String name) {
		String place = "latlng:" + point.latitude + "," + point.longitude;
		return name == null ? place : place + "|name:" + Uri.encode(name);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
