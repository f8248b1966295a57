/*
 * Stand-in for the Baidu location SDK's BDLocation, written for this project from its callers; it
 * is not the SDK. A failed fix has latitude and longitude Double.MIN_VALUE ("4.9E-324").
 */
package com.baidu.location;

public class BDLocation {
	/** 定位结果: GPS定位, 网络定位, 定位失败 */
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeNone = 62;

	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final float mDerect;
	private final int mLocType;

	public BDLocation(double latitude, double longitude, float radius, float derect, int locType) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mDerect = derect;
		mLocType = locType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** 精度(米) */
	public float getRadius() {
		return mRadius;
	}

	/** 方向(度) */
	public float getDerect() {
		return mDerect;
	}

	public int getLocType() {
		return mLocType;
	}
}
