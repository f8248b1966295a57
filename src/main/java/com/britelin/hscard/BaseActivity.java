/*
 * Base activity that registers each instance with the shared activity manager for its whole
 * lifetime, shows and dismisses one progress dialog at a time, and offers an exit confirmation
 * dialog. The most recently resumed instance is kept in a static field shared by all subclasses.
 * The exit dialog's confirm button finishes every registered activity through the manager.
 */
package com.britelin.hscard;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.britelin.hscard.utils.viewutils.CustomProgressDialog;
import com.britelin.hscard.utils.viewutils.ExitProgressDialog;

/**
 * Every subclass adds itself to the shared activity manager when created, so a later exit() can
 * finish it along with the others, and leaves it again when destroyed.
 */
public class BaseActivity extends Activity {
	// Activity管理类
	protected HSCardActivityManager mActivityManger = HSCardActivityManager
			.getInstance();
	// 进度框
	private CustomProgressDialog mProDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加至缓存
		mActivityManger.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		mActivityManger.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 创建并显示进度框
	 * 
	 * @param msg
	 * @return 进度框
	 */
	protected CustomProgressDialog showProgressDialog(String msg) {
		// When hosted inside a parent activity, the dialog is built on the parent's context rather
		// than on this embedded child.
		if (getParent() != null) {
			mProDialog = CustomProgressDialog.createDialog(getParent());
		} else {
			mProDialog = CustomProgressDialog.createDialog(this);
		}
		mProDialog.setMessage(msg);
		showProgressDialog(mProDialog);
		return mProDialog;
	}

	/**
	 * 关闭进度框
	 */
	protected void closeProgressDialog() {
		// Only the dialog from the latest showProgressDialog call is tracked, and clearing the
		// field makes a second close a no-op.
		if (mProDialog != null) {
			mProDialog.dismiss();
			mProDialog = null;
		}
	}

	/**
	 * 显示进度框
	 * 
	 * @param proDialog
	 */
	private void showProgressDialog(Dialog proDialog) {
		proDialog.show();
	}

	private static BaseActivity mCurrentActivity = null;

	@Override
	protected void onResume() {
		// Static and shared by every subclass, so it holds whichever activity resumed last;
		// showBackDialog builds its dialog on it.
		mCurrentActivity = this;
		super.onResume();
	}

	
	
	/*******************************************************************
	 * 系统返回键对话框
	 * 
	 *******************************************************************/
	ExitProgressDialog selectDialog;
	protected void showBackDialog() {
		selectDialog = new ExitProgressDialog(mCurrentActivity, R.style.dialog,
				getString(R.string.exit_tips), getString(R.string.confirm),
				getString(R.string.cancel));
		selectDialog.show();
		// 确定按钮
		selectDialog.getLogin_button().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Finishes every activity the manager still holds, this one included,
						// before the dialog itself is closed.
						mActivityManger.exit();
						selectDialog.dismiss();
					}
				});
	
	}
}
