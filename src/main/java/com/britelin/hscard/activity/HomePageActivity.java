/*
 * Runs the app's home screen: a five-slot banner carousel of sale images, a shop search box and
 * six navigation tiles. A worker thread in initData fetches the image list from a web service and
 * reports back through mHandler. Message 1 loads the banners, and message 0 starts a single retry
 * thread that calls initData every four seconds until a later success clears startReLoad. A second
 * timer thread posts SHOW_NEXT every 3.8 seconds so the flipper advances on the UI thread, and
 * swipes and taps on the banners go through one shared GestureDetector. The search runs on its own
 * thread and answers through mHandler2, which either opens the result screen or shows a toast.
 */
package com.britelin.hscard.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.britelin.hscard.BasicTitleBarActivity;
import com.britelin.hscard.HSCardActivityManager;
import com.britelin.hscard.R;
import com.britelin.hscard.entity.CommercialTenantSearchParam;
import com.britelin.hscard.entity.HomePage;
import com.britelin.hscard.entity.HomePageImage;
import com.britelin.hscard.net.IHttpListener;
import com.britelin.hscard.net.WSRequest;
import com.britelin.hscard.service.LocationService;
import com.britelin.hscard.utils.MJsonUtil;
import com.britelin.hscard.utils.StringUtil;
import com.britelin.hscard.utils.syncimage.ImageHolder;
import com.britelin.hscard.utils.syncimage.SyncImageLoader;
import com.britelin.hscard.utils.viewutils.AutoTextAdapater;
import com.britelin.hscard.utils.viewutils.CustomProgressDialog;
import com.britelin.hscard.utils.viewutils.HomePageScrollView;
import com.britelin.hscard.utils.viewutils.MyPopupWindow;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BasicTitleBarActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener {
	private static final String TAG = HomePageActivity.class.getName();

	/**
	 * Direction used by each timed advance; both fling branches set it back to true, so the timer
	 * always moves forward.
	 */
	private boolean showNext = true;
	/**
	 * Keeps the timer thread's loop running while true.
	 */
	private boolean isRun = true;
	/**
	 * One detector shared by the banner images, the flipper and the scroll view, so a gesture on
	 * any of them drives the same carousel.
	 */
	private GestureDetector mGestureDetector;
	/** 创建ViewFilpper组件 **/
	private ViewFlipper viewflipper;
	/** 滑动切换图片的最小距离和最小速度 **/
	private static final int FLING_MIN_DISTANCE = 50, FLING_MIN_VELOCITY = 0;

	/** 设置当前的页数，表明在第1页 **/
	private int currentPage = 0;
	/**
	 * Timer message code for mHandler, kept apart from the 0 and 1 codes that report image loading
	 * on the same handler.
	 */
	private final int SHOW_NEXT = 9;
	/**
	 * Banner views in slot order; index i here matches images.get(i) and dot i.
	 */
	ImageView[] imageView = null;
	SyncImageLoader sil = new SyncImageLoader();
	/**
	 * Set on the loading thread just before message 1 is posted and read on the UI thread; stays
	 * null until a load succeeds.
	 */
	List<HomePageImage> images = null;
	/**
	 * Banner slot last touched, set in onTouch and read by onSingleTapUp to pick which sale to
	 * open.
	 */
	private int currentClickItem = 0;
	
	// 定义变量
	private LinearLayout homepage_item1, homepage_item2, homepage_item3,
			homepage_item4, homepage_item5, homepage_item6;
	private AutoCompleteTextView keyWordEditText;
	private Button clearInputBtn;
	private Button searchBtn;

	CustomProgressDialog dialog;

	String[] new5Location, // 最新五条数据，用于缓存显示
			goLocations;
	AutoTextAdapater adapt;
	ListView lv;
	PopupWindow pw;
	String[] temp;

	// 定时重新加载广告图片的线程
	private Thread reLoadTh = null;
	/**
	 * True while a retry loop should keep going; set by message 0 and cleared by message 1.
	 */
	private boolean startReLoad = false;

	@Override
	protected int getContentViewId() {

		return R.layout.homepage_layout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		Log.e(TAG, "initView");
		super.initView(savedInstanceState);
		setBackVisible(false);
		setRightButtonVisible(true);
		setTitle("弘生百家卡");
		setRightBtnBackground(R.drawable.userbtn);
		// Order matters: slot i receives the i-th image from the service.
		imageView = new ImageView[] { (ImageView) findViewById(R.id.homepage_image1),
				(ImageView) findViewById(R.id.homepage_image2), (ImageView) findViewById(R.id.homepage_image3),
				(ImageView) findViewById(R.id.homepage_image4), (ImageView) findViewById(R.id.homepage_image5)	};
		for (int i = 0; i < imageView.length; i++) {
			imageView[i].setOnTouchListener(this);
		}
		// 创建ViewFilpper组件的实例对象
		viewflipper = (ViewFlipper)this.findViewById(R.id.viewflipper);
		// The activity itself is the listener, so onDown, onFling, onSingleTapUp and the other
		// callbacks below receive the detected gestures.
		mGestureDetector = new GestureDetector(this);
		viewflipper.setOnTouchListener(this);	 // 为ViewFilpper组件实例对象注册触屏监听器
		// Page 0 starts selected, matching currentPage.
		dian_select(currentPage);    //启动界面的黑点定位第一个点，当前页面是图一
		HomePageScrollView myScrollView = (HomePageScrollView)findViewById(R.id.viewflipper_myScrollview);
		myScrollView.setGestureDetector(mGestureDetector);
		// A Java Thread can be started only once, so this call must run at most once per activity
		// instance.
		thread.start();  //启动定时线程
		
		clearInputBtn = (Button) findViewById(R.id.delete_search_btn);
		keyWordEditText = (AutoCompleteTextView) findViewById(R.id.search_et);
		StringUtil.addOneClickClearInput(keyWordEditText, clearInputBtn, true);

		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);

		// 实例化界面功能控件
		homepage_item1 = (LinearLayout) findViewById(R.id.homepage_item1);
		homepage_item1.setOnClickListener(this);
		homepage_item3 = (LinearLayout) findViewById(R.id.homepage_item3);
		homepage_item3.setOnClickListener(this);
		homepage_item2 = (LinearLayout) findViewById(R.id.homepage_item2);
		homepage_item2.setOnClickListener(this);
		homepage_item4 = (LinearLayout) findViewById(R.id.homepage_item4);
		homepage_item4.setOnClickListener(this);
		homepage_item5 = (LinearLayout) findViewById(R.id.homepage_item5);
		homepage_item5.setOnClickListener(this);
		homepage_item6 = (LinearLayout) findViewById(R.id.homepage_item6);
		homepage_item6.setOnClickListener(this);
		initData();
		
		StringUtil.initHistorySave(this, "COMMERCIAL_SEARCH",
				"CommercialName", keyWordEditText, clearInputBtn, false);
	}

	void initData() {
		new Thread(new Runnable() {
			public void run() {
				// Blocking network call, which is why it runs off the UI thread; a timeout posts
				// 0, the same code as a failed parse, so both lead to a retry.
				String res = WSRequest.buildRequest("salesImages", "{}", "http://interfaces.shop.service.ms.example",
						"http://203.0.113.64:8689/msinterfaces/service/ShopInterface",
						new IHttpListener() {
							@Override
							public void onTimeout() {
								mHandler.sendEmptyMessage(0);
							}
						});
				Log.e(TAG, "home page image requst result : " + res);
				HomePage homePageImages = MJsonUtil.gson.fromJson(res,
						new TypeToken<HomePage>() {
						}.getType());
				// Only a parsed reply whose result is 200 counts as success; a null parse also
				// takes the failure branch.
				if (homePageImages != null
						&& homePageImages.getResult() == 200) {
					// The list is stored before message 1 is sent, so updateHomeImage finds it
					// filled.
					images = homePageImages.getSalesImages();
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(0);
				}
			};
		}).start();
	}

	// 查询商户
	void searchCommercialTenant() {
		// The dialog is shown before the thread starts; mHandler2 acts only while it is still
		// showing, so dismissing it drops the result.
		dialog = showProgressDialog("");
		new Thread(new Runnable() {
			public void run() {
				CommercialTenantSearchParam ctsp = new CommercialTenantSearchParam();
				ctsp.setShopname(keyWordEditText.getText().toString());
				ctsp.setShoptype("");
				// Coordinates come from the static LocationService.locData and are sent as
				// strings; page "1" asks for the first page of results.
				ctsp.setLon(""+LocationService.locData.longitude+"");
				ctsp.setLat(""+LocationService.locData.latitude+"");
				ctsp.setPage("1");
				String param = MJsonUtil.ObjectToJsonString(ctsp);
				Log.e(TAG, "commercialtenant search param :" + param);
				
			     String endPointReference = "http://203.0.113.64:8689/msinterfaces/service/ShopInterface";
			     
			     String res = WSRequest.buildRequest("seachShop", param, "http://interfaces.shop.service.ms.example",
			     endPointReference, new IHttpListener() {
					public void onTimeout() {
						mHandler2.sendEmptyMessage(500);
					}
				});
				Log.e(TAG, "commercialtenant search res : " + res);

				// Null, empty and the literal "null" are all treated as no result.
				if (res == null || "".equals(res) || "null".equals(res)) {
					mHandler2.sendEmptyMessage(500);
				} else {
					try {
						// JSONObject.get returns the raw value, so only a string result of "200"
						// matches here; any other result, or a reply that is not JSON, counts as no
						// shops found.
						if ("200".equals(new JSONObject(res).get("result"))) {
							mHandler2.obtainMessage(200, res).sendToTarget();
						} else {
							mHandler2.sendEmptyMessage(500);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler2.sendEmptyMessage(500);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Created during field setup on the UI thread, so its callback runs there and can touch views;
	 * returning false leaves the message unconsumed.
	 */
	private Handler mHandler2 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				if (dialog.isShowing()) {
					dialog.dismiss();
					// Only a non-empty keyword is added to the search history.
					if(!StringUtil.isNullOrEmpty(keyWordEditText.getText().toString())) {
						StringUtil.saveHistoryAndUpdateAutoCompleate(HomePageActivity.this, 
								"COMMERCIAL_SEARCH", "CommercialName", keyWordEditText);
					}
					Intent intent = new Intent(HomePageActivity.this,
							CommercialTenantSearchResultActivity.class);
					// The raw JSON reply goes on to the result screen, with category 0 labelled
					// "全部".
					intent.putExtra("searchResult", (String) msg.obj);
					intent.putExtra("shopName", keyWordEditText.getText().toString());
					intent.putExtra("item", 0);
					intent.putExtra("itemName", "全部");
					startActivity(intent);
				}
				break;
			case 500:
				if (dialog.isShowing()) {
					dialog.dismiss();
					Toast.makeText(HomePageActivity.this, "暂时没有找到相关商户！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onRightClick() {
		// The stored login flag picks the destination: login screen when absent or false, user
		// info otherwise.
		SharedPreferences settings = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		if (!settings.getBoolean("isLogin", false)) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, UserInfoActivity.class));
		}
		super.onRightClick();
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 获取图片失败，开启线程定时重新请求广告图片
				startReLoad = true;
				if(reLoadTh == null) {
					reLoadTh = new Thread(new ReLoadImageThread());
					reLoadTh.start();
				}
				break;
			case 1:
				// Clearing the flag ends the retry loop after its current sleep.
				startReLoad = false;
				updateHomeImage();
				break;
			case SHOW_NEXT:
				if(showNext){
					showNextView();
				} else {
					showPreviousView();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/** 在多线程中，能够改变UI界面的是主线程（UI线程），Handler和Thread各自都有唯一标识，
	 * 所以通过Handler和Thread进行通信，可以实现子线程改变UI界面。
	 */
	Thread thread = new Thread() {
		@Override
		public void run() {
			// Posts a message instead of flipping directly because views may only be changed on
			// the UI thread; an interrupt is logged and the loop carries on.
			while (isRun) {
				try {
					Thread.sleep(3800);   // 设置图片停留时间长度
					Message msg = new Message();
					msg.what = SHOW_NEXT;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	void updateHomeImage() {
		// One image per banner view in the same order; with fewer than 5 images the other banners
		// keep their placeholder.
		for (int i = 0; i < 5 && i < images.size(); i++) {
			ImageHolder imageHolder = new ImageHolder();
			imageHolder.imageView = imageView[i];
			imageHolder.url = images.get(i).getLogo();
			// Requested width handed to the loader for each banner bitmap.
			imageHolder.width = 500;
			sil.SimpleloadBmImage(imageHolder,
					new SyncImageLoader.OnImageBitmapLoadListener() {
						@Override
						public void onImageLoad(ImageHolder h, Bitmap loadBitmap,
								boolean isInCache) {
							// The loaded bitmap becomes the view's background; a failed load
							// leaves the slot unchanged.
							h.imageView.setBackgroundDrawable(new BitmapDrawable(loadBitmap));
						}

						@Override
						public void onError(ImageHolder h) {
						}
					}, HomePageActivity.this);
		}
	}

	// 滑动操作
	 private void showNextView(){
         viewflipper.setInAnimation( AnimationUtils.loadAnimation(this, R.anim.push_left_in));
         viewflipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
         viewflipper.showNext();
         // Wrap example with five children: page 4 becomes 5, equals the child count, so dot 4 is
         // cleared and page and dot return to 0; otherwise the new dot is lit and the previous one
         // cleared.
         currentPage++;
         // Dots exist only for indices 0 to 4, so the flipper must hold at most five children or a
         // dot lookup goes out of range.
         if(currentPage == viewflipper.getChildCount()){
        	 dian_unselect(currentPage-1);  // 取消最后一个黑点的选中
           currentPage = 0;
           dian_select(currentPage);        // 黑点回到第一个
         }else{
        	 dian_select(currentPage);
        	 dian_unselect(currentPage-1);
         }
	 }
	
	    private void showPreviousView(){
        dian_select(currentPage);
         viewflipper.setInAnimation( AnimationUtils.loadAnimation(this, R.anim.push_right_in));
         viewflipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
         viewflipper.showPrevious();
         // Wrap example: page 0 becomes -1, so dot 0 is cleared and the page jumps to childCount-1
         // (4 with five children), whose dot is then lit.
         currentPage--;
         if(currentPage == -1){
        	 dian_unselect(currentPage+1);
           currentPage = viewflipper.getChildCount()-1;
           dian_select(currentPage);
         }else{
        	 dian_select(currentPage);
        	 dian_unselect(currentPage+1);
         }
	    }
	    
		private void dian_select(int id) {
			// The five dots are looked up again on every call; id must be 0 to 4.
			ImageView[] dian = new ImageView[]{(ImageView)findViewById(R.id.dian1),
					(ImageView)findViewById(R.id.dian2),
					(ImageView)findViewById(R.id.dian3),
					(ImageView)findViewById(R.id.dian4),
					(ImageView)findViewById(R.id.dian5)};
			dian[id].setSelected(true);
		}
		
		private void dian_unselect(int id) {
			ImageView[] dian = new ImageView[]{(ImageView)findViewById(R.id.dian1),
					(ImageView)findViewById(R.id.dian2),
					(ImageView)findViewById(R.id.dian3),
					(ImageView)findViewById(R.id.dian4),
					(ImageView)findViewById(R.id.dian5)};
			dian[id].setSelected(false);
		}

		public boolean onDown(MotionEvent event) {
			return false;
		}
		
		//在滑动的过程中触发事件，包括按下和手势滑动，快速滑动
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A left swipe of more than 50 pixels shows the next image; because the velocity
			// minimum is 0, any nonzero horizontal speed passes.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {     //图片向左滑动收缩
				/**
				 * If the X value of the first MotionEvent (e1) is greater than the X value of
				 * the second MotionEvent (e2) and the X velocity of the gesture metion 
				 * is greater than FLING_MIN_VELOCITY both positive X and 
				 * negative X then slide the ViewFlipper to left
				 */
				showNextView();
				showNext = true;
			}else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				/**
				 * If the X value of the second MotionEvent (e2) is greater than the X value of
				 * the first MotionEvent (e1) and the X velocity of the gesture metion
				 * is greater than FLING_MIN_VELOCITY both positive X and 
				 * negative X then slide the ViewFlipper to right
				 */
				showPreviousView();
				showNext = true;
			}
			// Returning true marks every fling as handled, even one too short to move the
			// carousel.
			return true;
		}

		public void onLongPress(MotionEvent event) {
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		public void onShowPress(MotionEvent event) {
		}

		/**
		 * Blocks a second launch from the same touch sequence; onTouch resets it at the start of
		 * every touch event.
		 */
		boolean isStartActivity = false;
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// Opens the detail screen for the last touched slot only after images have loaded and
			// the list is non-empty.
			if (!isStartActivity && images != null && images.size() > 0
					&& !StringUtil.isNullOrEmpty(images.get(currentClickItem).getSaleid()+"")) {
				Intent intent = new Intent(this, PreferentialInfoDetailActivity.class);
				intent.putExtra("saleid", images.get(currentClickItem).getSaleid()+"");
				startActivity(intent);
				isStartActivity = true;
			}
			return false;
		}

		public boolean onTouch(View v, MotionEvent event) {
			// Maps the touched view to its slot by id; a touch on a view that is not a banner
			// image keeps the previous slot.
			isStartActivity = false;
			for (int i = 0; i < imageView.length; i++) {
				if (imageView[i].getId() == v.getId()) {
					currentClickItem = i;
				}
			}
			// 将触屏事件交给手势检测器处理，从而实现ViewFilpper的滚动
			return mGestureDetector.onTouchEvent(event);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Two back presses within 2000 ms exit. Presses at 10000 and 11500 ms differ by 1500,
			// so the app exits. Presses at 10000 and 12500 ms differ by 2500, so the second press
			// only restarts the window and shows the toast again.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if (System.currentTimeMillis() - firstClickBack > 2 * 1000) {
					firstClickBack = System.currentTimeMillis();
					Toast.makeText(HomePageActivity.this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
				} else {
					// Before exiting, the stored login state and user fields are reset so the next
					// start shows the user as logged out.
					SharedPreferences settings = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("isLogin", false);
					editor.putString("userName", "");
					editor.putString("userEmail", "");
					editor.putString("userphone", "");
					editor.putString("userCard", "");
					editor.commit();
					HSCardActivityManager.getInstance().exit();
				}
				// Back presses are consumed here, so the base class never handles them.
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		/**
		 * Starts at 0, so the first back press is always far more than 2000 ms past it and only
		 * shows the toast.
		 */
		long firstClickBack = 0;
		@Override
		protected void onDestroy() {
			// Ends the whole process whenever this activity is destroyed.
			System.exit(1);
			finish();
			super.onDestroy();
		}

		@Override
		public void onClick(View v) {
			// Each tile id opens its own screen; the search button starts the shop query instead.
			switch (v.getId()) {
			case R.id.search_btn:
				// 开启异步查询商户系，加载进度条
				searchCommercialTenant();
				break;

			// 商户查询界面
			case R.id.homepage_item1:
				startActivity(new Intent(this,
						CommercialTenantSearchActivity.class));
				break;

			// 资讯界面
			case R.id.homepage_item4:
				startActivity(new Intent(this, NewsActivity.class));
				break;

			// 特惠信息界面
			case R.id.homepage_item2:
				startActivity(new Intent(this, PreferentialInfoActivity.class));
				break;

			// 购卡地址
			case R.id.homepage_item5:
				startActivity(new Intent(this,
						PurchaseCardLocationActivity.class));
				break;

			// 附近商户
			case R.id.homepage_item3:
				startActivity(new Intent(this,
						NearbyCommercialTenantActivity.class));
				break;

			// 关于我们
			case R.id.homepage_item6:
				startActivity(new Intent(this, AboutUsActivity.class));
				break;

			default:
				break;
			}
		}
		
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			Log.e(TAG, "当前activity被系统创建");
			super.onRestoreInstanceState(savedInstanceState);
		}
		
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			// Adds a reStart marker to the saved state before the base class stores the rest.
			outState.putString("reStart", "true");
			Log.e(TAG, "当前activity被系统回收");
			super.onSaveInstanceState(outState);
		}

		/**
		 * Retry loop: it sleeps 4 seconds and then calls initData, which starts a new request
		 * thread; it ends once a successful load clears startReLoad. An interrupt skips that
		 * round's request and checks the flag again.
		 */
		class ReLoadImageThread implements Runnable {
			@Override
			public void run() {
				while (startReLoad) {
					try {
						Thread.sleep(4 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						continue;
					}
					initData();
				}
			}
		}

		/**
		 * 使用listview进行关键字的自动提示设置
		 */
		private void createPopWindow() {
			// 获取到缓存位置
			SharedPreferences sp = this.getSharedPreferences(
					"COMMERCIAL_SEARCH", Context.MODE_PRIVATE);
			sp.edit();
			String goLocation = sp.getString("CommercialName", "");
			// Holds the saved names split on commas, or one slot that stays null when no history
			// is stored.
			goLocations = new String[1];
			// 进行内容赋值
			if (goLocation != null && !"".equals(goLocation)) {
				if (goLocation.contains(",")) {
					goLocations = goLocation.split(",");
				} else {
					goLocations[0] = goLocation;
				}
				// new5Location is set only when history exists.
				new5Location = StringUtil
						.returnStringArrayNewFiveList(goLocations); // 初始集合输赋值
			}

			// 监听关键字编辑框
			keyWordEditText.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {

					if (s != null) {
						// 出现弹出框，逻辑处理
						for (int i = 0; i < goLocations.length; i++) {
							if (s.toString().trim().contains(goLocations[i])) {
								tempList.add(goLocations[i]);
							}
						}

						// The matches are copied into an array so a new adapter can be given to
						// the list.
						temp = new String[tempList.size()];
						for (int i = 0; i < tempList.size(); i++) {
							temp[i] = tempList.get(i);
						}
						adapt = new AutoTextAdapater(temp, HomePageActivity.this);
						lv.setAdapter(adapt);

						// Shows the popup only if it is hidden, so typing does not open a second
						// one.
						if (!pw.isShowing()) {// PopupWindow未显示时才显示

							pw.showAsDropDown(keyWordEditText);
						}
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
			});

			// 初始化listview
			lv = new ListView(this);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					pw.setFocusable(true);
				}
			});

			lv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.commercailinfoinfosbg));
			lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			// 对adapt进行初始化
			adapt = new AutoTextAdapater(new5Location, this);
			lv.setAdapter(adapt);

			// 初始化pw
			pw = new MyPopupWindow(this, getLayoutInflater(), null,
					keyWordEditText.getWidth());
			pw.setBackgroundDrawable(new BitmapDrawable());

			// 相对EditText显示
			pw.showAsDropDown(keyWordEditText);
		}

		/**
		 * Collects matches across text changes for the popup list.
		 */
		List<String> tempList = new ArrayList<String>();
		
		/**
		 * Passes touches to the shared gesture detector, like onTouch does, without tracking the
		 * touched slot.
		 */
		private View.OnTouchListener myScrollView_onTouchListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 将触屏事件交给手势检测器处理，从而实现ViewFilpper的滚动
				System.out.println("==================myScrollView_onTouchListener点击事件");
				return mGestureDetector.onTouchEvent(event);
			}
		};
		
		private View.OnClickListener viewflipper_click = new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("================点击了ViewFlipper");
				// The third argument is passed to Toast as its duration value.
				Toast.makeText(HomePageActivity.this, "点击了ViewFlipper", 100).show();
			}
		};
}
