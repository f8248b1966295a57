/*
 * Drives the nearby-shop list and map screens under Robolectric as a subclass of WithServer, and
 * reads every result back from views, overlays and started intents. The list test calls
 * placeDevice, runs LocationService until its static locData holds the expected latitude, and then
 * opens the list. It pages the list to the end, changes both spinners and waits for each reload,
 * follows a row and the map button, and recreates the screen to check that the category and order
 * survive. The map test waits for the shop overlay, checks its markers, taps one shop and starts
 * navigation to it. The last test skips placeDevice and expects the two no-position toasts; the
 * helpers at the end build row views and pull their text out.
 */
package com.britelin.hscard.activity;

import static com.britelin.hscard.Jobs.follow;
import static com.britelin.hscard.Jobs.pageToTheEnd;
import static com.britelin.hscard.Jobs.placeDevice;
import static com.britelin.hscard.Jobs.text;
import static com.britelin.hscard.Jobs.view;
import static com.britelin.hscard.Jobs.waitFor;
import static com.britelin.hscard.Jobs.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.britelin.hscard.R;
import com.britelin.hscard.WithServer;
import com.britelin.hscard.service.LocationService;
import com.britelin.hscard.utils.viewutils.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Nearby shops, their list and their map, from the device's position. */
@RunWith(RobolectricTestRunner.class)
public class NearbyCommercialTenantTest extends WithServer {

