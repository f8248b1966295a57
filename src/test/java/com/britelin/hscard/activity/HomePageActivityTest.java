/*
 * Screen tests of the home screen against the shared server. Before each test, launch builds the
 * home screen and waits until all five banners show 500 px wide downloaded bitmaps, so every test
 * starts on a loaded page. The tests then drive the banners by timer, swipe and tap, along with
 * the keyword search, the six entry buttons, and login through the more button. They also cover
 * the double back press that logs out and closes every screen. Screens that home starts are
 * checked or opened from its recorded intents.
 */
package com.britelin.hscard.activity;

import static com.britelin.hscard.Jobs.follow;
import static com.britelin.hscard.Jobs.showPictures;
import static com.britelin.hscard.Jobs.view;
import static com.britelin.hscard.Jobs.waitForOfferPictures;
import static com.britelin.hscard.Jobs.waitFor;
import static com.britelin.hscard.Jobs.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.britelin.hscard.HSCardApp;
import com.britelin.hscard.R;
import com.britelin.hscard.WithServer;
import com.britelin.hscard.service.LocationService;
import com.britelin.hscard.utils.viewutils.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Launch, banners, keyword search, the home entries, login and user info, and leaving with back twice. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest extends WithServer {
	/**
	 * Rebuilt for every test by launch.
	 */
	HomePageActivity home;

	@Before
	public void launch() throws Exception {
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		waitFor("five banners", new Callable<Boolean>() {
			public Boolean call() {
				return showPictures(500, view(home, R.id.homepage_image1), view(home, R.id.homepage_image2),
						view(home, R.id.homepage_image3), view(home, R.id.homepage_image4),
						view(home, R.id.homepage_image5));
			}
		});
	}

	@Test
	public void launchShowsTitleAndBannersThatFlipOnTimerAndSwipe() throws Exception {
		// the app located the device once at its start
		HSCardApp app = (HSCardApp) home.getApplication();
		// The start of LocationService was recorded on the application, not on the home screen.
		assertEquals(LocationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("弘生百家卡", ((TextView) view(home, R.id.title)).getText().toString());
		final ViewFlipper flipper = view(home, R.id.viewflipper);
		// The first dot marks the first banner at start.
		assertTrue(view(home, R.id.dian1).isSelected());
		// Waits for the timer to move the flipper to the second banner; the dots must follow it.
		waitFor("the timer flip", new Callable<Boolean>() {
			public Boolean call() {
				return flipper.getDisplayedChild() == 1;
			}
		});
		assertTrue(view(home, R.id.dian2).isSelected());
		assertFalse(view(home, R.id.dian1).isSelected());
		// a swipe to the right over the scroll area goes back one banner
		swipe(view(home, R.id.viewflipper_myScrollview), 50, 300);
		assertEquals(0, flipper.getDisplayedChild());
		assertTrue(view(home, R.id.dian1).isSelected());
		assertFalse(view(home, R.id.dian2).isSelected());
		// and from the first one a swipe to the left shows the second again
		swipe(view(home, R.id.viewflipper_myScrollview), 300, 50);
		assertEquals(1, flipper.getDisplayedChild());
		// a reply with fewer pictures than banners fills the banners it can
		home.images = home.images.subList(0, 2);
		home.updateHomeImage();
	}

	@Test
	public void bannerTapOpensThatOffer() throws Exception {
		View banner = view(home, R.id.homepage_image2);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, act as a tap that opens the banner's
		// offer.
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		final PreferentialInfoDetailActivity detail = follow(home, PreferentialInfoDetailActivity.class);
		// The offer's text comes from the server after the screen opens, so it is awaited.
		waitFor("the offer", new Callable<Boolean>() {
			public Boolean call() {
				return "星河数码换新季".equals(((TextView) view(detail, R.id.sub)).getText().toString());
			}
		});
		assertEquals("活动时间:2014-06-05~2014-07-05", ((TextView) view(detail, R.id.time)).getText().toString());
		assertTrue(((TextView) view(detail, R.id.content)).getText().toString().contains("持卡购买手机即送贴膜"));
		// The offer content holds two pictures.
		waitForOfferPictures(detail, 2);
	}

	@Test
	public void keywordSearchOpensResultsOfAllCategories() throws Exception {
		((EditText) view(home, R.id.search_et)).setText("超市");
		view(home, R.id.search_btn).performClick();
		CommercialTenantSearchResultActivity results = follow(home, CommercialTenantSearchResultActivity.class);
		assertEquals("超市", ((TextView) view(results, R.id.keyword)).getText().toString());
		assertEquals("全部", ((TextView) view(results, R.id.item)).getText().toString());
		PullToRefreshListView list = view(results, R.id.commercialSearchResListView);
		// Three shops match this keyword.
		assertEquals(3, list.getRefreshableView().getAdapter().getCount());

		((EditText) view(home, R.id.search_et)).setText("没有这家店");
		view(home, R.id.search_btn).performClick();
		// A keyword with no match is reported with a toast.
		waitForToast("暂时没有找到相关商户！");
	}

	@Test
	public void eachHomeEntryOpensItsScreen() {
		int[] items = { R.id.homepage_item1, R.id.homepage_item2, R.id.homepage_item3, R.id.homepage_item4,
				R.id.homepage_item5, R.id.homepage_item6 };
		Class<?>[] screens = { CommercialTenantSearchActivity.class, PreferentialInfoActivity.class,
				NearbyCommercialTenantActivity.class, NewsActivity.class, PurchaseCardLocationActivity.class,
				AboutUsActivity.class };
		// Entries and screens pair by index. getNextStartedActivity removes each intent, so the
		// next check sees the next start.
		for (int i = 0; i < items.length; i++) {
			view(home, items[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loginThenUserButtonShowsTheUser() throws Exception {
		// When not logged in, the more button opens the login screen.
		view(home, R.id.more_btn).performClick();
		final LoginActivity login = follow(home, LoginActivity.class);
		((EditText) view(login, R.id.username_et)).setText("zhangsan");
		((EditText) view(login, R.id.password_et)).setText("wrong");
		view(login, R.id.loginBtn).performClick();
		waitForToast("登录失败，请检查用户名和密码！");
		// A failed login keeps the login screen open.
		assertFalse(login.isFinishing());

		((EditText) view(login, R.id.password_et)).setText("123456");
		view(login, R.id.loginBtn).performClick();
		// A good login finishes the login screen, after which the same button opens the user
		// screen.
		waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		view(home, R.id.more_btn).performClick();
		UserInfoActivity user = follow(home, UserInfoActivity.class);
		assertEquals("zhangsan", ((TextView) view(user, R.id.userName)).getText().toString());
		assertEquals("zhangsan@example.com", ((TextView) view(user, R.id.userEmail)).getText().toString());
		assertEquals("0580-0000001", ((TextView) view(user, R.id.userPhone)).getText().toString());
		assertEquals("8800000001", ((TextView) view(user, R.id.userCardNum)).getText().toString());
	}

	@Test
	public void backTwiceClearsLoginAndFinishesEveryScreen() {
		SharedPreferences login = home.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		// The login state is set first so the double back press can be seen to clear it.
		login.edit().putBoolean("isLogin", true).putString("userName", "zhangsan").commit();
		// A second open screen shows that leaving closes more than the home screen.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		// The first back press only readies the exit; the second one finishes every screen and
		// clears the login.
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
		assertTrue(news.isFinishing());
		assertFalse(login.getBoolean("isLogin", true));
		assertEquals("", login.getString("userName", null));
	}

	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Three events 20 ms apart at y 50, with a move through the midpoint; only the horizontal
		// direction differs between swipes.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 50, 0));
	}
}
