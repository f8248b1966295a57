/*
 * Shows one shop on a Baidu map, with a popup and a way to hand off to navigation. initView takes
 * the shop's name, address and coordinates from saved state or, failing that, from intent extras.
 * It then calls initMap, which centres the map and starts the location client, and initOverlay,
 * which places the shop marker and opens its popup. Each location fix reaches MyLocationListenner,
 * which writes locData and draws the user's position. startNavi later reads locData as the start
 * point and the shop as the end point. initMap must run before initOverlay, because it assigns the
 * mMapView that the overlay and popup are built on.
 */
package com.britelin.hscard.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.britelin.hscard.BasicTitleBarActivity;
import com.britelin.hscard.R;
import com.britelin.hscard.utils.BMapUtil;
import com.britelin.hscard.utils.StringUtil;

import java.util.ArrayList;

public class CommercialTenantMapActivity extends BasicTitleBarActivity {

	private static final String TAG = CommercialTenantMapActivity.class.getName();
	
	/**
	 * Created in initMap and stopped in onDestroy; it delivers fixes asynchronously to
	 * MyLocationListenner.
	 */
	LocationClient mLocClient;
	/**
	 * Shared between MyLocationListenner, which writes it on each good fix, and startNavi, which
	 * reads it. startNavi treats latitude and longitude both 0 as no fix yet.
	 */
	LocationData locData = null;
	MyLocationOverlay myLocationOverlay = null;

	private MyOverlay mOverlay = null;
	private PopupOverlay pop = null;// 弹出泡泡图层，浏览节点时使用
	private ArrayList<OverlayItem> mItems = null;
	// 弹出框内容
	private TextView commercialName = null;
	private TextView commercialAddr = null;
	private View viewCache = null;
	private View popupInfo = null;
	private View popupLeft = null;
	private View popupRight = null;
	private Button button = null;
	private MapView.LayoutParams layoutParam = null;
	private OverlayItem mCurItem = null;

	private String shopName;
	private String addr;

	/**
	 * lon/lat are the fallback centre, used by initMap and whenever a fix fails. mLon1/mLat1 are
	 * the shop position and keep these defaults unless saved state or intent extras replace them.
	 */
	double lon = 122.20720000;
	double lat = 29.98556000;
	double mLon1 = 116.400244;
	double mLat1 = 39.963175;
	double mLon2 = 116.369199;
	double mLat2 = 39.942821;
	double mLon3 = 116.425541;
	double mLat3 = 39.939723;
	double mLon4 = 116.401394;
	double mLat4 = 39.906965;

	MapView mMapView = null;
	private MapController mMapController = null;

	@Override
	protected int getContentViewId() {
		return R.layout.commercialtenantmapactivity_layout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setTitle("地图");
		setBackVisible(true);
		setMoreButtonVisible(false);
		
		// Saved state wins only if it holds a shop name. If the extras lat or lon are null or
		// empty, the default shop position stays. Non-numeric text makes parseDouble throw
		// NumberFormatException.
		if (savedInstanceState != null && savedInstanceState.getString(
				TAG+"shopName") != null) {
			shopName = savedInstanceState.getString(TAG+"shopName");
			addr = savedInstanceState.getString(TAG+"addr");
			mLon1 = savedInstanceState.getDouble(TAG+"mLon1");
			mLat1 = savedInstanceState.getDouble(TAG+"mLat1");
		} else {
			shopName = getIntent().getStringExtra("shopName");
			addr = getIntent().getStringExtra("addr");
			String lat = getIntent().getStringExtra("lat");
			String lon = getIntent().getStringExtra("lon");
			if (!StringUtil.isNullOrEmpty(lon) && !StringUtil.isNullOrEmpty(lat)) {
				mLon1 = Double.parseDouble(lon);
				mLat1 = Double.parseDouble(lat);
			}
		}
		
		// Order matters: initOverlay uses the mMapView that initMap assigns.
		initMap();
		initOverlay();
	}
	
	@Override  
	protected void onSaveInstanceState(Bundle outState) {  
		   // Keys carry the TAG prefix so they match the reads in initView.
		   outState.putString(TAG+"shopName", shopName);
		   outState.putString(TAG+"addr", addr);
		   outState.putDouble(TAG+"mLon1", mLon1);
		   outState.putDouble(TAG+"mLat1", mLat1);
		   super.onSaveInstanceState(outState);
	       mMapView.onSaveInstanceState(outState); 
	}
	
