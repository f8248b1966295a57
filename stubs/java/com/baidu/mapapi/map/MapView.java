/*
 * Stand-in for the Baidu map SDK's MapView, written for this project from its callers; it is not
 * the SDK. No map is rendered: it keeps the centre, zoom and overlays, and lays its child views
 * (e.g. popups) out at the top-left.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final String KEY_LAT = MapView.class.getName() + ".centerLatE6";
	private static final String KEY_LON = MapView.class.getName() + ".centerLonE6";
	private static final String KEY_ZOOM = MapView.class.getName() + ".zoom";

	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private float mZoom = 12;
	private boolean mBuiltInZoomControls = false;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	/**
	 * Only stored here; no zoom buttons appear, unlike the SDK.
	 */
	public void setBuiltInZoomControls(boolean on) {
		mBuiltInZoomControls = on;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public float getZoomLevel() {
		return mZoom;
	}

	void setMapCenter(GeoPoint center) {
		mCenter = center;
		invalidate();
	}

	void setZoomLevel(float zoom) {
		mZoom = zoom;
		invalidate();
	}

	/** 刷新地图 */
	public void refresh() {
		invalidate();
	}

	/**
	 * Empty here, while the SDK's MapView pauses and resumes its rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		mOverlays.clear();
		removeAllViews();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_LAT, mCenter.getLatitudeE6());
		outState.putInt(KEY_LON, mCenter.getLongitudeE6());
		outState.putFloat(KEY_ZOOM, mZoom);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
			mCenter = new GeoPoint(savedInstanceState.getInt(KEY_LAT),
					savedInstanceState.getInt(KEY_LON));
			mZoom = savedInstanceState.getFloat(KEY_ZOOM);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			}
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