	@Test
	public void listIsSortedByDistanceReloadsOnSpinnersPagesAndOpensShopAndMap() throws Exception {
		// This runs before the service is started, because the wait below expects the service to
		// report latitude 29.98556 afterwards.
		placeDevice();
		// No activity starts the service here, so the test builds it by hand and calls
		// onStartCommand with flags 0 and start id 1. Its static locData is what the wait below
		// polls.
		Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		waitFor("the device position", new Callable<Boolean>() {
			public Boolean call() {
				// This is an exact double comparison, so it holds only when the latitude reaches
				// locData unchanged.
				return LocationService.locData.latitude == 29.98556;
			}
		});
		// setup() takes the activity through create, start, postCreate and resume and makes it
		// visible, so the screen is fully up before the list is read.
		ActivityController<NearbyCommercialTenantActivity> screen = Robolectric
				.buildActivity(NearbyCommercialTenantActivity.class).setup();
		final NearbyCommercialTenantActivity nearby = screen.get();
		PullToRefreshListView pull = view(nearby, R.id.commercialSearchResListView);
		// The rows live in the inner ListView that PullToRefreshListView wraps, and every row
		// check below goes through it.
		final ListView list = pull.getRefreshableView();
		// The first message is the same failure toast that ServerDownTest expects from this screen
		// when nothing answers. The 12 is the row count that the order check below walks.
		pageToTheEnd(pull, 5, 12, "没有找到结果！", "没有更多!");
		assertEquals("示例海星超市", name(list, 0));
		// metres() turns this text into 222 by dropping every non-digit.
		assertEquals("距您222m", distance(list, 0));
		// Twelve rows give eleven neighbour pairs, and each row must be no farther than the next,
		// so the default order is nearest first.
		for (int i = 1; i < 12; i++) {
			assertTrue(metres(list, i - 1) <= metres(list, i));
		}

		((Spinner) view(nearby, R.id.distanceSpinner)).setSelection(1);
		// Spinner changes reload asynchronously, so the test polls. A count of 5 after 12 paged
		// rows shows that the reload started a fresh list rather than appending, and its first row
		// is now the farthest shop.
		waitFor("farthest first", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 5 && "远山度假村".equals(name(list, 0));
			}
		});
		// After distance-spinner position 1, the order label reads 由远到近.
		assertEquals("由远到近", ((TextView) view(nearby, R.id.distance)).getText().toString());
		((Spinner) view(nearby, R.id.itemSpinner)).setSelection(13);
		// Position 13 of the category spinner is the category whose title, 酒店餐饮, is asserted
		// below. It holds two shops, so the polled count drops to 2.
		waitFor("the hotels and restaurants", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("酒店餐饮", ((TextView) view(nearby, R.id.item_title)).getText().toString());
		assertEquals("示例小桥面馆", name(list, 0));

		// The test clicks list position 1 with no row view. follow() then yields the detail screen
		// opened by that click, and that screen's shop name is checked next.
		list.performItemClick(null, 1, 1);
		CommercialTenantDetailActivity detail = follow(nearby, CommercialTenantDetailActivity.class);
		assertEquals("云朵大酒店", ((TextView) view(detail, R.id.shopName)).getText().toString());
		// The more button on the list screen opens the map screen.
		view(nearby, R.id.more_btn).performClick();
		follow(nearby, NearbyCommercialTenantMapActivity.class);

		// turned, the screen keeps its category and order, and another category still reloads
		screen.recreate();
		// recreate() destroys the activity and builds a new one from its saved state. The list
		// must therefore be looked up again through screen.get(), because the old reference
		// belongs to the destroyed instance.
		final ListView turned = ((PullToRefreshListView) view(screen.get(), R.id.commercialSearchResListView))
				.getRefreshableView();
		// The reload after recreation is polled like the earlier ones. Seeing the same two rows
		// with 示例小桥面馆 first shows that the category survived.
		waitFor("the hotels and restaurants again", new Callable<Boolean>() {
			public Boolean call() {
				return turned.getAdapter().getCount() == 2 && "示例小桥面馆".equals(name(turned, 0));
			}
		});
		assertEquals("酒店餐饮", text(screen.get(), R.id.item_title));
		assertEquals("由远到近", text(screen.get(), R.id.distance));
		((Spinner) view(screen.get(), R.id.itemSpinner)).setSelection(0);
		// Setting the category spinner back to position 0 on the new instance must still trigger a
		// reload. Five rows with 远山度假村 first show that the farthest-first order also survived
		// recreation.
		waitFor("all shops farthest first", new Callable<Boolean>() {
			public Boolean call() {
				return turned.getAdapter().getCount() == 5 && "远山度假村".equals(name(turned, 0));
			}
		});
	}

	@Test
	public void mapMarksTheShopsNearTheDeviceWithTheirTypeIcons() throws Exception {
		placeDevice();
		// Only placeDevice precedes this screen; unlike the list test, no LocationService is
		// started.
		final NearbyCommercialTenantMapActivity map = Robolectric.buildActivity(NearbyCommercialTenantMapActivity.class)
				.setup().get();
		final MapView mapView = view(map, R.id.bmapView);
		// This polls until an ItemizedOverlay appears among the map's overlays; shops() returns
		// null until then.
		waitFor("the shop markers", new Callable<Boolean>() {
			public Boolean call() {
				return shops(mapView) != null;
			}
		});
		ItemizedOverlay<?> shops = shops(mapView);
		assertEquals(11, shops.size());
		// Bitmaps are compared with sameAs because each getDrawable call gives a separate drawable
		// object, so pixel equality is what ties a marker to its icon. For example, at i = 0 the
		// marker of item 4 must match R.drawable.shop.
		int[] icons = { R.drawable.shop, R.drawable.hotel, R.drawable.food, R.drawable.amusement, R.drawable.trivel };
		// shops 5 to 9 of the data have type ids 1 to 5
		for (int i = 0; i < icons.length; i++) {
			BitmapDrawable expected = (BitmapDrawable) map.getResources().getDrawable(icons[i]);
			assertTrue("marker " + (4 + i), ((BitmapDrawable) shops.getItem(4 + i).getMarker()).getBitmap()
					.sameAs(expected.getBitmap()));
		}
		// The overlay draws nothing, so the tap is made by calling onTap with item index 10
		// directly. The fields checked next are filled in response to it.
		shops.onTap(10);
		// ReflectionHelpers reads these fields by name whatever their access, so these checks
		// break if the fields are renamed.
		assertEquals("示例丽人美发", ((TextView) ReflectionHelpers.getField(map, "commercialName")).getText().toString());
		assertEquals("示例市丽人路11号", ((TextView) ReflectionHelpers.getField(map, "commercialAddr")).getText().toString());
		// After the tap, the map view must hold exactly one child view.
		assertEquals(1, mapView.getChildCount());
		// navigation to the tapped shop hands its position to the map app
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(BaiduMapNavigation.MAP_APP_PACKAGE);
		// Robolectric's package manager knows only the app under test. The launcher entry for the
		// map app's package is therefore registered by hand before startNavi runs.
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = BaiduMapNavigation.MAP_APP_PACKAGE;
		app.activityInfo.name = "Navigation";
		shadowOf(map.getPackageManager()).addResolveInfoForIntent(launch, app);
		map.startNavi();
		// getNextStartedActivity returns the intent the screen started, without launching
		// anything.
		Intent navi = shadowOf(map).getNextStartedActivity();
		// The E6 extras default to 0 here, so a missing extra fails unless the coordinate itself
		// is 0.
		assertEquals(shops.getItem(10).getPoint().getLatitudeE6(), navi.getIntExtra(BaiduMapNavigation.EXTRA_END_LAT_E6, 0));
		assertEquals(shops.getItem(10).getPoint().getLongitudeE6(), navi.getIntExtra(BaiduMapNavigation.EXTRA_END_LON_E6, 0));
	}

	@Test
	public void mapWithoutAFixRetriesOnceThenGivesUp() throws Exception {
		// Without placeDevice, the map screen gets no position.
		Robolectric.buildActivity(NearbyCommercialTenantMapActivity.class).setup();
		// The retry toast must come before the give-up toast, since they are awaited in that
		// order.
		waitForToast("无法定位您的当前位置，正在为您重新定位…！");
		waitForToast("无法定位您的当前位置，请稍后再试！");
	}

	/**
	 * Returns the first ItemizedOverlay in overlay order and skips any other kind of overlay. It
	 * returns null while none has been added.
	 */
	private static ItemizedOverlay<?> shops(MapView mapView) {
		for (Overlay overlay : mapView.getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				return (ItemizedOverlay<?>) overlay;
			}
		}
		return null;
	}

	private static String name(ListView list, int position) {
		// Asks the adapter for a fresh row view with nothing to recycle, so rows that are not laid
		// out on screen can be read too.
		return text(list.getAdapter().getView(position, null, list), R.id.commercialName);
	}

	private static String distance(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list), R.id.commercialDistance);
	}

	private static int metres(ListView list, int position) {
		// Keeps only the digits, so "距您222m" gives 222; the unit is dropped, not converted.
		return Integer.parseInt(distance(list, position).replaceAll("\\D", ""));
	}
}
