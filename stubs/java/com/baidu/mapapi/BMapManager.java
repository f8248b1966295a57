/*
 * Stand-in for the Baidu map SDK's BMapManager, written for this project from its callers; it is
 * not the SDK. There is no key service behind it: the engine "starts", but every key is refused.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	/** 授权Key错误 */
	public static final int PERMISSION_KEY_ERROR = 300;

	public BMapManager(Context context) {
	}

	/**
	 * Starts the (empty) engine and checks the key. No key can be verified here, so the listener
	 * always hears 300; the return value only says the engine started.
	 */
	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_KEY_ERROR);
		}
		return true;
	}
}
