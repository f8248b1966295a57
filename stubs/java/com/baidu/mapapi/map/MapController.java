/*
 * Stand-in for the Baidu map SDK's MapController, written for this project from its callers; it
 * is not the SDK. It only keeps the centre and zoom on its MapView; there is no animation.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mMapView;
	private boolean mClickEnabled = true;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setZoom(float zoomLevel) {
		mMapView.setZoomLevel(zoomLevel);
	}

	/**
	 * Only stored here; the SDK's version switches map clicks on or off.
	 */
	public void enableClick(boolean enable) {
		mClickEnabled = enable;
	}

	/** 移动地图中心到point */
	public void animateTo(GeoPoint point) {
		mMapView.setMapCenter(point);
	}
}
