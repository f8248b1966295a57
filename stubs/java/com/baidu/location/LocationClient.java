/*
 * Stand-in for the Baidu location SDK's LocationClient, written for this project from its
 * callers; it is not the SDK. The fix is Android's last known location (GPS, else network),
 * handed to the listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = null;
	private boolean mStarted = false;
	private boolean mPending = false;

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			mPending = false;
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	/**
	 * The option is only stored: locate() never reads it, so the GPS and coordinate-type settings
	 * change no fix. In the SDK, the option sets GPS use and the coordinate system of each fix.
	 */
	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/** Starts the client (again) and schedules one fix. */
	public void start() {
		mStarted = true;
		schedule();
	}

	/** Drops any fix not yet delivered. */
	public void stop() {
		mStarted = false;
		mPending = false;
		mHandler.removeCallbacks(mDeliver);
	}

	/** 0: a fix is scheduled; 1: the client is not started; 6: a fix is already pending. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		if (mPending) {
			return 6;
		}
		schedule();
		return 0;
	}

	private void schedule() {
		if (!mPending) {
			mPending = true;
			mHandler.post(mDeliver);
		}
	}

	private BDLocation locate() {
		Location fix = null;
		int type = BDLocation.TypeNone;
		try {
			LocationManager manager = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix != null) {
				type = BDLocation.TypeGpsLocation;
			} else {
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				type = fix != null ? BDLocation.TypeNetWorkLocation : BDLocation.TypeNone;
			}
		} catch (SecurityException e) {
			// 没有定位权限, 视为定位失败
			fix = null;
			type = BDLocation.TypeNone;
		}
		if (fix == null) {
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f, 0f, type);
		}
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(),
				fix.getBearing(), type);
	}
}
