/*
 * Keeps a process-wide stack of live activities so they can be finished all at once. Activities
 * add and remove themselves from their own lifecycle, the last one added is reported as current,
 * and exit finishes every entry and empties the stack.
 */
package com.britelin.hscard;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.Stack;

/**
 * 管理多个activity.
 * 
 */
public class HSCardActivityManager extends Application {

	private static HSCardActivityManager instance = null;
	private static Stack<Activity> mList = null;
	private static final String TAG = HSCardActivityManager.class
			.getName();

	/**
	 * 单例模式,获取的实例唯一
	 * 
	 * @return 唯一实例
	 */
	public synchronized static HSCardActivityManager getInstance() {
		// The stack is created together with the first instance, so it is null until getInstance
		// has been called once.
		if (instance == null) {
			mList = new Stack<Activity>();
			instance = new HSCardActivityManager();
		}
		return instance;
	}

	/**
	 * 添加到activity缓存中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		mList.add(activity);
		Log.e(TAG, "activity = " + activity.getLocalClassName() + ",="
				+ mList.size());
	}

	/**
	 * 从缓存中移除activity
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		mList.remove(activity);
	}

	/**
	 * 退出所有activity
	 */
	public void exit() {
		try {
			// finish() only requests destruction, so removeActivity from each onDestroy runs later
			// against the already cleared stack.
			for (int i = 0; i < mList.size(); i++) {
				if (null != mList.get(i)) {
					mList.get(i).finish();
				}
			}
			mList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 低内存时释放资源
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/**
	 * 获取当前正在activity
	 * 
	 * @return 当前activity
	 */
	public Activity currentActivity() {
		Activity activity = null;
		if (!mList.empty()) {
			activity = mList.lastElement();
		}
		return activity;
	}

	public static Stack<Activity> getmList() {
		return mList;
	}

}
