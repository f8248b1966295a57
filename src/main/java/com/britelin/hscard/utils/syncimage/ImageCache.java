/*
 * getImageKey gives the URL's String hashCode in decimal, or "" for a null or empty URL;
 * getLogoKey puts IMG in front of that key.
 */
package com.britelin.hscard.utils.syncimage;

import android.text.TextUtils;

/**
 * 图片缓存类
 */
public final class ImageCache {
    /** 图片缓存 key 前缀 */
    private static final String KEY_IMAGE = "IMG";

    private ImageCache() {
    }

    public static String getLogoKey(String aUrl) {
        return KEY_IMAGE + getImageKey(aUrl);
    }

    public static String getImageKey(String aUrl) {
        String key = "";

        if (!TextUtils.isEmpty(aUrl)) {
            key += aUrl.hashCode();
        }
        return key;
    }

}
