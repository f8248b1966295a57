/*
 * Screen tests of the shop search flow against the shared server. They cover picking a grid
 * category, keyword search, the paged results list with its rows, stars and pictures, and the shop
 * detail with its picture flipper, call and map intents. They also cover the map screen with its
 * marker and popup. The private helpers chain screens by following each recorded start: search
 * goes from the search screen to the results, and openDetail continues to the first result's
 * detail. Pictures arrive from other threads and are awaited with waitFor and showPictures.
 */
package com.britelin.hscard.activity;

import static com.britelin.hscard.Jobs.follow;
import static com.britelin.hscard.Jobs.nextIntent;
import static com.britelin.hscard.Jobs.pageToTheEnd;
import static com.britelin.hscard.Jobs.placeDevice;
import static com.britelin.hscard.Jobs.showPictures;
import static com.britelin.hscard.Jobs.text;
import static com.britelin.hscard.Jobs.view;
import static com.britelin.hscard.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.britelin.hscard.R;
import com.britelin.hscard.WithServer;
import com.britelin.hscard.utils.syncimage.ImageHolder;
import com.britelin.hscard.utils.syncimage.ImageUtil;
import com.britelin.hscard.utils.syncimage.SyncImageLoader;
import com.britelin.hscard.utils.viewutils.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Shop search with its category grid, the results list, the shop detail and the shop map. */
@RunWith(RobolectricTestRunner.class)
public class CommercialTenantSearchTest extends WithServer {

	@Test
	public void tappedCategoryIsTheOnlyHighlightAndIsSearched() throws Exception {
		CommercialTenantSearchActivity search = Robolectric.buildActivity(CommercialTenantSearchActivity.class)
				.setup().get();
		GridView grid = view(search, R.id.commercialGridView);
		// Taps the third cell's image; the idle runs whatever the tap posted to the main looper
		// before the backgrounds are read.
		grid.getChildAt(2).findViewById(R.id.commercialImage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < grid.getChildCount(); i++) {
			Drawable bg = grid.getChildAt(i).findViewById(R.id.item_selectbg).getBackground();
			// Only the tapped cell may have a BitmapDrawable background.
			assertEquals("cell " + i, i == 2, bg instanceof BitmapDrawable);
		}
		view(search, R.id.search_btn).performClick();
		Intent intent = nextIntent(search);
		// Grid index 2 is sent as category "3", one more than the index, together with that
		// category's name.
		assertEquals("3", intent.getStringExtra("item"));
		assertEquals("家具装饰", intent.getStringExtra("itemName"));
		CommercialTenantSearchResultActivity results = Robolectric
				.buildActivity(CommercialTenantSearchResultActivity.class, intent).setup().get();
		assertEquals(1, rows(results).getCount());
		assertEquals("示例明月家具城", row(results, 0, R.id.commercialName));
	}

