/*
 * Application entry point that keeps a static reference to itself, initialises the Baidu map
 * manager with the authorization key and starts the location service once at startup. Its nested
 * listener turns map network errors into toasts and records a key authorization failure in
 * m_bKeyRight.
 */
package com.britelin.hscard;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.britelin.hscard.service.LocationService;

public class HSCardApp extends Application {
	private static final String TAG = HSCardApp.class.getName();

	private static HSCardApp mInstance = null;
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;

	// 授权Key
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initEngineManager because the failure toast and the listener reach the
		// context through getInstance().
		mInstance = this;

		initEngineManager(this);
		// 定位一次，检索时上传当前位置
		startService(new Intent(this, LocationService.class));
	}

	public void initEngineManager(Context context) {
		// Created only once; a repeat call reuses the manager and just runs init again.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(strKey, new MyGeneralListener())) {
			Toast.makeText(
					HSCardApp.getInstance().getApplicationContext(),
					"BMapManager  初始化错误!",
					Toast.LENGTH_LONG).show();
		}
	}

	public static HSCardApp getInstance() {
		return mInstance;
	}

	public static class MyGeneralListener implements MKGeneralListener {

		/**
		 * Only codes 2 and 3 produce a toast; any other code is ignored.
		 */
		@Override
		public void onGetNetworkState(int iError) {
			// 2: 网络连接错误
			if (iError == 2) {
				Toast.makeText(
						HSCardApp.getInstance()
								.getApplicationContext(),
						"您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			}
			// 3: 网络数据错误
			else if (iError == 3) {
				Toast.makeText(
						HSCardApp.getInstance()
								.getApplicationContext(),
						"输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// 300: 授权Key错误
			if (iError == 300) {
				Log.e(TAG, "请在 HSCardApp.java文件输入正确的授权Key！");
				// Only ever cleared here; nothing in this class sets it back to true.
				HSCardApp.getInstance().m_bKeyRight = false;
			}
		}
	}
}
