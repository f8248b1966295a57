/*
 * Serializable bundle passed to SyncImageLoader. It holds the views to fill and the url, path,
 * width and flag that steer how an image is loaded.
 */
package com.britelin.hscard.utils.syncimage;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;

/**
 * 图片布局holder
 * 
 */
public class ImageHolder implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;
    public ImageView imageView, imageView1, imageView2;// 图片
    public TextView textView, textView1, textView2, textView3;// 文本
    public RelativeLayout relativeLayout;// 底层
    public String url;// 图片url
    public String string1;// 字符1
    public String id;// id
    /**
     * Picks the last argument given to findBitmapInCacheAndLocal; it starts as true.
     */
    public Boolean isBoolean = true;
    public String path;
    public int width;
}