	@Test
	public void resultsShowRowsPageToTheEndAndOpenTheShop() throws Exception {
		final CommercialTenantSearchResultActivity results = search("示例");
		assertEquals("示例", ((TextView) view(results, R.id.keyword)).getText().toString());
		assertEquals("全部", ((TextView) view(results, R.id.item)).getText().toString());
		// The first page holds five rows; pageToTheEnd below takes the list to seven.
		assertEquals(5, rows(results).getCount());
		View first = rows(results).getView(0, null, listView(results));
		assertEquals("示例海星超市", text(first, R.id.commercialName));
		assertEquals("示例市滨海路1号", text(first, R.id.commercailAddr));
		assertEquals("(4分)", text(first, R.id.commercailScore));
		// The distance depends on where the device is, so only its form is checked.
		assertTrue(text(first, R.id.commercialDistance).matches("距您\\d+m"));
		// The first shop shows the offer mark and the second does not.
		assertEquals(View.VISIBLE, first.findViewById(R.id.preferential).getVisibility());
		assertEquals(View.GONE, rows(results).getView(1, null, listView(results))
				.findViewById(R.id.preferential).getVisibility());
		// A score of 4 lights star4 and leaves star5 unlit, compared pixel by pixel with the star1
		// drawable.
		Bitmap lit = bitmap(results.getResources().getDrawable(R.drawable.star1));
		assertTrue(bitmap(first.findViewById(R.id.star4).getBackground()).sameAs(lit));
		assertFalse(bitmap(first.findViewById(R.id.star5).getBackground()).sameAs(lit));
		// the row's picture comes from the server, and a second load finds it in the cache
		final View picture = first.findViewById(R.id.commercialImage);
		// Waits until the row's image view shows a 100 px wide bitmap loaded from the server.
		waitFor("the row picture", new Callable<Boolean>() {
			public Boolean call() {
				return showPictures(100, picture);
			}
		});
		// After the load, ImageUtil finds the picture at width 100 in its cache or local store.
		assertNotNull(ImageUtil.getInstance(results)
				.findBitmapInCacheAndLocal("http://203.0.113.64:8689/images/shop1.png", 100, true));
		// a load of a cached picture that nobody listens for does nothing
		ImageHolder unheard = new ImageHolder();
		unheard.url = "http://203.0.113.64:8689/images/shop1.png";
		unheard.width = 100;
		// There is no listener and no assertion, so this passes if nothing throws. The sleep and
		// idle give the loader's thread and its posted work time to run first.
		new SyncImageLoader().SimpleloadBmImage(unheard, null, results);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		// Five rows per page and seven in all, with the toast for the failed pull and the one for
		// the end.
		pageToTheEnd((PullToRefreshListView) view(results, R.id.commercialSearchResListView), 5, 7, "没有找到结果！",
				"没有更多！");

		// Position 5 exists only after paging, so this also checks that the second page's rows can
		// be opened.
		listView(results).performItemClick(null, 5, 5);
		final CommercialTenantDetailActivity detail = follow(results, CommercialTenantDetailActivity.class);
		assertEquals("示例彩虹影城", ((TextView) view(detail, R.id.shopName)).getText().toString());
		// this shop has one picture
		waitFor("the one picture", new Callable<Boolean>() {
			public Boolean call() {
				return showPictures(100, view(detail, R.id.commercialTenantDetailImage1));
			}
		});
	}

