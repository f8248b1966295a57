/*
 * Shows the logged-in user's name, email, phone and card number, taken from saved instance state
 * when present and otherwise from the "LoginInfo" preferences. The re-locate button starts
 * LocationService and shows a progress dialog. A receiver registered in initView for the actions
 * "1" and "0" closes that dialog and toasts the outcome. It is unregistered in onDestroy. Log off
 * clears the stored login fields, opens LoginActivity and finishes.
 */
package com.britelin.hscard.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.britelin.hscard.BasicTitleBarActivity;
import com.britelin.hscard.R;
import com.britelin.hscard.service.LocationService;

/**用户信息界面*/
public class UserInfoActivity extends BasicTitleBarActivity implements OnClickListener
{
	/**
	 * Prefix for the saved-state keys, pairing onSaveInstanceState with the restore in initView.
	 */
	private static final String TAG = UserInfoActivity.class.getName();
	private TextView userName, userEmail, userPhone, userCard;
	private Button reLocationBtn, logOffBtn;
	private ProgressDialog pd = null;
	/**
	 * Used as broadcast action strings, so the sender must use the same values for the receiver to
	 * match.
	 */
	private static final String LOCATION_SUCCESS = "1";// 定位成功

	private static final String LOCATION_FAIL = "0";// 定位失败

	MyBroadCast broadCast;

	@Override
	protected int getContentViewId()
	{
		return R.layout.userinfoactivity_layout;
	}

	protected void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);
		setTitle("用户信息");
		setBackVisible(true);
		setMoreButtonVisible(false);
		setBackBtnBackground(R.drawable.homebtn);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LOCATION_SUCCESS);
		intentFilter.addAction(LOCATION_FAIL);
		broadCast = new MyBroadCast();
		registerReceiver(broadCast, intentFilter);
		userName = (TextView) findViewById(R.id.userName);
		userEmail = (TextView) findViewById(R.id.userEmail);
		userPhone = (TextView) findViewById(R.id.userPhone);
		userCard = (TextView) findViewById(R.id.userCardNum);
		reLocationBtn = (Button) findViewById(R.id.reLocationBtn);
		reLocationBtn.setOnClickListener(this);
		logOffBtn = (Button) findViewById(R.id.logoff_btn);
		logOffBtn.setOnClickListener(this);
		// Only the userName key is tested; onSaveInstanceState writes all four together, so its
		// presence implies the others.
		if (savedInstanceState != null
				&& (savedInstanceState.getString(TAG + "userName") != null))
		{
			userName.setText(savedInstanceState.getString(TAG + "userName"));
			userEmail.setText(savedInstanceState.getString(TAG + "userEmail"));
			userPhone.setText(savedInstanceState.getString(TAG + "userPhone"));
			userCard.setText(savedInstanceState.getString(TAG + "userCard"));
		} else
		{
			userName.setText(getSharedPreferences("LoginInfo", Context.MODE_PRIVATE)
					.getString("userName", ""));
			userEmail.setText(getSharedPreferences("LoginInfo", Context.MODE_PRIVATE)
					.getString("userEmail", ""));
			// The preferences key is lowercase "userphone", the same one log off clears, unlike
			// the "userPhone" bundle key.
			userPhone.setText(getSharedPreferences("LoginInfo", Context.MODE_PRIVATE)
					.getString("userphone", ""));
			userCard.setText(getSharedPreferences("LoginInfo", Context.MODE_PRIVATE)
					.getString("userCard", ""));
		}

	}

	protected void onSaveInstanceState(Bundle outState)
	{
		// Saves the displayed text, so a restored screen shows what was on screen, not a fresh
		// preferences read.
		outState.putString(TAG + "userName", userName.getText().toString());
		outState.putString(TAG + "userEmail", userEmail.getText().toString());
		outState.putString(TAG + "userPhone", userPhone.getText().toString());
		outState.putString(TAG + "userCard", userCard.getText().toString());
		super.onSaveInstanceState(outState);
	}

	protected void onDestroy()
	{
		if (pd != null)
		{
			// Dismissing first keeps a still-showing dialog from outliving its window when the
			// activity is destroyed.
			pd.dismiss();
		}
		// Pairs with the single registration in initView.
		unregisterReceiver(broadCast);
		super.onDestroy();
	}

	@Override
	protected void onBackClick()
	{
		finish();
		super.onBackClick();
	}

	class MyBroadCast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// pd is created only by a tap on reLocationBtn; a fix asked for elsewhere may arrive
			// before any tap. Only the two location actions are registered, so each one ends it.
			if (pd != null)
			{
				pd.cancel();
			}
			if (LOCATION_SUCCESS.equals(intent.getAction()))
			{
				Toast.makeText(UserInfoActivity.this, "定位成功!", Toast.LENGTH_SHORT).show();
			} else if (LOCATION_FAIL.equals(intent.getAction()))
			{
				Toast.makeText(UserInfoActivity.this, "定位失败,请稍后再试!", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.reLocationBtn:
			Intent intent = new Intent(UserInfoActivity.this, LocationService.class);
			startService(intent);
			// One dialog is reused, so repeated taps re-show it rather than stacking new ones.
			if (pd == null)
			{
				pd = new ProgressDialog(this);
				// Touches outside cannot close it; it ends on a location broadcast or through the
				// dialog's default cancel handling.
				pd.setCanceledOnTouchOutside(false);
			}
			pd.setMessage("正在定位，请稍后...");
			pd.show();
			break;
		case R.id.logoff_btn:
			SharedPreferences sp = 
				getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("isLogin", false);
			editor.putString("userName", "");
			editor.putString("userEmail", "");
			editor.putString("userphone", "");
			editor.putString("userCard", "");
			// Commits synchronously so LoginActivity sees isLogin false and emptied fields.
			editor.commit();
			startActivity(new Intent(this , LoginActivity.class));
			// Finishing removes this screen so back from the login screen does not return to it.
			finish();
			break;
		default:
			break;
		}
	}

}
