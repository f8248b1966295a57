/*
 * Stand-in for the Baidu map SDK's PopupClickListener, written for this project from its callers;
 * it is not the SDK.
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {
	/** index: 被点击的图片在showPopup的Bitmap数组中的位置 */
	void onClickedPopup(int index);
}
