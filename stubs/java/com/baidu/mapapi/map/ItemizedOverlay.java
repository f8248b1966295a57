/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay, written for this project from its callers; it
 * is not the SDK. Holds the items; nothing is drawn, so taps reach onTap only when called.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	private final ArrayList<T> mItems = new ArrayList<T>();
	protected final Drawable mDefaultMarker;
	protected final MapView mMapView;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
		mMapView = mapView;
	}

	public void addItem(T item) {
		mItems.add(item);
	}

	/** A copy of the items, in the order they were added. */
	public ArrayList<T> getAllItem() {
		return new ArrayList<T>(mItems);
	}

	public T getItem(int index) {
		return mItems.get(index);
	}

	public int size() {
		return mItems.size();
	}

	/** 点击第index个item */
	public boolean onTap(int index) {
		return false;
	}

	/** 点击地图上的其他位置 */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}
}
