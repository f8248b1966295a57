package com.britelin.hscard.utils.viewutils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 关键字提示弹出框：给定宽度，高度自适应，不获取焦点（输入框继续接收输入），可响应框外点击。
 */
public class MyPopupWindow extends PopupWindow {

	public MyPopupWindow(Context context, LayoutInflater inflater,
			View contentView, int width) {
		super(context);
		setContentView(contentView);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(false);
		setOutsideTouchable(true);
	}
}
