/*
 * Shows one news item in a WebView by loading a server page keyed by a news ID. initView takes the
 * ID from saved state when it holds one, otherwise from the launching intent's "newsID" extra,
 * then initWebView attaches the client and starts the load while a progress dialog is up. The
 * client's onPageFinished closes that dialog. onSaveInstanceState writes the ID back under a key
 * prefixed with the class name, so a recreated screen reloads the same item.
 */
package com.britelin.hscard.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britelin.hscard.BasicTitleBarActivity;
import com.britelin.hscard.R;

/**
 * 新闻详情
 *
 */
public class NewsDetailActivity extends BasicTitleBarActivity {
    private static final String TAG = NewsDetailActivity.class.getName();
    private WebView newsDetailContent;
    String newID;

    @Override
    protected int getContentViewId() {
        return R.layout.newsdetail_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("新闻详情");
        setBackVisible(true);
        setMoreButtonVisible(false);
        newsDetailContent = (WebView) findViewById(R.id.newsDetailContent);
        newsDetailContent.getSettings().setSupportZoom(true);
        newsDetailContent.getSettings().setBuiltInZoomControls(true);
        // Saved state wins only when it holds a non-null ID; otherwise the intent extra is used,
        // which may itself be null and is then appended to the request as is.
        if(savedInstanceState != null && savedInstanceState.getString(TAG + "newID") != null) {
            newID = savedInstanceState.getString(TAG + "newID");
        } else {
            newID = getIntent().getStringExtra("newsID");
        }
        initWebView(newID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(TAG + "newID", newID);
        super.onSaveInstanceState(outState);
    }

    /**
     * The client is attached before loadUrl so that onPageFinished fires for this load and closes
     * the dialog opened on the next line.
     */
    void initWebView(String newsID) {
        newsDetailContent.setWebViewClient(new MyWebViewClient());
        showProgressDialog("");
        newsDetailContent.loadUrl("http://203.0.113.10:8689/msinterfaces/news.action?newsid=" + newsID);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links followed inside the page also load in this same view instead of leaving the
            // app.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            closeProgressDialog();
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void onBackClick() {
        finish();
        super.onBackClick();
    }
}
