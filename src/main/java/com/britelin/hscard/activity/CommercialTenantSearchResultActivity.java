/*
 * Shows a paged list of shop search results whose first page arrives as a JSON string, loads
 * further pages on pull-to-refresh, and opens a shop's detail screen when a row is clicked.
 * initView reads that JSON from the intent or from saved state, takes the total count from it, and
 * passes its shops to initData, which flattens each shop into a HashMap row for the adapter.
 * requestData and getCommercialTenantDetail call the shop web service on new threads and post
 * result codes to mHandler, which appends rows or starts the detail activity. Progress dialogs for
 * detail requests are kept in dialogMap under the clicked list position, so the handler can find
 * the right one to dismiss.
 */
package com.britelin.hscard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.britelin.hscard.BasicTitleBarActivity;
import com.britelin.hscard.R;
import com.britelin.hscard.adapters.CommercialSearchResultListViewAdapter;
import com.britelin.hscard.entity.CommercialTenantSearchParam;
import com.britelin.hscard.entity.CommercialTenantSearchReturn;
import com.britelin.hscard.entity.CommercialTenantSearchShopInfo;
import com.britelin.hscard.net.IHttpListener;
import com.britelin.hscard.net.WSRequest;
import com.britelin.hscard.service.LocationService;
import com.britelin.hscard.utils.MJsonUtil;
import com.britelin.hscard.utils.StringUtil;
import com.britelin.hscard.utils.viewutils.CustomProgressDialog;
import com.britelin.hscard.utils.viewutils.PullToRefreshBase;
import com.britelin.hscard.utils.viewutils.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommercialTenantSearchResultActivity extends
		BasicTitleBarActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = CommercialTenantSearchResultActivity.class
			.getName();
	private ListView commercialSearchResListView;
	CommercialSearchResultListViewAdapter commercialSearchResultListViewAdapter;
	/**
	 * One HashMap per shop, read by the adapter. Rows are only appended, so its size is the number
	 * of shops loaded so far.
	 */
	private List<HashMap<String, Object>> commercials = new ArrayList<HashMap<String, Object>>();
	private TextView keyWord, item;
	private String inputShopName = "";
	private String selectItem = "";
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Number of the last page loaded. It starts at 1 for the page passed in and changes only when
	 * a 200 message arrives.
	 */
	private int page = 1;
	/**
	 * Total shop count reported by the server. Pulling stops loading once the list size equals it.
	 */
	private int tatol = 0;
	/**
	 * Raw JSON of the first page, kept so it can be saved and parsed again after the activity is
	 * recreated.
	 */
	String result;
	private String itemName = "";
	/**
	 * Maps a list position, as a string, to the dialog of its pending detail request. A second
	 * click on the same row replaces the entry.
	 */
	Map<String, CustomProgressDialog> dialogMap = new HashMap<String, CustomProgressDialog>();

	@Override
	protected int getContentViewId() {

		return R.layout.commercialtenantsearchresultactivity_layout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		setBackVisible(true);
		setMoreButtonVisible(false);
		setTitle("检索结果");
		keyWord = (TextView) findViewById(R.id.keyword);
		item = (TextView) findViewById(R.id.item);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.commercialSearchResListView);
		commercialSearchResListView = pullToRefreshListView
				.getRefreshableView();
		commercialSearchResListView.setOnItemClickListener(this);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {

						// Example: with a total of 25 and 25 rows loaded, no request is made; the
						// toast shows and the refresh animation ends. With 10 of 25 loaded, page +
						// 1 is requested.
						if (tatol == commercials.size()) {
							Toast.makeText( CommercialTenantSearchResultActivity.this,
									"没有更多！", Toast.LENGTH_SHORT).show();
							pullToRefreshListView.onRefreshComplete();
						} else {
							requestData(page + 1);
						}
					}
				});
		// 判断是否有参数传入进来

		if (savedInstanceState != null) {

			// Saved state counts only if it holds the result. Otherwise the intent extras are
			// read, as on a fresh start.
			if (savedInstanceState.getString(TAG + "result") != null) {
				result = savedInstanceState.getString(TAG + "result");
				inputShopName = savedInstanceState.getString(TAG + "inputShopName");
				selectItem = savedInstanceState.getString(TAG
						+ "selectItem");
				itemName = savedInstanceState.getString(TAG + "itemName");
			} else {
				result = getIntent().getStringExtra("searchResult");
				inputShopName = getIntent().getStringExtra("shopName");
				selectItem = getIntent().getStringExtra("item");
				itemName = getIntent().getStringExtra("itemName");
			}

		} else {
			result = getIntent().getStringExtra("searchResult");
			inputShopName = getIntent().getStringExtra("shopName");
			selectItem = getIntent().getStringExtra("item");
			itemName = getIntent().getStringExtra("itemName");
		}

		// 判断shopname是否为空

		if (StringUtil.isNullOrEmpty(inputShopName)) {
			keyWord.setText("无");
		} else {
			keyWord.setText(inputShopName);
		}
		item.setText(itemName);

		// The result must parse into an object whose total is an integer string, or this step
		// throws.
		CommercialTenantSearchReturn commercialTenants = MJsonUtil.gson
				.fromJson(result,
						new TypeToken<CommercialTenantSearchReturn>() {
						}.getType());
		tatol = Integer.parseInt(commercialTenants.getTotal());
		// The adapter must exist before initData runs, because initData calls notifyDataSetChanged
		// on it.
		commercialSearchResultListViewAdapter = new CommercialSearchResultListViewAdapter(
				this, commercials);
		initData(commercialTenants.getShops());
		commercialSearchResListView
				.setAdapter(commercialSearchResultListViewAdapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the first page's JSON is saved, so after recreation the list shows that page again
		// and page starts again at 1.
		outState.putString(TAG + "result", result);
		outState.putString(TAG + "inputShopName", inputShopName);
		outState.putString(TAG + "selectItem", selectItem);
		outState.putString(TAG + "itemName", itemName);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Appends to commercials and never replaces it. It serves both the first page and each later
	 * one, and ends the refresh animation each time.
	 */
	void initData(List<CommercialTenantSearchShopInfo> shops) {
		for (CommercialTenantSearchShopInfo commercialTenantSearchShopInfo : shops) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("commercialImage",
					commercialTenantSearchShopInfo.getImage());
			data.put("commercialName",
					commercialTenantSearchShopInfo.getShopname());
			// The flag is inverted: a preferent of "0" stores 1, and any other number, such as
			// "2", stores 0. A non-numeric value throws NumberFormatException.
			switch (Integer.parseInt(commercialTenantSearchShopInfo
					.getPreferent())) {
			case 0:
				data.put("preferential", 1);
				break;

			default:
				data.put("preferential", 0);
				break;
			}

			// The misspelled keys are looked up by these exact strings; onItemClick reads
			// "commercailID".
			data.put("commercailAddr",
					commercialTenantSearchShopInfo.getAddress());
			// Example: a length of "350" becomes "距您350m".
			data.put("commercialDistance",
					"距您" + commercialTenantSearchShopInfo.getLength() + "m");
			data.put("commercailScore",
					commercialTenantSearchShopInfo.getLevel());
			data.put("commercailID", commercialTenantSearchShopInfo.getShopid());
			commercials.add(data);
		}
		commercialSearchResultListViewAdapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();
	}

	/**
	 * The page argument is the page to fetch. The page field changes only on success, so after a
	 * failure the next pull asks for the same page again.
	 */
	void requestData(final int page) {
		// The 200 or 500 message closes this dialog.
		showProgressDialog("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommercialTenantSearchParam ctsp = new CommercialTenantSearchParam();
				ctsp.setShopname(inputShopName);
				ctsp.setShoptype(selectItem);
				// Coordinates come from the static location data and are sent as strings.
				ctsp.setLon(LocationService.locData.longitude + "");
				ctsp.setLat(LocationService.locData.latitude + "");
				ctsp.setPage(page + "");
				String param = MJsonUtil.ObjectToJsonString(ctsp);

				Log.e(TAG, "commercialtenant search param :" + param);

				String res = WSRequest
						.buildRequest(
								"seachShop",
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
				// An empty reply, a null one or the text "null" all count as a failed search.
				if (res == null || "".equals(res) || "null".equals(res)) {
					mHandler.sendEmptyMessage(500);
					return;

				}

				try {

					// The result field is compared as the string "200"; any other result, or a reply
					// that is not JSON, counts as a failed search.
					if ("200".equals((new JSONObject(res).get("result")))) {
						// arg1 carries the requested page, and obj the raw reply, which is parsed
						// again on the handler side.
						mHandler.obtainMessage(200, page, 0, res).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(500);
						return;
					}

				} catch (JSONException e2) {
					e2.printStackTrace();
					mHandler.sendEmptyMessage(500);
				}

			}

		}).start();
	}

	/**
	 * Built during activity construction on the main thread, so every message from the worker
	 * threads is handled on the UI thread. Codes: 200 page loaded (raw JSON in obj, its page in
	 * arg1), 500 search failed, 210 detail loaded (Bundle), 510 detail failed (position key in obj).
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				closeProgressDialog();
				// page moves forward only here, once a page has arrived.
				page = msg.arg1;
				CommercialTenantSearchReturn commercialTenants = MJsonUtil.gson
						.fromJson((String) msg.obj,
								new TypeToken<CommercialTenantSearchReturn>() {
								}.getType());
				initData(commercialTenants.getShops());
				break;
			case 210:
				Bundle b = msg.getData();
				String res = b.getString("res");
				String dialogKey = b.getString("dialogKey");
				CustomProgressDialog dialog = dialogMap.get(dialogKey);
				// The detail opens only if its dialog is still showing; otherwise the reply is
				// dropped.
				if (dialog.isShowing()) {
					dialog.dismiss();
					Intent intent = new Intent(
							CommercialTenantSearchResultActivity.this,
							CommercialTenantDetailActivity.class);
					intent.putExtra("detail", res);
					startActivity(intent);
				}

				break;
			case 500:
				closeProgressDialog();
				pullToRefreshListView.onRefreshComplete();
				Toast.makeText(CommercialTenantSearchResultActivity.this,
						"没有找到结果！", Toast.LENGTH_SHORT).show();
				break;
			case 510:
				// The failure toast is likewise shown only while that position's dialog is still
				// up.
				if (dialogMap.get((String) msg.obj).isShowing()) {
					dialogMap.get((String) msg.obj).dismiss();
					Toast.makeText(CommercialTenantSearchResultActivity.this,
							"获取商户详情失败！", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}

	});

	@Override
	protected void onBackClick() {
		// finish is called before the base class handles the back click.
		this.finish();
		super.onBackClick();
	}

	/**
	 * position is the key that ties the dialog to the later 210 or 510 message.
	 */
	void getCommercialTenantDetail(final String id, final int position) {
		CustomProgressDialog dialog = showProgressDialog("");
		dialogMap.put(String.valueOf(position), dialog);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final int positionID = position;
				// The request body is the JSON object {"shopid": id}, built by joining strings.
				String res = WSRequest
						.buildRequest(
								"shopDetail",
								"{\"shopid\":\"" + id + "\"}",
								"http://interfaces.shop.service.ms.example",
								"http://203.0.113.64:8689/msinterfaces/service/ShopInterface",
								new IHttpListener() {

									@Override
									public void onTimeout() {
										// A timeout reports failure for this position's dialog.
										mHandler.obtainMessage(
												510, String.valueOf(position)).sendToTarget();
									}
								});

				Log.e(TAG, "commercialtenant detail res : " + res);
				if (res == null || "".equals(res) || "null".equals(res)) {
					mHandler.obtainMessage(510, String.valueOf(position)).sendToTarget();
					return;
				}

				try {

					if ("200".equals(new JSONObject(res).get("result"))) {
						Message msg = new Message();
						msg.what = 210;
						Bundle b = new Bundle();
						b.putString("res", res);
						// dialogKey lets the handler dismiss the dialog for this row.
						b.putString("dialogKey", String.valueOf(positionID));
						msg.setData(b);
						mHandler.sendMessage(msg);
					} else {
						mHandler.obtainMessage(510, String.valueOf(positionID)).sendToTarget();
						return;
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					mHandler.obtainMessage(510, String.valueOf(positionID)).sendToTarget();
				}

			}
		}).start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The shop id comes from the row map stored at this position in commercials.
		getCommercialTenantDetail(commercials.get(position).get("commercailID")
				.toString(), position);
	}
}
