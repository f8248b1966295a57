package com.britelin.hscard.utils.viewutils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britelin.hscard.R;

/**
 * 退出提示框：提示文字、确定按钮和取消按钮。
 * 确定按钮的点击事件由调用者设置（见 getLogin_button），取消按钮关闭对话框。
 * 视图在构造时创建，所以 show() 前后都可取得确定按钮。
 */
public class ExitProgressDialog extends Dialog {
	// 确定按钮
	private Button login_button;

	public ExitProgressDialog(Context context, int theme, String message,
			String confirm, String cancel) {
		super(context, theme);
		setContentView(R.layout.home_page_dialog_view);
		((TextView) findViewById(R.id.dialog_text)).setText(message);
		login_button = (Button) findViewById(R.id.home_dialog_login);
		login_button.setText(confirm);
		// 取消按钮
		Button cancel_button = (Button) findViewById(R.id.home_dialog_cancel);
		cancel_button.setText(cancel);
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * @return 确定按钮
	 */
	public Button getLogin_button() {
		return login_button;
	}
}
