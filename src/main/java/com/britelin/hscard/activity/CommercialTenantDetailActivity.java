/*
 * Shows one merchant's details and lets the user page through a ViewFlipper of views. initView
 * wires the views and gesture detection, then takes a JSON string from the saved state or the
 * launching intent's "detail" extra, parses it into a CommercialTenantDetailReturn, and passes it
 * to setView. setView fills the text views and starts up to four asynchronous image loads. Paging
 * always goes through showNextView or showPreviousView, reached from the buttons, from horizontal
 * flings seen by mGestureDetector, or from a SHOW_NEXT message on mHandler. Both methods keep
 * currentPage in step with the flipper.
 */
package com.britelin.hscard.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.britelin.hscard.BasicTitleBarActivity;
import com.britelin.hscard.R;
import com.britelin.hscard.entity.CommercialTenantDetailReturn;
import com.britelin.hscard.utils.MJsonUtil;
import com.britelin.hscard.utils.syncimage.ImageHolder;
import com.britelin.hscard.utils.syncimage.SyncImageLoader;
import com.britelin.hscard.utils.syncimage.SyncImageLoader.OnImageBitmapLoadListener;
import com.britelin.hscard.utils.viewutils.HomePageScrollView;
import com.google.gson.reflect.TypeToken;

/**
 * The activity is its own gesture, touch and click listener, so button clicks and flipper touches
 * all come back into this instance.
 */
public class CommercialTenantDetailActivity extends BasicTitleBarActivity implements OnGestureListener, OnTouchListener, OnClickListener{
	private static final String TAG = CommercialTenantDetailActivity.class.getName();
	 private ViewFlipper viewflipper;

	    /**
	     * 自动切换时是否显示下一页
	     */
	    private boolean showNext = true;
	    private boolean isRun = true;
	    /**
	     * 判断当前是第几页
	     */
	    private int currentPage = 0;
	    /**
	     * Message code that mHandler answers by paging one step in the direction chosen by
	     * showNext.
	     */
	    private final int SHOW_NEXT = 9 ;
	    
	    /**
	     * The finger must travel more than 50 pixels along x; since the minimum velocity is zero,
	     * any nonzero horizontal speed passes.
	     */
	    private static final int FLING_MIN_DISTANCE = 50;
	    private static final int FLING_MIN_VELOCITY = 0;
	    
	    private Button callBtn;
	    private Button commercialMap;
	    private RelativeLayout previousBtn;
	    private RelativeLayout nextBtn;
	    /**
	     * Raw JSON of the merchant, kept so onSaveInstanceState can store it and a recreated
	     * activity parses the same text again.
	     */
	    String commercialTenantDetail;
	    CommercialTenantDetailReturn commercialTenants;
	    
	public CommercialTenantDetailActivity(){
	}
	@Override
	protected int getContentViewId() { return R.layout.commercialtenantdetailactivity_layout;}
	@Override
	protected void initView(Bundle savedInstanceState) {
	    super.initView(savedInstanceState);
	    setTitle("商户详情");
	    setBackVisible(true);
	    setMoreButtonVisible(false);
        viewflipper = (ViewFlipper) findViewById(R.id.viewflipper);
        // The detector's listener is this activity, so its callbacks are the onDown, onFling and
        // other methods below.
        mGestureDetector = new GestureDetector(this);
        // Touches on the flipper and on the scroll view feed the same detector, so a fling on
        // either one pages the flipper.
        viewflipper.setOnTouchListener(this);
        HomePageScrollView myScrollView = (HomePageScrollView)findViewById(R.id.viewflipper_myScrollview);
        myScrollView.setGestureDetector(mGestureDetector);
                
        previousBtn = (RelativeLayout)findViewById(R.id.previous);
        previousBtn.setOnClickListener(this);
        nextBtn = (RelativeLayout)findViewById(R.id.next);
        nextBtn.setOnClickListener(this);
        callBtn = (Button)findViewById(R.id.callBtn);
        callBtn.setOnClickListener(this);
        commercialMap = (Button)findViewById(R.id.commercialMap);
        commercialMap.setOnClickListener(this);       
		// A saved copy wins over the intent; the "detail" extra is read only when the bundle is
		// null or holds no saved string.
		if(savedInstanceState!=null&&savedInstanceState.getString("commercialTenantDetail")!=null){
		commercialTenantDetail = savedInstanceState.getString("commercialTenantDetail");}
		else commercialTenantDetail = getIntent().getStringExtra("detail");//商户详情返回值
		// Parsing must happen before setView and before any map or call click, because they all
		// read commercialTenants.
		commercialTenants = MJsonUtil.gson.fromJson(commercialTenantDetail, new TypeToken<CommercialTenantDetailReturn>(){}.getType());
		setView(commercialTenants);
	}
	
