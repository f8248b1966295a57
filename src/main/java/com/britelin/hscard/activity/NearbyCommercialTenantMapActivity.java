/*
 * Shows a map of nearby shops around the user's current position. initMap centers the map on a
 * fixed point and starts a location client. Each good fix in MyLocationListenner stores the
 * position in locData, draws the user's marker, pans the map and calls getCommercial.
 * getCommercial asks a web service for shops on a worker thread and posts the reply to mHandler,
 * which hands the shop list to initOverlay to place one marker per shop. Tapping a marker fills a
 * popup and records mCurItem, which startNavi uses as the destination for Baidu Maps navigation.
 */
package com.britelin.hscard.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.britelin.hscard.entity.NearbyCommercialMapInfo;
import com.britelin.hscard.entity.NearbyCommercialMapReturn;
import com.britelin.hscard.net.IHttpListener;
import com.britelin.hscard.net.WSRequest;
import com.britelin.hscard.service.LocationService;
import com.britelin.hscard.utils.BMapUtil;
import com.britelin.hscard.utils.MJsonUtil;
import com.britelin.hscard.utils.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近商家地图界面(附近商家导航)
 * 
 * 
 */
public class NearbyCommercialTenantMapActivity extends BasicTitleBarActivity {
	/**
	 * TAG prefixes the keys written in onSaveInstanceState and read back in initView, so they stay
	 * distinct from other entries in the bundle.
	 */
	private static final String TAG = NearbyCommercialTenantMapActivity.class.getName();
	
	private String shopName;// 商家名称
	private String addr;// 商家地址
	
	/**
	 * Holds the shop list from the last initOverlay call; onTap reads names and addresses from it
	 * by marker index.
	 */
	List<NearbyCommercialMapInfo> commercialLocations;

	LocationClient mLocClient;
	/**
	 * Filled by MyLocationListenner on each good fix and read by the request thread in
	 * getCommercial and by startNavi, so both use the latest fix.
	 */
	LocationData locData = null;
	locationOverlay myLocationOverlay = null;
	// 弹出框
	private MyOverlay mOverlay = null;
	private PopupOverlay pop = null;
	private ArrayList<OverlayItem> mItems = null;
	private TextView commercialName = null;
	private TextView commercialAddr = null;
	private View viewCache = null;
	private View popupInfo = null;
	private View popupLeft = null;
	private View popupRight = null;
	private Button button = null;
	private MapView.LayoutParams layoutParam = null;
	/**
	 * Set by MyOverlay.onTap; startNavi reads its point as the destination, so a marker must have
	 * been tapped before startNavi runs.
	 */
	private OverlayItem mCurItem = null;
	
	
	/**
	 * Starting center in degrees, shown until the first fix arrives; initMap converts it to
	 * microdegrees, e.g. 29.98556 becomes 29985560.
	 */
	double lon = 122.2072;
	double lat = 29.98556;
	MapView mMapView = null;
	private MapController mMapController=null;

