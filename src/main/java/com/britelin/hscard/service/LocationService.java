package com.britelin.hscard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;

/**
 * 定位服务: 每次启动定位一次, 结果存入locData (检索时上传当前位置), 然后广播 "1"(定位成功) 或
 * "0"(定位失败) 并停止自己.
 */
public class LocationService extends Service {
	private static final String LOCATION_SUCCESS = "1";
	private static final String LOCATION_FAIL = "0";

	/** 最近一次定位结果; a failed fix leaves the previous values in place. */
	public static LocationData locData = new LocationData();

	private LocationClient mLocClient = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mLocClient.start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}

	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Intent result;
			// 经度为 Double.MIN_VALUE 表示定位失败
			if (location == null || location.getLongitude() == Double.MIN_VALUE) {
				result = new Intent(LOCATION_FAIL);
			} else {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				result = new Intent(LOCATION_SUCCESS);
			}
			result.setPackage(getPackageName());
			sendBroadcast(result);
			mLocClient.stop();
			stopSelf();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
