/*
 * Lists offers a page at a time and opens a detail screen for a tapped row. Network calls run on
 * new threads and report only through mHandler on the main thread: code 200 carries a parsed list
 * page, 210 carries a detail reply, 510 a failed detail, and anything else a failed list load.
 * Pull-to-refresh asks for the page after the last one loaded until the row count reaches the
 * server's total. Each detail request gets its own progress dialog, stored in dialogMap under the
 * row position so the reply can close the right one.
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
import android.widget.Toast;

import com.britelin.hscard.BasicTitleBarActivity;
import com.britelin.hscard.R;
import com.britelin.hscard.adapters.PreferentialInfoListAdapter;
import com.britelin.hscard.entity.PreferentialSearchReturn;
import com.britelin.hscard.entity.ShopInfo;
import com.britelin.hscard.net.IHttpListener;
import com.britelin.hscard.net.WSRequest;
import com.britelin.hscard.utils.MJsonUtil;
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

public class PreferentialInfoActivity extends BasicTitleBarActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = PreferentialInfoActivity.class.getName();
    private ListView preferentialListView;
    PreferentialInfoListAdapter preferentialInfoListAdapter;
    private PullToRefreshListView preferentialInfoListVew;
    /**
     * Rows shared with the adapter; each is a map keyed preferentialImage, preferentialName,
     * preferentialTime, preferentialContent and preferentialID, so adding here and notifying the
     * adapter redraws the list.
     */
    private List<HashMap<String, Object>> preferentials = new ArrayList<HashMap<String, Object>>();
    /**
     * Last page that loaded successfully; it changes only when a 200 message arrives, so after a
     * failed load the next pull asks for the same page again.
     */
    private int page = 1;
    /**
     * Item count reported by the server. Before the first reply it is 0, which equals the empty
     * row list, so a pull at that moment shows the no-more toast.
     */
    private int total = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.preferentialinfoactivity_layout;
    }

    /**
     * Detail dialogs keyed by the tapped position as text; tapping the same row again replaces the
     * earlier entry with the new dialog.
     */
    Map<String, CustomProgressDialog> dialogMap = new HashMap<String, CustomProgressDialog>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("优惠信息");
        setBackVisible(true);
        setMoreButtonVisible(false);
        setBackBtnBackground(R.drawable.homebtn);
        preferentialInfoListVew = (PullToRefreshListView) findViewById(R.id.preferentialinfoListView);
        preferentialInfoListVew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, total + ": " + preferentials.size());
                // For example, total 25 with 25 rows loaded shows the toast and stops the spinner;
                // with 20 rows loaded and page 1, page 2 is requested.
                if (total == preferentials.size()) {
                    Toast.makeText(PreferentialInfoActivity.this, "没有更多！", Toast.LENGTH_SHORT).show();
                    preferentialInfoListVew.onRefreshComplete();
                } else {
                    requestPreferentialInfo(page + 1);
                }
            }
        });
        preferentialListView = preferentialInfoListVew.getRefreshableView();
        preferentialListView.setOnItemClickListener(this);
        preferentialInfoListAdapter = new PreferentialInfoListAdapter(this, preferentials);
        // The reply can only be handled on the main thread after initView returns, so the adapter
        // set on the next line is in place before initData runs.
        requestPreferentialInfo(page);
        preferentialListView.setAdapter(preferentialInfoListAdapter);
    }

    /**
     * Appends to the existing rows, so each page adds below the earlier ones; the time column
     * reads as start~end.
     */
    void initData(List<ShopInfo> data) {
        for (ShopInfo shopInfo: data) {
            HashMap<String, Object> data1 = new HashMap<String, Object>();
            data1.put("preferentialImage", shopInfo.getLogo());
            data1.put("preferentialName", shopInfo.getName());
            data1.put("preferentialTime", shopInfo.getStarttime() + "~" + shopInfo.getEndtime());
            data1.put("preferentialContent", shopInfo.getIntroduction());
            data1.put("preferentialID", shopInfo.getSaleid());
            preferentials.add(data1);
        }
        preferentialInfoListAdapter.notifyDataSetChanged();
        preferentialInfoListVew.onRefreshComplete();
    }

    /**
     * Sends message 200 with the page in arg1 and the parsed result as obj on success. Sends an
     * empty message 0 on timeout, on an empty reply, on a result other than "200" or on JSON that
     * cannot be read.
     */
    void requestPreferentialInfo(final int page) {
        showProgressDialog("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The page number goes as a JSON string value, for example {"page":"2"}.
                String res = WSRequest.buildRequest("salesShop", "{\"page\":\"" + page + "\"}", "http://interfaces.shop.service.ms.example", "http://203.0.113.10:8689/msinterfaces/service/ShopInterface", new IHttpListener() {
                    @Override
                    public void onTimeout() {
                        mHandler.sendEmptyMessage(0);
                    }
                });
                Log.e(TAG, "salesShop: " + res);
                if (res != null && !"".equals(res)) {
                    try {
                        JSONObject object = new JSONObject(res);
                        // The "result" field must equal the string "200". If the field is missing,
                        // get throws JSONException and the failure message is sent.
                        if ("200".equals(object.get("result"))) {
                            PreferentialSearchReturn commercialTenants = MJsonUtil.gson.fromJson(res, new TypeToken<PreferentialSearchReturn>() {}.getType());
                            mHandler.obtainMessage(200, page, 0, commercialTenants).sendToTarget();
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(0);
                    }
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    void getPreferentialDetail(final String id, final int position) {
        // The dialog is stored before the thread starts so the handler can always find it by
        // position when the reply comes back.
        CustomProgressDialog dialog = showProgressDialog("");
        dialogMap.put(position + "", dialog);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int positionID = position;
                String res = WSRequest.buildRequest("salesDetail", "{\"saleid\":\"" + id + "\"}", "http://interfaces.shop.service.ms.example", "http://203.0.113.10:8689/msinterfaces/service/ShopInterface", new IHttpListener() {
                    @Override
                    public void onTimeout() {
                        // Failure replies carry the position text as obj, which is the dialogMap
                        // key.
                        PreferentialInfoActivity.this.mHandler.obtainMessage(510, position + "").sendToTarget();
                    }
                });
                Log.e(TAG, "salesDetail : " + res);
                if (res != null && !"".equals(res)) {
                    try {
                        JSONObject object = new JSONObject(res);
                        // This reply is checked on "resultcode", not on "result" as the list reply
                        // is.
                        if ("200".equals(object.get("resultcode"))) {
                            // The raw reply text travels in the bundle together with the dialog
                            // key; the detail screen parses it itself.
                            Message msg = new Message();
                            msg.what = 210;
                            Bundle b = new Bundle();
                            b.putString("res", res);
                            b.putString("dialogKey", "" + positionID);
                            msg.setData(b);
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.obtainMessage(510, "" + positionID).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.obtainMessage(510, "" + positionID).sendToTarget();
                    }
                } else {
                    mHandler.obtainMessage(510, positionID + "").sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Created while the activity is built on the main thread, so every case below runs there and
     * may touch views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 510:
                    // The row's dialog is closed and the toast shown only while the dialog is
                    // still up; if it was already closed, the failure is dropped silently.
                    if(dialogMap.get((String)msg.obj).isShowing()) {
                        dialogMap.get((String)msg.obj).dismiss();
                        Toast.makeText(PreferentialInfoActivity.this, "获取优惠详情失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 210:
                    Bundle b = msg.getData();
                    String detail = b.getString("res");
                    String dialogKey = b.getString("dialogKey");
                    CustomProgressDialog dialog = dialogMap.get(dialogKey);
                    // Navigation happens only while this row's dialog is still showing, so a reply
                    // whose dialog was already closed opens nothing.
                    if(dialog.isShowing()) {
                        dialog.dismiss();
                        Intent intent = new Intent(PreferentialInfoActivity.this, PreferentialInfoDetailActivity.class);
                        intent.putExtra("detail", detail);
                        startActivity(intent);
                    }

                    break;
                case 200:
                    closeProgressDialog();
                    // The page advances to the one that was actually requested, carried in arg1.
                    page = msg.arg1;
                    PreferentialSearchReturn psr = (PreferentialSearchReturn)msg.obj;
                    // The total arrives as text and is parsed to an int for the comparison in
                    // onRefresh.
                    total = Integer.parseInt(psr.getTotal());
                    initData(psr.getShops());
                    break;
                // Code 0 from a failed list load also stops the pull-to-refresh spinner so the
                // user can pull again.
                default:
                    closeProgressDialog();
                    preferentialInfoListVew.onRefreshComplete();
                    Toast.makeText(PreferentialInfoActivity.this, "获取优惠信息失败！", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected void onBackClick() {
        finish();
        super.onBackClick();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's sale ID is sent as text, and the position keys the dialog for this request.
        getPreferentialDetail(preferentials.get(position).get("preferentialID").toString(), position);
    }
}
