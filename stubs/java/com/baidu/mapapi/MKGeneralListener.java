/*
 * Stand-in for the Baidu map SDK's MKGeneralListener, written for this project from its callers;
 * it is not the SDK.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	/** 网络状态 (2: 网络连接错误, 3: 网络数据错误) */
	void onGetNetworkState(int iError);

	/** 授权状态 (300: 授权Key错误) */
	void onGetPermissionState(int iError);
}