	@Test
	public void detailShowsTheShopPicturesCallAndMap() throws Exception {
		CommercialTenantDetailActivity detail = openDetail("云朵");
		assertEquals("云朵大酒店", text(detail, R.id.shopName));
		assertEquals("酒店餐饮", text(detail, R.id.shopType));
		assertEquals("住宿持卡享八八折", text(detail, R.id.preferentInfo));
		assertEquals("示例市云朵路6号", text(detail, R.id.detailAddr));
		assertEquals("0580-0000106", text(detail, R.id.contactPhone));
		assertEquals("全天营业", text(detail, R.id.time));
		assertEquals("连住两晚送早餐", text(detail, R.id.preferentialInfo1));
		assertEquals("舒适客房与中餐厅。", text(detail, R.id.preferentialContent).trim());
		final View[] pictures = { view(detail, R.id.commercialTenantDetailImage1),
				view(detail, R.id.commercialTenantDetailImage2), view(detail, R.id.commercialTenantDetailImage3),
				view(detail, R.id.commercialTenantDetailImage4) };
		// All four detail pictures must be 100 px wide bitmaps before the flipper is used.
		waitFor("four pictures", new Callable<Boolean>() {
			public Boolean call() {
				return showPictures(100, pictures);
			}
		});
		ViewFlipper flipper = view(detail, R.id.viewflipper);
		// previous on the first picture wraps to the last one, index 3; two next steps then wrap
		// through 0 to 1.
		view(detail, R.id.previous).performClick();
		assertEquals(3, flipper.getDisplayedChild());
		view(detail, R.id.next).performClick();
		view(detail, R.id.next).performClick();
		assertEquals(1, flipper.getDisplayedChild());

		view(detail, R.id.callBtn).performClick();
		Intent call = nextIntent(detail);
		// The call button starts ACTION_CALL with a tel: URI holding the shown phone number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0580-0000106", call.getDataString());

		view(detail, R.id.commercialMap).performClick();
		Intent map = nextIntent(detail);
		assertEquals(CommercialTenantMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("云朵大酒店", map.getStringExtra("shopName"));
		assertEquals("示例市云朵路6号", map.getStringExtra("addr"));
		// The coordinates travel as strings in the extras.
		assertEquals("30.00556", map.getStringExtra("lat"));
	}

	@Test
	public void shopMapShowsMarkerPopupAndAsksToInstallTheMapApp() throws Exception {
		CommercialTenantDetailActivity detail = openDetail("云朵");
		view(detail, R.id.commercialMap).performClick();
		CommercialTenantMapActivity map = follow(detail, CommercialTenantMapActivity.class);
		MapView mapView = view(map, R.id.bmapView);
		// The first overlay holds the single shop marker. GeoPoint takes microdegrees, so 30005560
		// is latitude 30.00556, matching the lat extra above.
		ItemizedOverlay<?> shops = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
		assertEquals(1, shops.size());
		assertEquals(new GeoPoint(30005560, 122200200), shops.getItem(0).getPoint());
		// The popup's text views are private fields, so they are read by reflection.
		assertEquals("云朵大酒店", ((TextView) ReflectionHelpers.getField(map, "commercialName")).getText().toString());
		assertEquals("示例市云朵路6号", ((TextView) ReflectionHelpers.getField(map, "commercialAddr")).getText().toString());
		// The map's first child is the popup with three parts; the third is the navigation part
		// tapped below.
		ViewGroup popup = (ViewGroup) mapView.getChildAt(0);
		assertEquals(3, popup.getChildCount());
		// before the device's position is known, the popup's right part starts no navigation
		popup.getChildAt(2).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// once it is, it hands over to the map app, which is not installed here
		placeDevice();
		// Requesting a location and idling lets the map pick up the placed position before the
		// second tap.
		map.mLocClient.requestLocation();
		shadowOf(Looper.getMainLooper()).idle();
		popup.getChildAt(2).performClick();
		assertEquals("您尚未安装百度地图app或app版本过低，请安装或更新百度地图！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void searchKeepsTheKeywordForLaterAndTheClearButtonEmptiesTheField() throws Exception {
		// A finished search stores its keyword, so a new search screen offers it as its only
		// suggestion.
		search("超市");
		CommercialTenantSearchActivity later = Robolectric.buildActivity(CommercialTenantSearchActivity.class)
				.setup().get();
		AutoCompleteTextView field = view(later, R.id.search_et);
		assertEquals(1, field.getAdapter().getCount());
		assertEquals("超市", field.getAdapter().getItem(0));
		field.setText("超");
		// The clear button empties the field whatever it holds.
		view(later, R.id.delete_search_btn).performClick();
		assertEquals("", field.getText().toString());
	}

	/** Searches all categories for the keyword from the search screen and opens the results. */
	private static CommercialTenantSearchResultActivity search(String keyword) throws Exception {
		CommercialTenantSearchActivity search = Robolectric.buildActivity(CommercialTenantSearchActivity.class)
				.setup().get();
		((TextView) view(search, R.id.search_et)).setText(keyword);
		view(search, R.id.search_btn).performClick();
		return follow(search, CommercialTenantSearchResultActivity.class);
	}

	private static CommercialTenantDetailActivity openDetail(String keyword) throws Exception {
		CommercialTenantSearchResultActivity results = search(keyword);
		// Clicks position 0 with id 0, which opens the first result.
		listView(results).performItemClick(null, 0, 0);
		return follow(results, CommercialTenantDetailActivity.class);
	}

	private static ListView listView(Activity results) {
		// The id belongs to the pull-to-refresh wrapper; the rows are in its inner ListView.
		return ((PullToRefreshListView) view(results, R.id.commercialSearchResListView)).getRefreshableView();
	}

	private static ListAdapter rows(Activity results) {
		return listView(results).getAdapter();
	}

	private static String row(Activity results, int position, int id) {
		// Builds a row view for the position with no convertView, so the row does not need to be
		// on screen.
		return text(rows(results).getView(position, null, listView(results)), id);
	}

	private static Bitmap bitmap(Drawable d) {
		// Throws ClassCastException if the drawable is not a BitmapDrawable.
		return ((BitmapDrawable) d).getBitmap();
	}
}
