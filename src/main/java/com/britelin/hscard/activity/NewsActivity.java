/*
 * Shows news items in a pull-to-refresh list, one page at a time. getNews fetches a page on a
 * worker thread and posts the JSON body to mHandler, with the requested page in arg1. The handler
 * records page and total and passes the items to initData, which appends rows and ends the
 * refresh. Pulling loads page + 1 until the row count reaches total. Tapping a row opens
 * NewsDetailActivity with that row's newsID.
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
import com.britelin.hscard.adapters.NewsListAdapter;
import com.britelin.hscard.entity.NewsInfo;
import com.britelin.hscard.entity.NewsReturn;
import com.britelin.hscard.net.IHttpListener;
import com.britelin.hscard.net.WSRequest;
import com.britelin.hscard.utils.MJsonUtil;
import com.britelin.hscard.utils.viewutils.PullToRefreshBase;
import com.britelin.hscard.utils.viewutils.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻动态界面
 * 
 * 
 */
public class NewsActivity extends BasicTitleBarActivity implements AdapterView.OnItemClickListener{

	private static final String TAG = NewsActivity.class.getName();
	
    NewsListAdapter newsListAdapter;
    private ListView newsListView;

	private PullToRefreshListView pullToRefreshListView;

	/**
	 * Rows for NewsListAdapter, one map per item keyed newsTitle, newsItem, newsTime, newsContent
	 * and newsID; rows are only ever appended.
	 */
	private List<Map<String, String>> newsList = new ArrayList<Map<String, String>>();
	/**
	 * Pages are 1-based. page is the last page loaded: a load-more request asks for the next one,
	 * and page moves on only when it arrives. total comes from the server.
	 */
	private int page=1;
	
	/**
	 * Item count reported by the server; onRefresh compares it with newsList.size() to decide
	 * whether another page exists.
	 */
	private int total=0;
	
	protected int getContentViewId() {
		return R.layout.newsactivity_layout;
	}
	
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		super.setTitle("新闻动态");
		super.setBackVisible(true);
		super.setMoreButtonVisible(false);
		super.setBackBtnBackground(R.drawable.homebtn);
		/*
		 * =====================================PullToRefresh属性配置===========================================
		 */
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.newsListView);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				// For example, total 25 with 20 rows loaded asks for page 2, while 25 of 25 only
				// shows the toast and ends the pull.
				if(total==newsList.size()){
					Toast.makeText(NewsActivity.this, "没有更多！", Toast.LENGTH_SHORT).show();
					pullToRefreshListView.onRefreshComplete();
				}else{
					getNews(page + 1);
				}
			}
		});
		newsListView = pullToRefreshListView.getRefreshableView();
		/*
		 * =====================================PullToRefresh属性配置===========================================
		 */
		newsListView.setOnItemClickListener(this);
		newsListAdapter = new NewsListAdapter(this, newsList);
		// The reply is handled on the main thread after initView returns, so the adapter is set
		// before initData notifies it.
		getNews(page);
		newsListView.setAdapter(newsListAdapter);
	}
	
	/**
	 * Message 200 carries the JSON body and its page in arg1. Every other code (0 is used) shows the failure toast.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 200:// 数据返回OK
				closeProgressDialog();
				// page changes only on success, so a failed load-more asks for the same page on
				// the next pull.
				page = msg.arg1;
				String newsStr = (String) msg.obj;
				NewsReturn news = MJsonUtil.gson.fromJson(newsStr, new TypeToken<NewsReturn>() {
				}.getType());
				// total must be a numeric string; otherwise parseInt throws here on the main
				// thread.
				total=Integer.parseInt(news.getTotal());
				//初始化界面数据
				initData(news.getNews());
				break;
				default:
					closeProgressDialog();
					pullToRefreshListView.onRefreshComplete();
					Toast.makeText(NewsActivity.this, "获取新闻信息失败！", Toast.LENGTH_SHORT).show();
					break;
				
			}
			return false;
		}});
	
	/**
	 * 初始化界面数据
	 */
	void initData(List<NewsInfo> news){
		for(NewsInfo newsInfo:news){
			Map<String, String> data = new HashMap<String, String>();
			data.put("newsTitle", newsInfo.getName());
			// Types other than 1 to 3 leave newsItem unset for that row.
			switch (Integer.parseInt(newsInfo.getType())) {
			case 1:
				data.put("newsItem", "活动公告");
				break;
			case 2:
				data.put("newsItem", "公司新闻");
				break;
			case 3:
				data.put("newsItem", "最新动态");
				break;
			}
			data.put("newsTime", newsInfo.getDate());
			data.put("newsContent", newsInfo.getIntroduction());
			data.put("newsID", newsInfo.getNewsid());
			newsList.add(data);
		}
		// The adapter is notified before the pull gesture ends, so the new rows are in place when
		// the refresh indicator closes.
		newsListAdapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();
	}
	
	/**
	 * 获取新闻动态信息，开启线程
	 */
	void getNews(final int page){
		showProgressDialog("");
		new Thread(new Runnable() {
			public void run() {
				/*
				 * ============================新闻连接==============================================
				 */
				String newsInfo = WSRequest.buildRequest("newsList", // 要调用的方法
				// 设置参数
						"{\"page\":\"" +page+ "\"}", "http://interfaces.news.service.ms.example",
						"http://203.0.113.64:8689/msinterfaces/service/NewsInterface", new IHttpListener() {
							public void onTimeout() {
								// A timeout posts the same failure code 0 as every other error.
								mHandler.sendEmptyMessage(0);
							}
						});
				Log.e(TAG, "news list : " + newsInfo);
				if(newsInfo != null && !"".equals(newsInfo)){
					/*
					 * ============================界面设置==============================================
					 */
					JSONObject jo;
					try {
						jo = new JSONObject(newsInfo);
						// jo.get returns an Object, so only a string "200" matches; a numeric 200
						// in the JSON fails equals and posts message 0.
						Object ret = jo.get("result");
						if ("200".equals(ret)) {
							mHandler.obtainMessage(200, page, 0, newsInfo).sendToTarget();					
						}else{
							mHandler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(0);
					}
				}else{
					mHandler.sendEmptyMessage(0);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(NewsActivity.this,NewsDetailActivity.class);
		// position indexes newsList directly to pick the ID sent to NewsDetailActivity.
		intent.putExtra("newsID",newsList.get(position).get("newsID")); // 新闻ID过去 
		startActivity(intent);
	}
}