	@Override
	 protected void onSaveInstanceState(Bundle outState) {
		 // The key must match the one initView reads back.
		 outState.putString("commercialTenantDetail", commercialTenantDetail);
		 super.onSaveInstanceState(outState);
	 }
	
	ImageView[] imageView = null;
	/**
	 * One loader instance serves every image request from setView.
	 */
	SyncImageLoader sil = new SyncImageLoader();
	void setView(CommercialTenantDetailReturn commercialTenants){
		((TextView)findViewById(R.id.shopName)).setText(commercialTenants.getName());
		// The shop type code is found in item, and the label at the same index in commercialName
		// is shown. For example, code "3" sits at index 2, so the third label appears. If no code
		// matches, the shopType view keeps its layout text.
		for(int i=0;i<item.length;i++){
			if(item[i].equals(commercialTenants.getShoptype())){
				((TextView)findViewById(R.id.shopType)).setText(commercialName[i]);
				break;
			}
		}
		((TextView)findViewById(R.id.preferentInfo)).setText(commercialTenants.getCardmessage());
		((TextView)findViewById(R.id.detailAddr)).setText(commercialTenants.getAddress());
		((TextView)findViewById(R.id.contactPhone)).setText(commercialTenants.getPhone());
		((TextView)findViewById(R.id.time)).setText(commercialTenants.getTime());
		((TextView)findViewById(R.id.preferentialInfo1)).setText(commercialTenants.getPreferentialinfo());
		((TextView)findViewById(R.id.preferentialContent)).setText(Html.fromHtml(commercialTenants.getContent()));
		
		imageView = new ImageView[]{
			(ImageView)findViewById(R.id.commercialTenantDetailImage1),
			(ImageView)findViewById(R.id.commercialTenantDetailImage2),
			(ImageView)findViewById(R.id.commercialTenantDetailImage3),
			(ImageView)findViewById(R.id.commercialTenantDetailImage4)
		};
		// At most four images, one for each ImageView; with fewer the other views keep their
		// placeholder.
		for(int i=0;i<4 && i<commercialTenants.getUrl().size();i++){
			ImageHolder imageHolder = new ImageHolder();
			// The holder carries the target view, so the callback, which may run later, knows
			// where to draw.
			imageHolder.imageView = imageView[i];
			imageHolder.url = commercialTenants.getUrl().get(i);
			imageHolder.width = 100;
			sil.SimpleloadBmImage(imageHolder,new OnImageBitmapLoadListener() {			
				@Override
				public void onImageLoad(ImageHolder imageHolder, Bitmap bitmap, boolean isInCache) {
					// The bitmap is set as the view's background, not as its image source.
					imageHolder.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
				
				@Override
				public void onError(ImageHolder imageHolder) {
					
				}
			} , this);
		}
		
	}
	
	/**
	 * commercialName and item are parallel arrays: item[i] is the type code for label i. The codes
	 * are not in numeric order ("7" and "6" come near the end), so the lookup must go by position.
	 */
	private String[] commercialName = new String[]{"全部","百货超市","家具","家电数码","品牌专卖","汽车消费","公共交通","生活缴费","教育培训","休闲娱乐","美容美发","医院药店","旅游售票","酒店餐饮","西饼蛋糕","其他"};
	private String[] item = new String[]{"","1","3","4","5","8","9","10","11","12","13","14","15","7","6","16"};
	@Override
	protected void onBackClick() {
	    // finish is requested first, and then the base class handles the back click.
	    finish();
	    super.onBackClick();
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.previous:
			showPreviousView();
			break;
		case R.id.next:
			Log.e(TAG, "click next btn");
			showNextView();
			break;
		case R.id.commercialMap:
			// The map screen gets the coordinates, name and address from the parsed merchant.
			Intent intent = new Intent(this,CommercialTenantMapActivity.class);
			intent.putExtra("lat",commercialTenants.getLat());
			intent.putExtra("lon",commercialTenants.getLon());
			intent.putExtra("shopName", commercialTenants.getName());
			intent.putExtra("addr",commercialTenants.getAddress());
			startActivity(intent);
			break;
		case R.id.callBtn:
			// ACTION_CALL starts the call directly with the parsed phone number instead of only
			// opening the dialer.
			Intent callintent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+commercialTenants.getPhone()));
			startActivity(callintent);
			break;
		}
	}
	
	    Handler mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case SHOW_NEXT:
					// showNext picks the direction; both fling branches set it to true, so
					// messages after a fling page forward.
					if(showNext){
						showNextView();
					}else{
						showPreviousView();
					}
					break;
				}
				super.handleMessage(msg);
			}
	    	
	    };

	    
	    /**
	     * 向左滑动的动画
	     */
	    private void showNextView(){
	    	System.out.println("===============向左滑动=======");
	        // Animations are set before showNext so that the transition pushes to the left.
	        viewflipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in));
	        viewflipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
	        viewflipper.showNext();
            
	        // currentPage wraps as the flipper does. With 4 children, page 3 becomes 4, which
	        // equals the count, so it resets to 0.
	        currentPage ++;
	        if(currentPage == viewflipper.getChildCount()){
	            currentPage = 0;
	        }
	        
	        System.out.println("==============第"+currentPage+"页==========");
	    }
	    
	    /**
	     * 向右滑动的动画
	     */
	    private void showPreviousView(){
	    	System.out.println("===============向右滑动=======");
	    	viewflipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
	    	viewflipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
	    	viewflipper.showPrevious();

	    	// Going back from page 0 gives -1, which wraps to the count minus one, for example 3
	    	// with 4 children.
	    	currentPage--;
	    	if(currentPage == -1){
	    		currentPage = viewflipper.getChildCount() - 1;
	    	}
	    }
	    private GestureDetector mGestureDetector;
	    
	    
	    /**
	     * Forwards touches to the same shared gesture detector that onTouch uses.
	     */
	    private OnTouchListener myScrollView_onTouchListener = new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("==================myScrollView_onTouchListener点击事件");
				return mGestureDetector.onTouchEvent(event);
			}};
	    
			private OnClickListener viewflipper_click = new OnClickListener(){//点击一下

				@Override
				public void onClick(View v) {
					// Shows a short toast when the flipper is clicked.
					System.out.println("================点击了ViewFlipper");
				      Toast.makeText(CommercialTenantDetailActivity.this, "点击了ViewFlipper"
				    		  , 100).show();			
				}
			};	    
	    
			 //手势按下时调用
	    @Override
	    public boolean onDown(MotionEvent e) {
	        // Returning false makes the detector report the down event as unhandled, so onTouch
	        // also returns false for it.
	        return false;
	    }

	    //当手指滑动时的动作
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

	        //当触屏的位置超过最小距离和速度的时候
	        if((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){
	            // A right-to-left swipe, for example from x=300 to x=200 (a difference of 100,
	            // more than 50), shows the next page.
	            System.out.println("==============开始向左滑动了================");
	        	showNextView();
	            showNext = true;
	            //当手指向右划屏的时候
	        }else if((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){
	            // A left-to-right swipe of more than 50 pixels shows the previous page; smaller
	            // moves in either direction change nothing.
	            System.out.println("==============开始向右滑动了================");
	        	showPreviousView();
	            showNext = true;
	        }

	        // The fling is reported as unhandled even after a page change.
	        return false;
	    }

	    //长按时调用
	    @Override
	    public void onLongPress(MotionEvent e) {

	    }

	    //当手指在屏幕上滚动时该方法被捕捉
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	            float distanceY) {
	        return false;
	    }

	    //短按触屏时调用
	    @Override
	    public void onShowPress(MotionEvent e) {

	    }


	    //当一次单击事件发生时回调此函数
	    @Override
	    public boolean onSingleTapUp(MotionEvent e) {
	    	// The tap is only logged; returning false leaves it unhandled.
	    	System.out.println("=========================================单击事件！");
	        return false;
	    }

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        // All flipper touches go through the gesture detector, and its result is returned as
	        // this touch's result.
	        return mGestureDetector.onTouchEvent(event);
	    }

}
