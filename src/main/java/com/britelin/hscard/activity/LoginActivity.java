package com.britelin.hscard.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.britelin.hscard.BasicTitleBarActivity;
import com.britelin.hscard.R;
import com.britelin.hscard.constants.Constants;
import com.britelin.hscard.entity.LoginParam;
import com.britelin.hscard.net.IHttpListener;
import com.britelin.hscard.net.WSRequest;
import com.britelin.hscard.utils.MJsonUtil;
import com.britelin.hscard.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**用户登录界面*/
public class LoginActivity extends BasicTitleBarActivity {

	private static final String TAG = LoginActivity.class.getName();
	private EditText usernameEt, passwordEt;
	private Button loginBtn;

	@Override
	protected int getContentViewId() {
		return R.layout.loginactivity_layout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setTitle("用户登录");
		setBackVisible(true);
		setMoreButtonVisible(false);
		usernameEt = (EditText) findViewById(R.id.username_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(usernameEt.getText().toString(), passwordEt.getText().toString());
			}
		});
	}

	@Override
	protected void onBackClick() {
		finish();
		super.onBackClick();
	}

	/**
	 * Empty name or password shows a prompt and sends nothing. Otherwise the request runs off the
	 * main thread and reports through mHandler: 200 with the reply's JSONObject, 500 for every
	 * failure.
	 */
	void login(final String username, final String password) {
		if (StringUtil.isNullOrEmpty(username) || StringUtil.isNullOrEmpty(password)) {
			Toast.makeText(LoginActivity.this, "请输入用户名和密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog("");
		new Thread(new Runnable() {

			@Override
			public void run() {
				LoginParam param = new LoginParam();
				param.setUsername(username);
				param.setPassword(password);
				String ret = WSRequest.buildRequest(Constants.RequestMethod.LOGIN,
						MJsonUtil.ObjectToJsonString(param),
						Constants.ServerConfig.USER_NAMESPACE,
						Constants.ServerConfig.USER_URL,
						new IHttpListener() {

							@Override
							public void onTimeout() {
								mHandler.sendEmptyMessage(500);
							}
						});
				Log.e(TAG, "login return :" + ret);
				if (ret == null || "".equals(ret) || "null".equals(ret)) {
					mHandler.sendEmptyMessage(500);
				} else {
					try {
						JSONObject obj = new JSONObject(ret);
						if ("200".equals(obj.getString("result"))) {
							mHandler.obtainMessage(200, obj).sendToTarget();
						} else {
							mHandler.sendEmptyMessage(500);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(500);
					}
				}
			}

		}).start();
	}

	/**
	 * Built on the main thread with the activity, so the callback may touch views. On 200 the user
	 * is stored under the "LoginInfo" keys that the other screens read.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				JSONObject obj = (JSONObject) msg.obj;
				SharedPreferences.Editor editor = getSharedPreferences("LoginInfo",
						Context.MODE_PRIVATE).edit();
				editor.putBoolean("isLogin", true);
				editor.putString("userID", obj.optString("userid"));
				editor.putString("userName", obj.optString("username"));
				editor.putString("userEmail", obj.optString("email"));
				editor.putString("userphone", obj.optString("phone"));
				editor.putString("userCard", obj.optString("cardnum"));
				editor.commit();
				closeProgressDialog();
				Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				closeProgressDialog();
				Toast.makeText(LoginActivity.this, "登录失败，请检查用户名和密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}

	});

}
