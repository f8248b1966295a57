/*
 * Stand-in for the Baidu location SDK's BDLocationListener, written for this project from its
 * callers; it is not the SDK.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