	/**
	 * Runs on the main thread, so the worker in getCommercial posts here instead of touching
	 * views. Returning false lets the Handler's own handleMessage run after the callback.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 200:// 商户信息返回OK
				closeProgressDialog();
				String Commercialsinfo = (String) msg.obj;
				// The body is parsed in full only here; getCommercial checked just its result
				// field before posting it as msg.obj.
				NearbyCommercialMapReturn Commercials = MJsonUtil.gson.fromJson(Commercialsinfo, new TypeToken<NearbyCommercialMapReturn>() {
				}.getType());
				initOverlay(Commercials.getShops());
				break;
			case 500:// 网络错误
				closeProgressDialog();
				Toast.makeText(NearbyCommercialTenantMapActivity.this, "获取商家位置信息失败!", Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

	protected int getContentViewId() {
		return R.layout.commercialtenantmapactivity_layout;
	}

	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		super.setTitle("地图");
		super.setBackVisible(true);
		super.setMoreButtonVisible(false);
		initMap();

		// 恢复保存的经纬度
		if (savedInstanceState != null&&savedInstanceState.getDouble(TAG+"longitude", 0.0) != 0.0) {
				LocationService.locData.longitude=savedInstanceState.getDouble(TAG+"longitude");
				LocationService.locData.latitude=savedInstanceState.getDouble(TAG+"latitude");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These values come from LocationService.locData, not from this activity's own locData
		// field.
		outState.putDouble(TAG+"longitude", LocationService.locData.longitude);
		outState.putDouble(TAG+"latitude", LocationService.locData.latitude);
		super.onSaveInstanceState(outState);
		// MapView mirrors the activity's lifecycle; onPause, onResume, onDestroy and
		// onRestoreInstanceState below forward to it the same way.
		mMapView.onSaveInstanceState(outState);
	}

	
	
	void initMap() {
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		mMapController=mMapView.getController();
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mMapController.setZoom(14);// 设置地图zoom级别
		mMapController.enableClick(true);
		mMapView.setBuiltInZoomControls(true); 
		// GeoPoint takes integer microdegrees, so each degree value is scaled by 1e6 and truncated
		// by the cast.
		mMapView.getController().animateTo(
				new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6)));
		
		// 定位初始化
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		// The listener is registered before start so the first fix reaches MyLocationListenner,
		// which then drives the shop request.
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll asks for coordinates in the map's own latitude/longitude system, so fixes line up
		// with the GeoPoints drawn on it.
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	protected void onBackClick() {
		finish();
		super.onBackClick();
	}
	
	/**
	 * 地图网络连接
	 */
	void getCommercial(){
		showProgressDialog("");
		// The network call runs off the main thread and every outcome ends in message 200 or 500
		// to mHandler, both of which close the progress dialog. The body is built by
		// concatenation, e.g. {"lon":"122.2072","lat":"29.98556"}, and a timeout posts 500 through
		// the listener.
		new Thread(new Runnable() {
			public void run() {
				/*
				 * ============================地图连接==============================================
				 */
				String nearbyshopinfo = WSRequest.buildRequest("seachNearShopMap", // 要调用的方法
				// 设置参数
						"{\"lon\":\"" + locData.longitude + "\",\"lat\":\"" + locData.latitude + "\"}",
						"http://interfaces.shop.service.ms.example",
						"http://203.0.113.64:8689/msinterfaces/service/ShopInterface", new IHttpListener() {
							public void onTimeout() {
								mHandler.sendEmptyMessage(500);
							}
						});
				Log.e(TAG, "nearby commercial map info : " + nearbyshopinfo);
				// Only a non-empty reply whose result field is the string "200" is posted as
				// message 200; a missing field or malformed JSON throws JSONException and posts
				// 500.
				if(StringUtil.isNullOrEmpty(nearbyshopinfo)){
					mHandler.sendEmptyMessage(500);// 请求错误
				}else{
					/*
					 * ============================界面设置==============================================
					 */
					JSONObject json;
					try {
						json = new JSONObject(nearbyshopinfo);
						String ret = json.getString("result");
						if ("200".equals(ret)) {// 返回OK
							mHandler.obtainMessage(200, nearbyshopinfo).sendToTarget();
						} else {// 返回错误
							mHandler.sendEmptyMessage(500);// 请求错误
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(500);// 请求错误
					}
				}
			}
		}).start();
	}
	
	/**
	 * 地图标注
	 * @param commercialLocations
	 */
	public void initOverlay(List<NearbyCommercialMapInfo> commercialLocations) {
		this.commercialLocations=commercialLocations;
		// 覆盖物，每个商家的标注
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.shop), mMapView);
		GeoPoint p;
		OverlayItem item;
		for(int i=0;i<commercialLocations.size();i++)
		{
			// Entries missing a latitude or longitude get no marker and are skipped.
			if (StringUtil.isNullOrEmpty(commercialLocations.get(i).getLat())||StringUtil.isNullOrEmpty(commercialLocations.get(i).getLon())) {
			}else{
				// 设置经纬度
				p = new GeoPoint((int) (Double.parseDouble(commercialLocations.get(i).getLat()) * 1e6), (int) (Double.parseDouble(commercialLocations.get(i).getLon()) * 1e6));
				// 设置覆盖物属性
				item = new OverlayItem(p, "覆盖物" + i, "");
				// typeid must parse as an integer; a non-numeric value throws
				// NumberFormatException here on the main thread.
				switch (Integer.parseInt(commercialLocations.get(i).getTypeid())) {
				case 1:// 综合商场
					item.setMarker(getResources().getDrawable(R.drawable.shop));
					break;
				case 2:// 酒店
					item.setMarker(getResources().getDrawable(R.drawable.hotel));
					break;
				case 3:// 美食
					item.setMarker(getResources().getDrawable(R.drawable.food));
					break;
				case 4:// 娱乐
					item.setMarker(getResources().getDrawable(R.drawable.amusement));
					break;
				case 5:// 旅游
					item.setMarker(getResources().getDrawable(R.drawable.trivel));
					break;
				}
				mOverlay.addItem(item);
			}
			
		}

		// mItems takes its own list of the overlay's items after all of them have been added.
		mItems = new ArrayList<OverlayItem>();
		mItems.addAll(mOverlay.getAllItem());
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();

