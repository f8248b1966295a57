/*
 * Stand-in for the Baidu map SDK's GeoPoint, written for this project from its callers; it is
 * not the SDK. A point in integer micro-degrees.
 */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	/**
	 * These fields are final and have no setters, while the SDK's GeoPoint also lets both
	 * coordinates be set.
	 */
	private final int mLatE6;
	private final int mLonE6;

	public GeoPoint(int latE6, int lonE6) {
		mLatE6 = latE6;
		mLonE6 = lonE6;
	}

	public int getLatitudeE6() {
		return mLatE6;
	}

	public int getLongitudeE6() {
		return mLonE6;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GeoPoint)) {
			return false;
		}
		GeoPoint p = (GeoPoint) o;
		return p.mLatE6 == mLatE6 && p.mLonE6 == mLonE6;
	}

	@Override
	public int hashCode() {
		return 31 * mLatE6 + mLonE6;
	}

	@Override
	public String toString() {
		return "GeoPoint: Latitude: " + mLatE6 + ", Longitude: " + mLonE6;
	}
}
