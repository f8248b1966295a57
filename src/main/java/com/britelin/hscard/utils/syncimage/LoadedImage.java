/*
 * Pairs a decoded Bitmap with a picture path. The public constructor leaves the path null, so only
 * code in this package can set it.
 */
package com.britelin.hscard.utils.syncimage;

import android.graphics.Bitmap;

public class LoadedImage {
    Bitmap mBitmap;
    String picPath;

    LoadedImage(Bitmap bitmap, String picPath) {
        mBitmap = bitmap;
        this.picPath = picPath;
    }
    
    public LoadedImage(Bitmap bitmap){
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getPicPath() {
        return picPath;
    }

}