	void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.setZoom(14.0F);
		mMapController.enableClick(true);
		mMapView.setBuiltInZoomControls(true);// 设置启用内置的缩放控件
		// GeoPoint takes integer microdegrees. For example, lat 29.98556 × 1e6 gives 29985560, and
		// the cast drops anything below a millionth of a degree.
		mMapView.getController().animateTo(
				new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6)));
		
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is the coordinate type the fixes are returned in, and the listener passes them to
		// the map as they come.
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The request code is only logged; the real result arrives in onReceiveLocation.
		int res = mLocClient.requestLocation();
		Log.e("定位结果:", res+"");
	}

	public void initOverlay() {
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.shop),
				mMapView);
		// 准备要添加的覆盖物item1
		GeoPoint p1 = new GeoPoint((int) (mLat1 * 1E6), (int) (mLon1 * 1E6));
		OverlayItem item1 = new OverlayItem(p1, "覆盖物1", "");
		item1.setMarker(getResources().getDrawable(R.drawable.shop));
		// 添加覆盖物item1
		mOverlay.addItem(item1);
		// 取得所有覆盖物item
		mItems = new ArrayList<OverlayItem>();
		// Holds a copy of the overlay's items, which at this point is only item1.
		mItems.addAll(mOverlay.getAllItem());
		// 将覆盖物加到mapView中
		mMapView.getOverlays().add(mOverlay);
		// 刷新地图
		mMapView.refresh();
		// 覆盖物弹出框内容
		viewCache = getLayoutInflater().inflate(R.layout.map_pop_layout, null);
		popupInfo = viewCache.findViewById(R.id.popinfo);
		popupLeft = viewCache.findViewById(R.id.popleft);
		popupRight = viewCache.findViewById(R.id.popright);

		commercialName = ((TextView) viewCache
				.findViewById(R.id.commercailName));
		commercialAddr = ((TextView) viewCache
				.findViewById(R.id.commercailAddr));
		// 创建一个popupOverlay
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				// Index 2 starts navigation; index 0 and any other index do nothing.
				if (index == 0) {

					// item被点击

				} else if (index == 2) {

					// button 被点击

					startNavi();

				}

			}

		};

		pop = new PopupOverlay(mMapView, popListener);
		// The texts must be set before the bitmaps are captured, because a bitmap is a snapshot
		// and later text changes would not reach the shown popup.
		commercialName.setText(shopName);
		commercialAddr.setText(addr);
		Bitmap[] bitMaps = {
				BMapUtil.getBitmapFromView(this.popupLeft),
				BMapUtil.getBitmapFromView(this.popupInfo),
				BMapUtil.getBitmapFromView(this.popupRight) };
		pop.showPopup(bitMaps, item1.getPoint(), 55);
		// Recentres on the shop, replacing the fallback centre that initMap set.
		mMapView.getController().animateTo(
				new GeoPoint((int) (mLat1 * 1e6), (int) (mLon1 * 1e6)));
	}

	@Override
	protected void onBackClick() {
		finish();
		super.onBackClick();
	}

	/**
	 * Converts both points to microdegrees the same way initMap does, then asks the map app to
	 * navigate.
	 */
	public void startNavi() {
		// Start point is the last fix written by MyLocationListenner; the end point is the shop
		// marker. Without a fix yet there is no start point, and nothing is started.
		if (locData.latitude == 0 && locData.longitude == 0) {
			Toast.makeText(this, "获取位置失败！", Toast.LENGTH_LONG).show();
			return;
		}
		int lat1 = (int) (locData.latitude * 1e6);
		int lon1 = (int) (locData.longitude * 1e6);
		GeoPoint pt1 = new GeoPoint(lat1, lon1);

		int lat2 = (int) (mLat1 * 1e6);
		int lon2 = (int) (mLon1 * 1e6);
		GeoPoint pt2 = new GeoPoint(lat2, lon2);

		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "从这里开始";
		para.endPoint = pt2;
		para.endName = "到这里结束";

		try {

			// If the Baidu map app is missing or cannot navigate, this throws
			// BaiduMapAppNotSupportNaviException. The catch then shows a dialog whose only button
			// closes it.
			BaiduMapNavigation.openBaiduMapNavi(para, this);

		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，请安装或更新百度地图！");
			builder.setTitle("提示");

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});

			builder.create().show();
		}

	}

	/**
	 * The shop marker layer. Tapping an item redraws the popup over that item, and tapping
	 * anywhere else hides the popup.
	 */
	public class MyOverlay extends ItemizedOverlay<OverlayItem> {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);
			mCurItem = item;
			// Every item shows the same shop name and address, because the texts come from the
			// activity fields, not from the tapped item.
			commercialName.setText(shopName);
			commercialAddr.setText(addr);
			Bitmap[] bitMaps = {
					BMapUtil.getBitmapFromView(popupLeft),
					BMapUtil.getBitmapFromView(popupInfo),
					BMapUtil.getBitmapFromView(popupRight)

			};
			pop.showPopup(bitMaps, item.getPoint(), 55);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (pop != null) {
				pop.hidePop();
				mMapView.removeView(button);
			}
			// Returning false leaves the tap unconsumed.
			return false;
		}

	}

	@Override
	protected void onPause() {
		// The map view gets the lifecycle call before the activity's superclass does, mirrored in
		// onResume.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// The location client is stopped first, so the listener, which calls mMapView, gets no
		// more fixes after the map is destroyed.
		mMapView.destroy();

		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("MyLocationListenner", location == null ? "null" : String.valueOf(location.getLatitude()));
			// A null location, or a longitude whose text equals "4.9E-324", counts as a failed
			// fix. The map recentres on the fallback point and locData keeps its earlier values,
			// so startNavi still sees the last good fix or none.
			if (location == null
					|| "4.9E-324".equals(String.valueOf(location.getLongitude()))) {

				mMapView.getController().animateTo(
						new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6)));

				mMapView.refresh();
				Toast.makeText(CommercialTenantMapActivity.this, "获取位置失败！", Toast.LENGTH_LONG).show();
				return;
			}
			// These are the values startNavi later reads as its start point.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay = new MyLocationOverlay(mMapView);
			myLocationOverlay.setMarker(getResources().getDrawable(
					R.drawable.mylocation));
			myLocationOverlay.setData(locData);

			mMapView.getOverlays().add(myLocationOverlay);

			mMapView.refresh();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
		  
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu stays empty.
		return true;
	}

	/**
	 * An own-location overlay whose dispatchTap always returns true, consuming taps on the marker.
	 */
	public class locationOverlay extends MyLocationOverlay {
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// 处理点击事件
			return true;
		}
	}
}
