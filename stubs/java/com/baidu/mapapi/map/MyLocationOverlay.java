/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay, written for this project from its callers;
 * it is not the SDK. Holds the marker and the fix; nothing is drawn.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
	protected final MapView mMapView;
	private Drawable mMarker = null;
	private LocationData mData = null;

	public MyLocationOverlay(MapView mapView) {
		mMapView = mapView;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	public void setData(LocationData data) {
		mData = data;
	}

	/** 点击我的位置; 子类返回true表示已处理 */
	protected boolean dispatchTap() {
		return false;
	}
}
