package com.britelin.hscard.utils.viewutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 滚动区域的触屏事件同时交给手势检测器，这样在滚动区域上滑动也能切换广告图片。
 */
public class HomePageScrollView extends ScrollView {
	private GestureDetector mGestureDetector;

	public HomePageScrollView(Context context) {
		super(context);
	}

	public HomePageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		mGestureDetector = gestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 先交给手势检测器，再按正常流程分发
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
