/*
 * Shows one offer's name, time range and HTML content. It renders from a full detail JSON passed
 * in the "detail" extra, or fetches that JSON first when a non-empty "saleid" is given. Content
 * with pictures is drawn twice. The first pass uses imgGetter, which shows placeholders and starts
 * a download per picture. When every download has reported back, content is rebuilt with
 * imgGetter2, which reads the stored files. imageCount, set in setUIData and counted down in the
 * load callback, links the two passes.
 */
package com.britelin.hscard.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britelin.hscard.BasicTitleBarActivity;
import com.britelin.hscard.R;
import com.britelin.hscard.entity.PreferentialDetailReturn;
import com.britelin.hscard.net.IHttpListener;
import com.britelin.hscard.net.WSRequest;
import com.britelin.hscard.utils.MJsonUtil;
import com.britelin.hscard.utils.StringUtil;
import com.britelin.hscard.utils.syncimage.ImageHolder;
import com.britelin.hscard.utils.syncimage.ImageUtil;
import com.britelin.hscard.utils.syncimage.SyncImageLoader;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferentialInfoDetailActivity extends BasicTitleBarActivity {

    private static final String TAG = PreferentialInfoDetailActivity.class.getName();
    private TextView sub;
    private TextView time;
    private TextView content;
    private ImageView image;
    String detail;
    PreferentialDetailReturn preferentialDetail;
    String saleid;
    SyncImageLoader sil = new SyncImageLoader();
    Drawable drawable = null;

    @Override
    protected int getContentViewId() {
        return R.layout.preferentialinfodetailactivity_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("优惠详情");
        setBackVisible(true);
        setMoreButtonVisible(false);
        sub = (TextView) findViewById(R.id.sub);
        time = (TextView) findViewById(R.id.time);
        content = (TextView) findViewById(R.id.content);
        image = (ImageView) findViewById(R.id.image);
        // The sale ID is restored together with the detail, so a recreated screen takes the same
        // branch below.
        if (savedInstanceState != null && savedInstanceState.getString(TAG + "detail") != null) {
            detail = savedInstanceState.getString(TAG + "detail");
            saleid = savedInstanceState.getString(TAG + "saleid");
        } else {
            detail = getIntent().getStringExtra("detail");
            saleid = getIntent().getStringExtra("saleid");
        }
        // A sale ID takes priority and triggers a fresh request; the list screen passes only
        // "detail", so its case renders at once without a network call.
        if (!StringUtil.isNullOrEmpty(saleid)) {
            getPreferentialDetail(saleid);
        } else {
            setUIData(detail);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(TAG + "detail", detail);
        outState.putString(TAG + "saleid", saleid);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reports 210 with the raw reply on success, and 510 on timeout, an empty reply, a resultcode
     * other than "200" or JSON that cannot be read.
     */
    void getPreferentialDetail(final String id) {
        showProgressDialog("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res = WSRequest.buildRequest("salesDetail", "{\"saleid\":\"" + id + "\"}", "http://interfaces.shop.service.ms.example", "http://203.0.113.10:8689/msinterfaces/service/ShopInterface", new IHttpListener() {
                    @Override
                    public void onTimeout() {
                        PreferentialInfoDetailActivity.this.mHandler.sendEmptyMessage(510);
                    }
                });
                Log.e(TAG, "salesDetail : " + res);
                if (res != null && !"".equals(res)) {
                    try {
                        JSONObject object = new JSONObject(res);
                        if ("200".equals(object.get("resultcode"))) {
                            Message msg = new Message();
                            msg.what = 210;
                            Bundle b = new Bundle();
                            b.putString("res", res);
                            msg.setData(b);
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendEmptyMessage(510);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(510);
                    }
                } else {
                    mHandler.sendEmptyMessage(510);
                }
            }
        }).start();
    }

    /**
     * Touches views, so it runs only on the main thread: from initView or from the handler.
     */
    void setUIData(String detail) {
        preferentialDetail = MJsonUtil.gson.fromJson(detail, new TypeToken<PreferentialDetailReturn>() {}.getType());
        sub.setText(preferentialDetail.getName());
        time.setText("活动时间:" + preferentialDetail.getStarttime() + "~" + preferentialDetail.getEndtime());

        // imageCount is set before fromHtml, because fromHtml calls imgGetter for each picture and
        // those loads count it down. Only tags written with exactly this prefix are counted.
        imageCount = imageTotal(preferentialDetail.getContent(), "<img src=");//获取图片数
        content.setText(Html.fromHtml(preferentialDetail.getContent(), imgGetter, null));
    }

    int imageCount = 0;

    /**
     * Each search resumes one past the previous hit. For example, "<img src=a><img src=b>" gives
     * 2, and text without the target gives 0.
     */
    int imageTotal(String str, String target) {
        int count = 0;
        int index = -1;
        while (true){
            index = str.indexOf(target, index + 1);
            if(index < 0) {
                break;
            }
            count++;
        }
        return count;
    }

    Html.ImageGetter imgGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            // Every picture first appears as the default placeholder at 125 by 95 while the real
            // one is fetched.
            Drawable drawable = getResources().getDrawable(R.drawable.commercialtenantimagedefault);
            Log.e(TAG, source);
            getImage(source);
            drawable.setBounds(0, 0, 125, 95);
            return drawable;
        }
    };

    Html.ImageGetter imgGetter2 = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            Log.e(TAG, source);
            // Second pass: reads the picture already stored for this source at width 600 and draws
            // it at 400 by 600.
            Bitmap bitmap = ImageUtil.getInstance(PreferentialInfoDetailActivity.this).findImageFromFile(source, 600);
            Drawable drawable = new BitmapDrawable(bitmap);
            Log.e(TAG, "Drawable" + drawable);
            drawable.setBounds(0, 0, 400, 600);
            return drawable;
        }
    };

    /**
     * Starts an asynchronous load of the source at width 100. The returned field is not used by
     * imgGetter, which keeps its placeholder.
     */
    Drawable getImage(String url) {
        ImageHolder imageHolder = new ImageHolder();
        imageHolder.url = url;
        imageHolder.width = 100;
        sil.SimpleloadBmImage(imageHolder, new SyncImageLoader.OnImageBitmapLoadListener() {
            @Override
            public void onError(ImageHolder imageHolder) {
                // A picture that failed counts as done, so the others are still shown.
                onImageLoad(imageHolder, null, false);
            }

            @Override
            public void onImageLoad(ImageHolder imageHolder, Bitmap bitmap, boolean isInCache) {
                // Each callback, success or error, counts down once. For example, with 3 pictures
                // the third callback re-renders the content. A count already at or below zero
                // re-renders again on each later callback.
                imageCount--;
                if(imageCount <= 0) {
                    content.setText(Html.fromHtml(preferentialDetail.getContent(), imgGetter2, null));
                }
            }
        }, PreferentialInfoDetailActivity.this);
        return drawable;
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 510:
                    // On failure the dialog closes and nothing is filled in, leaving the fields
                    // empty.
                    closeProgressDialog();
                    Toast.makeText(PreferentialInfoDetailActivity.this, "获取优惠详情失败！", Toast.LENGTH_SHORT).show();
                    break;
                case 210:
                    Bundle b = msg.getData();
                    closeProgressDialog();
                    // The fetched reply goes through the same parsing as a passed-in detail.
                    setUIData(b.getString("res"));
                    break;
                default:
                    closeProgressDialog();
                    Toast.makeText(PreferentialInfoDetailActivity.this, "获取优惠信息失败！", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onBackClick() {
        finish();
        super.onBackClick();
    }
}
