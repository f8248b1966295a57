/*
 * Shows the card-purchase outlets screen: a ViewFlipper of pages that can be turned by swipe or by
 * previous/next buttons, above a list of two fixed shops. Touches on the flipper, and the scroll
 * view given the same detector, feed one GestureDetector whose onFling turns the page.
 * showNextView and showPreviousView set the slide animations, flip, and keep currentPage wrapped
 * to the child count. mHandler turns one page on a SHOW_NEXT message, in the direction showNext
 * selects.
 */
package com.britelin.hscard.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.britelin.hscard.BasicTitleBarActivity;
import com.britelin.hscard.R;
import com.britelin.hscard.adapters.PurchaseCardShopListAdapter;
import com.britelin.hscard.utils.viewutils.HomePageScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*购卡网点界面*/
public class PurchaseCardLocationActivity extends BasicTitleBarActivity implements OnGestureListener,OnTouchListener,OnClickListener
{
	/**
	 * Single detector shared by the flipper's touch listener and the scroll view; since this
	 * activity is its listener, swipes on either reach onFling.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * Minimum horizontal travel, in the pixel units of MotionEvent.getX, between the down and up
	 * points for a swipe to count.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	/**
	 * The velocity test is a strict greater-than, so with 0 any fling with nonzero horizontal
	 * speed passes.
	 */
	private static final int FLING_MIN_VELOCITY = 0;
	private ViewFlipper viewflipper;
	/**
	 * Read only by mHandler to choose the direction of a SHOW_NEXT page turn.
	 */
	private boolean showNext = true;// 判断应该显示下一页还是前面那页
	private boolean isRun = true;// 控制是否循环显示
	/**
	 * Kept in 0 to childCount-1 by the two show methods, which wrap it at each end.
	 */
	private int currentPage = 0;// 当前显示的页
	private final int SHOW_NEXT = 9;// 翻页消息标识
	List<Map<String , String>> cardShops = new ArrayList<Map<String , String>>();  //购卡网点商铺信息
	private ListView cardShopsListView;
	private RelativeLayout previousBtn , nextBtn;//上一页下一页按钮
	@Override
	protected int getContentViewId()
	{
		return R.layout.purchasecardlocationactivity_layout;
	}
	@Override
	protected void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);
		setTitle("购卡网点");
		setBackVisible(true);
		setMoreButtonVisible(false);
		setBackBtnBackground(R.drawable.homebtn);
		viewflipper = (ViewFlipper) findViewById(R.id.viewflipper);
		mGestureDetector = new GestureDetector(this); 
		//注册手势事件监听事件，让ViewFlipper支持手势操作
		//Activity为了监听整个屏幕范围内的Touch事件，设置OnTouchListener接口    
		viewflipper.setOnTouchListener(this);
		HomePageScrollView myScrollView = (HomePageScrollView) findViewById(R.id.viewflipper_myScrollview);
		myScrollView.setGestureDetector(mGestureDetector);
		
		cardShopsListView = (ListView) findViewById(R.id.preferentialinfoListView);
		// The list must be filled before the adapter is built so the adapter starts with both
		// shops.
		initData();
		cardShopsListView.setAdapter(new PurchaseCardShopListAdapter(this, cardShops));
		
		previousBtn = (RelativeLayout) findViewById(R.id.previous);
		previousBtn.setOnClickListener(this);
		nextBtn = (RelativeLayout) findViewById(R.id.next);
		nextBtn.setOnClickListener(this);
	}
	/**
	 * 初始化商铺数据
	 */
	void initData()
	{
		Map<String , String> data1 = new HashMap<String , String>();
		data1.put("shopName", "示范便民中心店");
		data1.put("shopAddr", "示例市示例区长安路100号");
		data1.put("businessTime", "(夏)8:30~21:00\n(冬)8:00~20:30");
		data1.put("shopPhone", "0580-1234567");
		
		Map<String , String> data2 = new HashMap<String , String>();
		data2.put("shopName", "示范便民体验店");
		data2.put("shopAddr", "示例市示例区和平路200号");
		data2.put("businessTime", "(夏)8:30~21:00\n(冬)8:00~20:30");
		data2.put("shopPhone", "0580-1234567");
		
		cardShops.add(data1);
		cardShops.add(data2);
	}
	/**
	 * Handles only SHOW_NEXT; any other message falls through to the base handler unchanged.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case SHOW_NEXT:
				if(showNext)
				{
					showNextView();
				}
				else
				{
					showPreviousView();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private void showNextView()
	{
		System.out.println("===============向左滑动=======");
		// 设置翻页动画效果
		viewflipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		viewflipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		viewflipper.showNext();
		// Wraps past the last page, e.g. with 3 children at page 2, the increment gives 3, which
		// equals the count, so it resets to 0, matching the flipper's own wrap.
		currentPage++;
		if(currentPage == viewflipper.getChildCount())
		{
			currentPage = 0;
		}
		System.out.println("==============第" + currentPage + "页==========");
	}
	private void showPreviousView()
	{
		System.out.println("===============向右滑动=======");
		// 设置翻页动画效果
		viewflipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		viewflipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		viewflipper.showPrevious();
		currentPage--;
		// Going back from page 0 gives -1, which wraps to the last index, e.g. 2 with 3 children.
		if(currentPage == -1)
		{
			currentPage = viewflipper.getChildCount() - 1;
		}
	}
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		//根据手势的起始位置与抬起时的位置偏移，判断滑动方向
		// 手势向左边滑
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY)
		{
			System.out.println("==============开始向左滑动了================");
			showNextView();
			showNext = true;
		}
		// 手势向右边滑
		else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY)
		{
			System.out.println("==============开始向右滑动了================");
			showPreviousView();
			showNext = true;
		}
		// Returns false whether or not a page was turned.
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e)
	{
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e)
	{
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		System.out.println("=========================================单击事件！");
		return false;
	}
	//重写OnTouch事件，使ViewFlipper响应触摸事件    
	 @Override    
	 public boolean onTouch(View v, MotionEvent event)    
	 {    
	     // Routes every touch on the flipper into the shared detector and returns its result as
	     // the consumed flag.
	     return mGestureDetector.onTouchEvent(event);    
	 }
	/**
	 * ScrollView的触摸事件
	 */
	private OnTouchListener myScrollView_onTouchListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			System.out.println("==================myScrollView_onTouchListener点击事件");
			return mGestureDetector.onTouchEvent(event);
		}
	};
	/**
	 * 添加点击事件
	 */
	private OnClickListener viewflipper_click = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			System.out.println("================点击了ViewFlipper");
			Toast.makeText(PurchaseCardLocationActivity.this, "点击了ViewFlipper",100).show();
		}
	};
	@Override
	protected void onBackClick()
	{
		// Closes this screen before the base class handles the back tap.
		finish();
		super.onBackClick();
	}
	@Override
	public void onClick(View view)
	{
		// The two button views are told apart by id; any other view is ignored.
		switch(view.getId())
		{
		case R.id.previous:
			showPreviousView();
			break;
		case R.id.next:
			showNextView();
			break;
		default:
			break;
		}
	}
}
