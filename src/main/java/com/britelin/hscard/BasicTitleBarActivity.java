/*
 * Template activity that wraps a subclass layout inside a shared title bar. onCreate inflates the
 * title bar frame, places the layout returned by getContentViewId into its content area, then
 * calls initView. initView looks up the bar's widgets and wires the back, right and more buttons
 * to the overridable onBackClick and onRightClick hooks. The setters change title text, button
 * visibility and backgrounds, and swap a search field with the title. They rely on initView having
 * run, since the widget fields are filled only there.
 */
package com.britelin.hscard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class BasicTitleBarActivity extends BaseActivity {

	private static final String TAG = "BasicTitleBarActivity";

	/**
	 * 返回子类view
	 * 
	 * @return 子类布局ID
	 */
	protected abstract int getContentViewId();

	/**
	 * 标题名
	 */
	private TextView mTitle;

	/**
	 * 右边按钮名
	 */
	private Button mRightBtn;

	private TextView mSearchTitle;// 搜索商品名称
	/**
	 * Title背景
	 */
	private View mTitleBar;

	/**
	 * 返回按钮
	 */
	private ImageView mBackBtn;

	/**
	 * popupWindow
	 */
	private PopupWindow mPopup;
	private LinearLayout mFirstPopupItem;// 真实用户第一人称
	private LinearLayout mLoginOffItem;// 离线用户第一人称
	/**
	 * 右侧更多按钮
	 */
	private ImageView mMoreBtn;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.e(TAG, "当前activity被回收");
		// Writes a marker into the saved state, so a recreated instance finds this key set to "1"
		// in its bundle.
		outState.putString("SaveInstanceState", "1");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
		setContentView(R.layout.title_bar);

		// Title中间内容
		// 获取要填充的区域。
		LinearLayout container = (LinearLayout) findViewById(R.id.content_layout);
		rootLay = (LinearLayout) findViewById(R.id.root_layout);
		mTitleBar = findViewById(R.id.title_bar);
		// 获取子页ID
		LayoutInflater mInflater = LayoutInflater.from(this);
		// The subclass supplies the layout; it is inflated without a parent and then added to the
		// container, filling both width and height.
		int mContentViewId = getContentViewId();
		View view = mInflater.inflate(mContentViewId, null);
		container.addView(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		// Runs after the content is attached, so findViewById in initView can also reach views
		// from the subclass layout; an override must call super or the title bar widgets stay
		// null.
		initView(savedInstanceState);
	}

	protected void initView(Bundle savedInstanceState) {
		mBackBtn = (ImageView) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		mRightBtn = (Button) findViewById(R.id.right_btn);
		mMoreBtn = (ImageView) findViewById(R.id.more_btn);
		mReviewText = (TextView) findViewById(R.id.revier_text);
		mSearchTitle = (TextView) findViewById(R.id.title_search_input);
		title_search_lay = (LinearLayout) findViewById(R.id.title_search_lay);
		// The more icon and the right button both route to onRightClick, so a subclass handles
		// either with one override.
		mMoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRightClick();
			}
		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightClick();
			}
		});

	}

	/**
	 * 是否隐藏返回箭头
	 * 
	 * @param visible
	 */
	public void setBackVisible(boolean visible) {
		// Hidden with INVISIBLE rather than GONE, so the arrow still reserves its space in the
		// bar.
		if (visible) {
			mBackBtn.setVisibility(View.VISIBLE);
		} else {
			mBackBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置返回键
	 */
	public void setBackBtnBackground(int styleId) {
		mBackBtn.setBackgroundDrawable(getResources().getDrawable(styleId));
	}
	/**
	 * 设置右键
	 */
	public void setRightBtnBackground(int styleId) {
		mMoreBtn.setBackgroundDrawable(getResources().getDrawable(styleId));
	}

	/**
	 * 设置搜索栏显隐
	 * 
	 * @param visible
	 *            true:显示搜索栏,隐藏title;false:显示title,隐藏搜索栏.
	 */
	public void setSearchTitleVisible(boolean visible) {
		if (visible) {
			mTitle.setVisibility(View.GONE);
			title_search_lay.setVisibility(View.VISIBLE);
		} else {
			mTitle.setVisibility(View.VISIBLE);
			title_search_lay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取搜索栏内容
	 * @return 搜索栏内容
	 */
	public String getSearchTitle() {
		// Trimmed, so a search field holding only spaces returns an empty string.
		return mSearchTitle.getText().toString().trim();
	}

	private LinearLayout title_search_lay;

	private TextView mReviewText;

	private LinearLayout rootLay;

	/**
	 * Title右侧按钮点击
	 */
	protected void onRightClick() {
	}

	protected void onModleCheckClick() {

	}

	/**
	 * 设置其它地方的是否离线，是否为个人，是否登陆
	 * 
	 * @param visible
	 *            ，如果离线或者owner,或者未登陆为true,否则为false
	 */
	public void setOtherViewMenuVisible(boolean visible) {
		// The two popup items are mutually exclusive: false shows the first item, true shows the
		// logged-off item.
		if (!visible) {
			mFirstPopupItem.setVisibility(View.VISIBLE);
			mLoginOffItem.setVisibility(View.GONE);
		} else {
			mFirstPopupItem.setVisibility(View.GONE);
			mLoginOffItem.setVisibility(View.VISIBLE);
		}
	}

	private boolean isLogin = false;

	/**
	 * 设置个人主页最左侧图形
	 */
	public void setHomePageModleVisible() {
	}

	@Override
	public void setTitle(int resid) {
		mTitle.setText(getResources().getString(resid));
	}

	public void setTitle(String resStr) {
		mTitle.setText(resStr);
	}

	public void setReviewText(int num) {
		StringBuffer sb = new StringBuffer("评论(");
		// Zero and negative counts both display as 0, e.g. -3 gives "评论(0)" and 12 gives "评论(12)".
		if (num > 0) {
			sb.append(num);
		} else {
			sb.append("0");
		}
		sb.append(")");
		mReviewText.setText(sb.toString());
	}

	/**
	 * Title左侧按钮点击(返回)
	 */
	protected void onBackClick() {

	}

	/**
	 * 返回左侧按钮
	 */
	public void setBackButton(int res) {
		mBackBtn.setBackgroundResource(res);
	}

	/**
	 * 设置右侧按钮显示状态
	 */
	protected void setRightButtonVisible(boolean visible) {
		// Uses GONE here, unlike the back arrow and more icon, so the button frees its space when
		// hidden.
		if (visible) {
			mRightBtn.setVisibility(View.VISIBLE);
		} else {
			mRightBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置数字显示状态
	 */
	protected void setReviewTextVisible(boolean visible) {
		if (visible) {
			mReviewText.setVisibility(View.VISIBLE);
		} else {
			mReviewText.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置更多按钮的显示状态
	 */
	protected void setMoreButtonVisible(boolean visible) {
		if (visible) {
			mMoreBtn.setVisibility(View.VISIBLE);
		} else {
			mMoreBtn.setVisibility(View.INVISIBLE);
		}
	}

	public void setRightButtonText(int res) {
		// Guarded against a null button, so a call before initView does nothing instead of
		// failing.
		if (mRightBtn != null) {
			mRightBtn.setText(getResources().getString(res));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any popup on pause; nothing happens when no popup has been set.
		if (mPopup != null) {
			mPopup.dismiss();
		}
	}

	public void setViewTranspot() {
		// Clears the root layout's background drawable, leaving the root with no background of its
		// own.
		rootLay.setBackgroundDrawable(null);
	}

}