		// 弹出框点击切换
		viewCache = this.getLayoutInflater().inflate(R.layout.map_pop_layout, null);
		popupInfo = viewCache.findViewById(R.id.popinfo);
		popupLeft = viewCache.findViewById(R.id.popleft);
		popupRight = viewCache.findViewById(R.id.popright);
		// 商家名称
		commercialName = (TextView) viewCache.findViewById(R.id.commercailName);
		// 商家地址
		commercialAddr = (TextView) viewCache.findViewById(R.id.commercailAddr);
		// 实现PopupClickListener 来监听点击事件
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};
		// onClickedPopup is empty, so taps on the popup itself do nothing.
		pop = new PopupOverlay(mMapView, popListener);
	}
	
	/**
	 * 启动百度地图导航(Native)
	 */
	public void startNavi() {
	
		// 我的地址经纬度
		GeoPoint pt1;
		// Start point from the latest fix, scaled to microdegrees like every other GeoPoint here.
		int lat1 = (int) (locData.latitude * 1E6);
		int lon1 = (int) (locData.longitude * 1E6);
		pt1 = new GeoPoint(lat1, lon1);

		// // 构建 导航参数
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "从这里开始";
		// 终点: the shop whose marker was tapped last
		para.endPoint = mCurItem.getPoint();
		para.endName = "到这里结束";

		try {
			// If the Baidu Maps app is absent or too old this throws, and the dialog below offers
			// to fetch the latest app.
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");

			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					BaiduMapNavigation.GetLatestBaiduMapApp(NearbyCommercialTenantMapActivity.this);

				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	}

	@Override
	protected void onPause() {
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
		// The location client is stopped before the map view is destroyed, ending location
		// callbacks before the view they draw on is gone.
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 定位监听
	 * 
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// location may be null, so its type is logged as "null" rather than read.
			String locType = location != null ?
			String.valueOf(location.getLocType()) : "null";
			Log.e(MyLocationListenner.class.getSimpleName(), locType);
			// 经度为 Double.MIN_VALUE 表示定位失败
			if (location == null||"4.9E-324".equals(String.valueOf(location.getLongitude()))){
				// count starts at 1: the first failure restarts the client and sets count to 2,
				// the second shows a final toast and sets it to 0, and with 0 neither case
				// matches, so later failures only return.
				switch (count) {
				case 1:
					Toast.makeText(NearbyCommercialTenantMapActivity.this, "无法定位您的当前位置，正在为您重新定位…！", Toast.LENGTH_LONG).show();
					mLocClient.start();
					count++;
					break;
				case 2:
					Toast.makeText(NearbyCommercialTenantMapActivity.this, "无法定位您的当前位置，请稍后再试！", Toast.LENGTH_LONG).show();
					count = 0;
					break;
				}
				return;
			}else
			{
				// 保存定位结果
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				// Each good fix adds a new location overlay here and then starts another shop
				// request through getCommercial.
				myLocationOverlay = new locationOverlay(mMapView);
				myLocationOverlay.setData(locData);
				myLocationOverlay.setMarker(getResources().getDrawable(R.drawable.mylocation));
				mMapView.getOverlays().add(myLocationOverlay);
				// 移动地图到定位点
				MapController controller=mMapView.getController();
				GeoPoint geoPoint=new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
				controller.animateTo(geoPoint);
				mMapView.refresh();
				
				// Called last so the request thread reads the latitude and longitude just stored
				// in locData.
				getCommercial();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 覆盖物层
	 * 
	 */
	public class MyOverlay extends ItemizedOverlay {
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// index is the item's position in this overlay; the same index reads the name and
			// address from commercialLocations.
			OverlayItem item = getItem(index);
			mCurItem = item;
			//弹出框
			commercialName.setText(commercialLocations.get(index).getName());
			commercialAddr.setText(commercialLocations.get(index).getAddress());
			
			Bitmap[] bitmaps = { BMapUtil.getBitmapFromView(popupLeft), BMapUtil.getBitmapFromView(popupInfo),
					BMapUtil.getBitmapFromView(popupRight) };
			
			// The three bitmaps are the popup's left, middle and right parts, anchored at the
			// tapped marker's point.
			pop.showPopup(bitmaps, item.getPoint(), 42);
			return true;
		}

		/**
		 * Called for taps on the map; it hides any open popup and returns false so the tap is not
		 * consumed here.
		 */
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (pop != null) {
				pop.hidePop();
				mMapView.removeView(button);
			}
			return false;
		}
	}

	/**
	 *自己位置OverLay层
	 */
	public class locationOverlay extends MyLocationOverlay {
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// Returning true marks taps on the user's own marker as handled.
			return true;// 可处理单击事件
		}

	}
	
	/**
	 * Failure counter used by MyLocationListenner's retry logic.
	 */
	int count = 1;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items to the menu.
		return true;
	}
}
