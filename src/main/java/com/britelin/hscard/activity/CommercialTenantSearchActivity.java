/*
 * Lets the user search shops by name and category and opens the result list. Pressing the search
 * button shows a progress dialog and starts a worker thread. That thread builds a
 * CommercialTenantSearchParam from the typed name, the first selected category and
 * LocationService.locData, sends it to the shop web service, and posts either 200 with the raw
 * reply or 500 to mHandler. The handler runs on the main thread: it dismisses the dialog, saves
 * the name to history and starts CommercialTenantSearchResultActivity with the reply and the
 * filters used. The category flags reach the grid adapter through the commercial map.
 */
package com.britelin.hscard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.britelin.hscard.BasicTitleBarActivity;
import com.britelin.hscard.R;
import com.britelin.hscard.adapters.CommercialTenantGridViewAdapter;
import com.britelin.hscard.entity.CommercialTenantSearchParam;
import com.britelin.hscard.net.IHttpListener;
import com.britelin.hscard.net.WSRequest;
import com.britelin.hscard.service.LocationService;
import com.britelin.hscard.utils.MJsonUtil;
import com.britelin.hscard.utils.StringUtil;
import com.britelin.hscard.utils.viewutils.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommercialTenantSearchActivity extends BasicTitleBarActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = CommercialTenantSearchActivity.class.getName();
	private Button search_btn;
	private AutoCompleteTextView inputCommercialTenantName;
	private Button clearInputBtn;
	private GridView commercialGridView;

	private Map<String, Object> commercial = new HashMap<String, Object>();
	/**
	 * commercialName, item, commercialImages and isSelect are parallel arrays of 16 entries each,
	 * matched by index. item holds the shop type code sent to the server; for example, index 13
	 * pairs its name with code "7", and index 0 sends an empty code.
	 */
	private String[] commercialName = { "全部", "百货超市", "家具装饰", "家电数码", "品牌服装",
			"汽车消费", "公共交通", "生活缴费", "教育培训", "休闲娱乐", "美容美发", "医院药店", "旅游售票",
			"酒店餐饮", "西饼蛋糕", "其他" };
	private String[] item={"","1","3","4","5","8","9","10","11","12","13","14","15","7","6","16"};
	private Integer[] commercialImages = { R.drawable.commercialtenant1,
			R.drawable.commercialtenant2, R.drawable.commercialtenant3,
			R.drawable.commercialtenant4, R.drawable.commercialtenant5,
			R.drawable.commercialtenant6, R.drawable.commercialtenant7,
			R.drawable.commercialtenant8, R.drawable.commercialtenant9,
			R.drawable.commercialtenant10, R.drawable.commercialtenant11,
			R.drawable.commercialtenant12, R.drawable.commercialtenant13,
			R.drawable.commercialtenant14, R.drawable.commercialtenant15,
			R.drawable.commercialtenant16, };
	/**
	 * Handed to the adapter through the commercial map. The search reads whatever flags this array
	 * holds when it runs.
	 */
	private boolean[] isSelect = new boolean[16];

	CommercialTenantGridViewAdapter commercialTenantGridViewAdapter;

	public static View selectView = null;
	/**
	 * Written on the worker thread during a search and read by the handler when it builds the
	 * result intent.
	 */
	private String selectItem="";
	private String itemName="";
	CustomProgressDialog dialog;
	/**
	 * Created during construction on the main thread, so its messages are handled there. A result
	 * is acted on only while the progress dialog is still showing.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				if(dialog.isShowing()){
					dialog.dismiss();
					Toast.makeText(CommercialTenantSearchActivity.this, "暂时没有找到相关商户！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 200:
				if(dialog.isShowing()){
					dialog.dismiss();
					// An empty name is not saved; otherwise it goes into the same history keys
					// that initHistorySave loads in initView.
					if (StringUtil.isNullOrEmpty(inputCommercialTenantName.getText()
							.toString())) {	
					} else {
						StringUtil.saveHistoryAndUpdateAutoCompleate(
								CommercialTenantSearchActivity.this,
								"COMMERCIAL_SEARCH",
								"CommercialName",
								inputCommercialTenantName
								);
					}
					Intent intent = new Intent(
							CommercialTenantSearchActivity.this,
							CommercialTenantSearchResultActivity.class);
					// The raw JSON reply, passed on unparsed.
					intent.putExtra("searchResult", (String) msg.obj);
					intent.putExtra("shopName", inputCommercialTenantName.getText().toString());
					intent.putExtra("item", selectItem);
					intent.putExtra("itemName", itemName);				
					startActivity(intent);
				}
				break;
			}
			return false;
		}

	});

	@Override
	protected int getContentViewId() {
		return R.layout.commercialtenantsearchactivity_layout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setBackVisible(true);
		setMoreButtonVisible(false);
		setTitle("商户检索");
		setBackBtnBackground(R.drawable.homebtn);

		search_btn = (Button) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);

		inputCommercialTenantName = (AutoCompleteTextView) findViewById(R.id.search_et);

		commercialGridView = (GridView) findViewById(R.id.commercialGridView);
		commercialGridView.setOnItemClickListener(this);

		clearInputBtn = (Button) findViewById(R.id.delete_search_btn);
		StringUtil.addOneClickClearInput(inputCommercialTenantName, clearInputBtn, true);

		// Fills the map that the adapter is built from on the next line.
		initData();
		commercialTenantGridViewAdapter = new CommercialTenantGridViewAdapter(
				this, commercial);
		commercialGridView.setAdapter(commercialTenantGridViewAdapter);	
		
		StringUtil.initHistorySave(CommercialTenantSearchActivity.this,
				"COMMERCIAL_SEARCH",
				"CommercialName",
				inputCommercialTenantName,
				clearInputBtn,
				false);
		
	}

	void initData() {
		isSelect[0] = true;
		commercial.put("commercialName", commercialName);
		commercial.put("commercialImages", commercialImages);
		commercial.put("isSelect", isSelect);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	void commercialTenantSearch() {	

		// Assigned before the thread starts, so the handler always finds a dialog to check.
		dialog = showProgressDialog("");
			new Thread(new Runnable() {
			@Override
			public void run() {
				CommercialTenantSearchParam ctsp = new CommercialTenantSearchParam();
				ctsp.setShopname(inputCommercialTenantName.getText().toString());
				// The first selected index wins. If none is selected, no shop type is set and
				// selectItem/itemName keep their earlier values.
				for (int i = 0; i < isSelect.length; i++) {
					if (isSelect[i]) {	
						selectItem=item[i];
						itemName=commercialName[i];
						ctsp.setShoptype(item[i]);
						break;
					}
				}
				// Coordinates are sent as text by string concatenation; for example, longitude
				// 122.2072 becomes "122.2072".
				ctsp.setLon(""+LocationService.locData.longitude);
				ctsp.setLat(""+LocationService.locData.latitude);
				ctsp.setPage("1");
				
				String param = MJsonUtil.ObjectToJsonString(ctsp);
				Log.e(TAG, "commercialtenant search param :" + param);
				
				
				// Blocks this worker thread until the reply arrives. A timeout is reported through
				// the listener as a 500 message.
				String res = WSRequest.buildRequest("seachShop",
						param,
						"http://interfaces.shop.service.ms.example",
						"http://203.0.113.64:8689/msinterfaces/service/ShopInterface",
						new IHttpListener() {												
							@Override
							public void onTimeout() {									
								mHandler.sendEmptyMessage(500);
							}
						});
				Log.e(TAG, "commercialtenant search res : " + res);
				// A null reply, an empty reply and the literal text "null" are all treated as no
				// result.
				if(res != null && !"".equals(res) && !"null".equals(res)){						
					try {					
						JSONObject json = new JSONObject(res);
						// get returns the raw JSON value, so only a string "200" matches, not a
						// number. Any other result, or a reply that is not JSON, counts as no shops
						// found.
						if ("200".equals(json.get("result"))) {
							mHandler.obtainMessage(200, res).sendToTarget();
						}else{
							mHandler.sendEmptyMessage(500);
						}
					} catch (JSONException e) {					
						e.printStackTrace();
						mHandler.sendEmptyMessage(500);
					}	
				}else{					
					mHandler.sendEmptyMessage(500);
				}
			}
		}).start();
		
	}



	@Override
	protected void onBackClick() {
		finish();
		super.onBackClick();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_btn:
			commercialTenantSearch();
			break;
		default:
			break;
		}
	}
}
