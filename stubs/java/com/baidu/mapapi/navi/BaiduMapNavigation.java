/*
 * Stand-in for the Baidu map SDK's BaiduMapNavigation, written for this project from its callers;
 * it is not the SDK. Navigation is handed to the installed map app through its launch intent.
 */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class BaiduMapNavigation {
	public static final String MAP_APP_PACKAGE = "com.baidu.BaiduMap";

	/** Extras put on the launch intent (micro-degrees and names); unset points are left out. */
	public static final String EXTRA_START_LAT_E6 = "startLatE6";
	public static final String EXTRA_START_LON_E6 = "startLonE6";
	public static final String EXTRA_START_NAME = "startName";
	public static final String EXTRA_END_LAT_E6 = "endLatE6";
	public static final String EXTRA_END_LON_E6 = "endLonE6";
	public static final String EXTRA_END_NAME = "endName";

	public static void openBaiduMapNavi(NaviPara para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(MAP_APP_PACKAGE);
		// Only a missing app throws here; the SDK's method also throws this exception when the
		// installed map app is too old to navigate.
		if (intent == null) {
			throw new BaiduMapAppNotSupportNaviException("map app " + MAP_APP_PACKAGE
					+ " is not installed");
		}
		putPoint(intent, para.startPoint, EXTRA_START_LAT_E6, EXTRA_START_LON_E6);
		putPoint(intent, para.endPoint, EXTRA_END_LAT_E6, EXTRA_END_LON_E6);
		intent.putExtra(EXTRA_START_NAME, para.startName);
		intent.putExtra(EXTRA_END_NAME, para.endName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 打开应用市场中地图app的页面 */
	public static void GetLatestBaiduMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + MAP_APP_PACKAGE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static void putPoint(Intent intent, GeoPoint point, String latKey, String lonKey) {
		if (point != null) {
			intent.putExtra(latKey, point.getLatitudeE6());
			intent.putExtra(lonKey, point.getLongitudeE6());
		}
	}
}
