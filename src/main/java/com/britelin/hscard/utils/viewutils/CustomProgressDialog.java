package com.britelin.hscard.utils.viewutils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.britelin.hscard.R;

/**
 * 请求时显示的进度框：转动的进度标记加一行提示文字。
 * 返回键可关闭（界面据 isShowing() 丢弃关闭后才到的回复），点击框外不关闭。
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 创建进度框（居中显示）
	 * 
	 * @param context
	 * @return 进度框
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.dialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 设置提示文字，为空时隐藏文字
	 * 
	 * @param msg
	 */
	public void setMessage(String msg) {
		TextView messageText = (TextView) findViewById(R.id.view_text);
		if (messageText != null) {
			messageText.setText(msg);
			if (msg == null || msg.length() == 0) {
				messageText.setVisibility(View.GONE);
			} else {
				messageText.setVisibility(View.VISIBLE);
			}
		}
	}
}
