/*
 * Stand-in for the Baidu map SDK's PopupOverlay, written for this project from its callers; it is
 * not the SDK. The popup is a plain row of ImageViews added to the MapView as a child.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private final MapView mMapView;
	private final PopupClickListener mListener;
	private LinearLayout mPopView = null;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		mMapView = mapView;
		mListener = listener;
	}

	/**
	 * Shows the bitmaps side by side, replacing the popup shown before. The stand-in map has no
	 * projection, so point and yOffset do not move it: it sits at the map's top-left.
	 */
	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		hidePop();
		mPopView = new LinearLayout(mMapView.getContext());
		mPopView.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < bitmaps.length; i++) {
			ImageView image = new ImageView(mMapView.getContext());
			image.setImageBitmap(bitmaps[i]);
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClickedPopup(index);
					}
				}
			});
			mPopView.addView(image);
		}
		mMapView.addView(mPopView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hidePop() {
		if (mPopView != null) {
			mMapView.removeView(mPopView);
			mPopView = null;
		}
	}
}
