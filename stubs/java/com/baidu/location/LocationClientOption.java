/*
 * Stand-in for the Baidu location SDK's LocationClientOption, written for this project from its
 * callers; it is not the SDK. The stand-in client always asks GPS first and converts no
 * coordinates, so both settings are only kept.
 */
package com.baidu.location;

public class LocationClientOption {
	private boolean mOpenGps = false;
	private String mCoorType = null;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}
}
