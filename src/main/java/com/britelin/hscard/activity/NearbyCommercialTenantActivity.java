/*
 * Shows a paged list of nearby shops, fetched from a web service and filtered by shop type and
 * distance order, using the location held in LocationService.locData. Each request runs on its own
 * background thread and reports back through mHandler, which runs on the main thread and appends
 * rows to the commercials list that the adapter also reads. Changing either spinner clears the
 * list and starts again at page 1; pulling the list asks for the next page until the loaded row
 * count equals the server's total. Tapping a row fetches that shop's detail, tracks its progress
 * dialog in dialogMap by list position, and opens the detail screen only if that dialog is still
 * showing.
 */
package com.britelin.hscard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.britelin.hscard.BasicTitleBarActivity;
import com.britelin.hscard.R;
import com.britelin.hscard.adapters.NearbyCommercialTenantListAdapter;
import com.britelin.hscard.entity.CommercialTenantSearchParam;
import com.britelin.hscard.entity.CommercialTenantSearchReturn;
import com.britelin.hscard.entity.CommercialTenantSearchShopInfo;
import com.britelin.hscard.net.IHttpListener;
import com.britelin.hscard.net.WSRequest;
import com.britelin.hscard.service.LocationService;
import com.britelin.hscard.utils.MJsonUtil;
import com.britelin.hscard.utils.viewutils.CustomProgressDialog;
import com.britelin.hscard.utils.viewutils.PullToRefreshBase;
import com.britelin.hscard.utils.viewutils.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyCommercialTenantActivity extends BasicTitleBarActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,View.OnClickListener{
	
	
	/**
	 * Prefixes the saved-state keys, so they cannot clash with keys the base class puts in the
	 * same Bundle.
	 */
	private static final String TAG = NearbyCommercialTenantActivity.class.getName();
	
	/**
	 * Row maps for the list, shared with the adapter; rows are only ever appended or cleared, and
	 * always on the main thread.
	 */
	private List<HashMap<String, Object>> commercials = new ArrayList<HashMap<String, Object>>();
	
	private LinearLayout allCityLL;
	private Spinner allCitySpinner;
	
	private LinearLayout itemLL;
	private Spinner itemSpinner;
	
	private LinearLayout distanceLL;
	private Spinner distanceSpinner;
	
	private ListView nearbyCommercialTenantListView;
	
	private String[] commercialName = {"全部","百货超市","家具","家电数码","品牌专卖","汽车消费",
			"公共交通","生活缴费","教育培训","休闲娱乐","美容美发","医院药店",
			"旅游售票","酒店餐饮","西饼蛋糕","其他"};
	
	// shop type codes sent to the server, index-aligned with commercialName
	private String[] item = {"","1","3","4","5","8",
			"9","10","11","12","13","14",
			"15","7","6","16"};
	
	/**
	 * Distance sort labels; a label's index plus one is the lengthtype code sent to the server, so
	 * index 1 sends "2".
	 */
	private String[] location = {"由近到远","由远到近"};
	
	NearbyCommercialTenantListAdapter nearbyCommercialTenantListAdapter;

	PullToRefreshListView pullToRefreshListView;
	
	/**
	 * Last page that loaded successfully; the next pull asks for page + 1.
	 */
	private int page = 1;
	/**
	 * Total reported by the server. It is compared with the number of loaded rows, so it counts
	 * shops, not pages. It starts at 0, so pulling before the first result arrives matches an
	 * empty list and reports that there is nothing more.
	 */
	private int pageTotal = 0;
	
	private String selectItem = "";
	private String selectLocation = "1";
	
	@Override
	protected int getContentViewId() {
		return R.layout.nearbycommercialtenantactivity_layout;
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setTitle("周边商户");
		setBackVisible(true);
		setMoreButtonVisible(true);
		setRightBtnBackground(R.drawable.mapbutton);
		setBackBtnBackground(R.drawable.homebtn);
		itemSpinner = (Spinner)findViewById(R.id.itemSpinner);
		itemSpinner.setOnItemSelectedListener(this);
		distanceSpinner = (Spinner)findViewById(R.id.distanceSpinner);
		distanceSpinner.setOnItemSelectedListener(this);
		itemLL = (LinearLayout)findViewById(R.id.item_ll);
		itemLL.setOnClickListener(this);
		distanceLL = (LinearLayout)findViewById(R.id.distance_ll);
		distanceLL.setOnClickListener(this);
		
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.commercialSearchResListView);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				// Equality is the only stop signal; any other count, larger or smaller, triggers
				// another request.
				if(pageTotal == commercials.size()){
					
					Toast.makeText(NearbyCommercialTenantActivity.this, "没有更多!", Toast.LENGTH_SHORT).show();
					pullToRefreshListView.onRefreshComplete();
					
				}else{
					getCommercialTenants(selectItem, selectLocation, page + 1);
				}
				
			}
		});
		
		// A saved item key means the other two keys were saved with it. Only the filters and the
		// page number come back, so the page fetched below is the saved one.
		if(savedInstanceState != null && savedInstanceState.getString(TAG + "selectItem") != null){
			
			selectItem = savedInstanceState.getString(TAG + "selectItem");
			selectLocation = savedInstanceState.getString(TAG + "selectLocation");
			page = savedInstanceState.getInt(TAG + "page");
		}
		
		nearbyCommercialTenantListView = pullToRefreshListView.getRefreshableView();
		nearbyCommercialTenantListView.setOnItemClickListener(this);
		// The adapter is created before the request starts, and results arrive later through the
		// main-thread handler, so it exists by then. Attaching it after the call is enough.
		nearbyCommercialTenantListAdapter = new NearbyCommercialTenantListAdapter(this, commercials);
		
		getCommercialTenants(selectItem, selectLocation, page);
		nearbyCommercialTenantListView.setAdapter(nearbyCommercialTenantListAdapter);
		
		setSpinner();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		outState.putString(TAG + "selectItem", selectItem);
		outState.putString(TAG + "selectLocation", selectLocation);
		outState.putInt(TAG + "page", page);
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Turns each shop into a row map and appends it. The list then refreshes and the pull
	 * indicator resets, whether the page was the first or a later one.
	 */
	void initData(List<CommercialTenantSearchShopInfo> shopInfos){
		
		for(CommercialTenantSearchShopInfo shopInfo:shopInfos){
			
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("commercialImage", shopInfo.getImage());
	    	data.put("commercialName", shopInfo.getShopname());
	    	data.put("preferential", shopInfo.getPreferent());
	    	data.put("commercailAddr", shopInfo.getAddress());
	    	// Wraps the raw length in display text with an "m" suffix, so a length of 350 ends in
	    	// "350m".
	    	data.put("commercialDistance", "距您" + shopInfo.getLength() + "m");
	    	data.put("commercailScore", shopInfo.getLevel());
	    	data.put("commercailID", shopInfo.getShopid());
	    	
	    	commercials.add(data);
			
		}
		
		nearbyCommercialTenantListAdapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();
	}
	
    void setSpinner(){
    	
    	ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,commercialName);
    	itemAdapter.setDropDownViewResource(R.layout.myspinnerlayout);
    	itemSpinner.setAdapter(itemAdapter);
    	// The spinners start on the current (or restored) choice, so their first report reloads nothing.
    	itemSpinner.setSelection(Arrays.asList(item).indexOf(selectItem),true); 
    	
    	ArrayAdapter<String> distanceAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,location);
    	distanceAdapter.setDropDownViewResource(R.layout.myspinnerlayout);
    	distanceSpinner.setAdapter(distanceAdapter);
    	// Turns the stored code back into a spinner index: "1" gives 0 and "2" gives 1.
    	distanceSpinner.setSelection(Integer.parseInt(selectLocation) - 1,true); 
    	
    }
	
	/**
	 * Parameters are captured as finals because the worker thread reads them after this method
	 * returns. The progress dialog is closed only by the handler's 200 or 500 case.
	 */
	void getCommercialTenants(final String item,final String location,final int page){
		
		this. showProgressDialog("");
	    
		new Thread(new Runnable() {
			
			public void run() {
				CommercialTenantSearchParam ctsp = new CommercialTenantSearchParam();
				ctsp.setShopname("");
				ctsp.setShoptype(item);
				// Reads the static location snapshot at request time; it is not captured when the
				// method is called.
				ctsp.setLon(LocationService.locData.longitude + "");
				ctsp.setLat(LocationService.locData.latitude + "");
				ctsp.setPage(page + "");
				ctsp.setLengthtype(location);
				
				String param = MJsonUtil.ObjectToJsonString(ctsp);
				Log.e(TAG, "commercialtenant search param :" + param);
				
				String res = WSRequest.buildRequest("seachNearShop", param,
						"http://interfaces.shop.service.example",
						"http://203.0.113.10:8689/msinterfaces/service/ShopInterface",new IHttpListener() {
							
							@Override
							public void onTimeout() {
								// The timeout callback reports the same code as an empty or failed
								// response.
								NearbyCommercialTenantActivity.this.mHandler.sendEmptyMessage(500);
							}
						});
				
				Log.e(TAG, "commercialtenant search res : " + res);
				
				
	        	if(res == null || "".equals(res) || "null".equals(res)){
	        		mHandler.sendEmptyMessage(500);
	        	}else{
	        		try {
	        			JSONObject jObject = new JSONObject(res);
	        			// String.equals is used, so only a string result "200" counts as success.
	        			if("200".equals(jObject.get("result"))){
	        				
	        				// The requested page goes in arg1, so the handler advances page only
	        				// after that page has actually loaded.
	        				mHandler.obtainMessage(200, page, 0, res).sendToTarget();
	        			}else{
	        				mHandler.sendEmptyMessage(500);
	        			}
	        			
	        		} catch (JSONException e) {
	        			e.printStackTrace();
	        			mHandler.sendEmptyMessage(500);
	        		}
	        	}
				
			}
		}
		).start();
		
	}
	
	// 200: search result (its page in arg1), 210: shop detail loaded, 500: search failed, 510: shop detail failed
	private Handler mHandler = new Handler(new Handler.Callback() {

		// The handler was created without an explicit Looper while the activity was being built,
		// so it is bound to the main thread and may touch views and the shared list.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 500:
				
				NearbyCommercialTenantActivity.this.closeProgressDialog();
				
				 // Nothing is added here. The call only repaints the list and releases the
				 // pull-to-refresh spinner, so a failed "load more" does not stay stuck.
				 nearbyCommercialTenantListAdapter.notifyDataSetChanged();
				 pullToRefreshListView.onRefreshComplete();

				 Toast.makeText(NearbyCommercialTenantActivity.this, "没有找到结果！", Toast.LENGTH_SHORT).show();
				 
				break;
			case 200:
				
				NearbyCommercialTenantActivity.this.closeProgressDialog();
				page = msg.arg1;
				
				CommercialTenantSearchReturn commercialTenants = MJsonUtil.gson.fromJson((String)msg.obj,
						new TypeToken<CommercialTenantSearchReturn>(){}.getType());
				
				// The total arrives as a string and is parsed with Integer.parseInt.
				NearbyCommercialTenantActivity.this.pageTotal = Integer.parseInt(commercialTenants.getTotal());
				
				initData(commercialTenants.getShops()); 
				
				break;
			
			case 210:
				
				Bundle b = msg.getData();
				String res = b.getString("res");
				final String dialogKey = b.getString("dialogKey");
				
				// The key is the list position written by getCommercialTenantDetail.
				CustomProgressDialog dialog = dialogMap.get(dialogKey);
				
				// If the dialog is no longer showing, the result is dropped and no detail screen
				// opens.
				if(dialog.isShowing()){
					dialog.dismiss();
					Intent intent = new Intent(NearbyCommercialTenantActivity.this, CommercialTenantDetailActivity.class);
					// The detail screen receives the raw response JSON, not a parsed object.
					intent.putExtra("detail", res);
					startActivity(intent);
				}
				
				break;
			case 510:

				// The message object is the position key, passed as a String.
				if(NearbyCommercialTenantActivity.this.dialogMap.get((String)msg.obj).isShowing()){
					NearbyCommercialTenantActivity.this.dialogMap.get((String)msg.obj).dismiss();
					Toast.makeText(NearbyCommercialTenantActivity.this, "获取商户详情失败！",Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onBackClick() {
		// Finishes this screen before letting the base class handle the back click.
		finish();
		super.onBackClick();
	}
	
	@Override
	protected void onRightClick() {
		// The right title-bar button opens the map view of nearby shops.
		startActivity(new Intent(this, NearbyCommercialTenantMapActivity.class));
		super.onRightClick();
	}
	
    // progress dialogs of pending detail requests, keyed by list position
    Map<String,CustomProgressDialog> dialogMap = new HashMap<String,CustomProgressDialog>();
    
	/**
	 * The dialog is registered under its position before the thread starts, so the handler's 210
	 * or 510 case can always find it. A second tap on the same row replaces the earlier entry.
	 */
	void getCommercialTenantDetail(final String id,final int position) {
		CustomProgressDialog dialog = showProgressDialog("");
		dialogMap.put(position + "", dialog);

		new Thread(new Runnable() {

			public void run() {
				
				final int positionID = position;

				// The request body is a JSON object with a single field, the shop id, built by
				// string concatenation.
				String param = "{\"shopid\":\"" + id + "\"}";

				String res = WSRequest
						.buildRequest(
								"shopDetail",
								param,
								"http://interfaces.shop.service.example",
								"http://203.0.113.10:8689/msinterfaces/service/ShopInterface",
								new IHttpListener() {

									@Override
									public void onTimeout() {
										NearbyCommercialTenantActivity.this.mHandler.obtainMessage(510,position + "").sendToTarget();
									}
								});
				Log.e(TAG, "commercialtenant detail res : " + res);

				if (res == null || "".equals(res) || "null".equals(res)) {
					NearbyCommercialTenantActivity.this.mHandler.obtainMessage(510,positionID + "").sendToTarget();
				} else {
					try {
						JSONObject jObject = new JSONObject(res);
						if ("200".equals(jObject.get("result"))) {
							
							Message msg = new Message();
							msg.what = 210;
							Bundle b = new Bundle();
							b.putString("res", res);
							b.putString("dialogKey", positionID + "");
							msg.setData(b);
							
							NearbyCommercialTenantActivity.this.mHandler.sendMessage(msg);

						} else {
							NearbyCommercialTenantActivity.this.mHandler.obtainMessage(510,positionID + "").sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						NearbyCommercialTenantActivity.this.mHandler.obtainMessage(510,positionID + "").sendToTarget();
					}
				}

			}
		}).start();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the shop id from the row map that initData stored, at the same index as the tapped
		// row.
		getCommercialTenantDetail(commercials.get(position).get("commercailID").toString(),position);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.itemSpinner:
			
			// A reload happens only when the type code actually changes. Reselecting the same
			// type, including the first selection made by setSpinner, only updates the title text.
			if(!selectItem.equals(item[position])){
				selectItem = item[position];
				// The list is cleared before the new request, so the new filter's page 1 is not
				// appended to old rows.
				commercials.clear();
				page = 1;
				getCommercialTenants(selectItem, selectLocation, page);
			}
			
			((TextView)itemLL.findViewById(R.id.item_title)).setText(commercialName[position]);
			break;

		case R.id.distanceSpinner:
			
			
			// Compares the code string made from the position, so position 0 matches "1".
			if(!(position + 1 + "").equals(selectLocation)){
				selectLocation = position + 1 + "";
				commercials.clear();
				page = 1;
				getCommercialTenants(selectItem, selectLocation, page);
			}
			
			((TextView)distanceLL.findViewById(R.id.distance)).setText(location[position]);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	public void dispToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_ll:
			// Tapping the surrounding layout opens the spinner's dropdown, as if the spinner
			// itself had been tapped.
			itemSpinner.performClick();
			break;

		case R.id.distance_ll:
			distanceSpinner.performClick();
			break;

		default:
			break;
		}
		
	}

}
