/*
 * Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException, written for this project
 * from its callers; it is not the SDK. Thrown when the map app cannot take the navigation.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	private static final long serialVersionUID = 1L;

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
