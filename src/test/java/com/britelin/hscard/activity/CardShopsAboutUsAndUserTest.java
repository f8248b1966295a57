/*
 * Screen tests for the card shop locations, the about-us sections with their suggestion form, and
 * the user screen, run against the shared server. Rows are read as list children after setup. Taps
 * on row parts drive each adapter's open or closed state, which must follow the position when a
 * row view is reused. The suggestion flow logs in through the login screen before sending. The
 * user test seeds the LoginInfo preferences, runs LocationService by hand to answer each
 * relocation, and checks that logging off clears the login state.
 */
package com.britelin.hscard.activity;

import static com.britelin.hscard.Jobs.follow;
import static com.britelin.hscard.Jobs.text;
import static com.britelin.hscard.Jobs.view;
import static com.britelin.hscard.Jobs.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britelin.hscard.R;
import com.britelin.hscard.WithServer;
import com.britelin.hscard.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Card purchase locations, about us with the suggestion form, and the user screen. */
@RunWith(RobolectricTestRunner.class)
public class CardShopsAboutUsAndUserTest extends WithServer {

	@Test
	public void cardShopsListBothWithOneOpenAtATime() {
		PurchaseCardLocationActivity shops = Robolectric.buildActivity(PurchaseCardLocationActivity.class).setup()
				.get();
		ListView list = view(shops, R.id.preferentialinfoListView);
		// The server gives two shops; the first row starts open and the second starts closed.
		assertEquals(2, list.getChildCount());
		assertEquals("示范便民中心店", ((TextView) list.getChildAt(0).findViewById(R.id.shopName)).getText().toString());
		assertEquals("示范便民体验店", ((TextView) list.getChildAt(1).findViewById(R.id.shopName)).getText().toString());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.shopInformation).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.shopInformation).getVisibility());
		// Opening the second row closes the first, so only one shop shows its details at a time.
		list.getChildAt(1).findViewById(R.id.shopItem).performClick();
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.shopInformation).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.shopInformation).getVisibility());
	}

	@Test
	public void rowsRecycledForAnotherPositionShowThatPosition() {
		PurchaseCardLocationActivity shops = Robolectric.buildActivity(PurchaseCardLocationActivity.class).setup()
				.get();
		ListView list = view(shops, R.id.preferentialinfoListView);
		// the open first shop's row is reused for the second, closed one
		View second = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertEquals(View.GONE, second.findViewById(R.id.shopInformation).getVisibility());
		second.findViewById(R.id.shopItem).performClick();
		assertEquals(View.VISIBLE, second.findViewById(R.id.shopInformation).getVisibility());

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		list = view(about, R.id.aboutUsItemListView);
		// Row 4 is the suggestion form; it is kept so it can be reused for another position below.
		View first = list.getChildAt(0), form = list.getChildAt(4);
		first.findViewById(R.id.aboutUsItem).performClick();
		// The first section was just opened, so its view reused for position 2 must come back
		// closed.
		View third = list.getAdapter().getView(2, first, list);
		assertEquals(View.GONE, third.findViewById(R.id.aboutusItemInformation).getVisibility());
		third.findViewById(R.id.aboutUsItem).performClick();
		assertEquals(View.VISIBLE, third.findViewById(R.id.aboutusItemInformation).getVisibility());
		// the suggestion row's view shows another section's text, and the field goes to the new suggestion row
		View other = list.getAdapter().getView(1, form, list);
		assertEquals("恒远卡学院", text(other, R.id.aboutusLable));
		TextView content = (TextView) other.findViewById(R.id.aboutusItemInformationText);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertTrue(content.getText().toString().contains("公司自2008年"));
		// A new view built for position 4 holds the adapter's suggestion field. The field's parent
		// is that row's section container.
		View suggestion = list.getAdapter().getView(4, null, list);
		assertSame(suggestion.findViewById(R.id.aboutusItemInformation), about.aboutUsItemAdapter.getEt().getParent());
	}

	@Test
	public void aboutUsOpensOneSectionAtATimeAndSendsSuggestionsOnceLoggedIn() throws Exception {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		ListView list = view(about, R.id.aboutUsItemListView);
		// All five rows fit on screen, so a child index equals the list position.
		assertEquals(5, list.getChildCount());
		list.getChildAt(0).findViewById(R.id.aboutUsItem).performClick();
		assertEquals(View.VISIBLE, section(list, 0));
		list.getChildAt(3).findViewById(R.id.aboutUsItem).performClick();
		assertEquals(View.GONE, section(list, 0));
		assertEquals(View.VISIBLE, section(list, 3));
		// Tapping the open section again closes it.
		list.getChildAt(3).findViewById(R.id.aboutUsItem).performClick();
		assertEquals(View.GONE, section(list, 3));

		View form = list.getChildAt(4);
		form.findViewById(R.id.aboutUsItem).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.clearandcommitBtnLayout).getVisibility());
		// The field is fetched before the first commit so it can be filled after logging in.
		EditText field = about.aboutUsItemAdapter.getEt();
		// not logged in: the form leads to the login screen
		form.findViewById(R.id.commit).performClick();
		// The commit without a login started the login screen, and follow opens it.
		LoginActivity login = follow(about, LoginActivity.class);
		((EditText) view(login, R.id.username_et)).setText("zhangsan");
		((EditText) view(login, R.id.password_et)).setText("123456");
		view(login, R.id.loginBtn).performClick();
		waitForToast("登录成功！");

		// An empty field is refused with a toast and nothing is sent.
		form.findViewById(R.id.commit).performClick();
		waitForToast("请输入您的建议！");
		field.setText("希望增加更多网点");
		form.findViewById(R.id.commit).performClick();
		waitForToast("意见反馈成功！");
		// A sent suggestion empties the field, and the server records exactly one entry with the
		// two values checked below.
		assertEquals("", field.getText().toString());
		assertEquals(1, server.suggestions.size());
		assertArrayEquals(new String[] { "1", "希望增加更多网点" }, server.suggestions.get(0));
	}

	@Test
	public void userScreenRelocatesAndLogsOff() throws Exception {
		SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);
		// commit writes the login state before the screen reads it during setup.
		login.edit().putBoolean("isLogin", true).putString("userName", "zhangsan").commit();
		final UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("zhangsan", ((TextView) view(user, R.id.userName)).getText().toString());

		// no position known yet
		relocate(user);
		// The toast appears only after relocate has run the service by hand.
		waitForToast("定位失败,请稍后再试!");

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(29.99);
		here.setLongitude(122.21);
		// Sets the network provider's last position. The next service run then stores it in
		// LocationService.locData.
		shadowOf((LocationManager) user.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		relocate(user);
		waitForToast("定位成功!");
		assertEquals(29.99, LocationService.locData.latitude, 1e-9);

		view(user, R.id.logoff_btn).performClick();
		// Logging off sets isLogin to false, blanks the user name, finishes the screen and starts
		// the login screen.
		assertFalse(login.getBoolean("isLogin", true));
		assertEquals("", login.getString("userName", null));
		assertTrue(user.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(user).getNextStartedActivity().getComponent().getClassName());

		// a fix that was asked for elsewhere reaches a user screen whose button was never tapped
		Robolectric.buildActivity(UserInfoActivity.class).setup();
		// No assertion follows; this passes if running the service and idling throw nothing.
		Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the relocation button and runs the location service it starts. */
	private static void relocate(UserInfoActivity user) {
		view(user, R.id.reLocationBtn).performClick();
		// Each tap must start LocationService. Robolectric only records the start, so the service
		// is built and started here to actually run it.
		assertEquals(LocationService.class.getName(),
				shadowOf(user).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
	}

	private static int section(ListView list, int position) {
		// Reads the section container's visibility by child index, which is valid only while every
		// row is on screen.
		return list.getChildAt(position).findViewById(R.id.aboutusItemInformation).getVisibility();
	}
}
