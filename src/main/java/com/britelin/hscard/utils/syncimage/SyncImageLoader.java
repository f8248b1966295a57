/*
 * Loads images for ImageHolders on a pool of five threads, shared by every instance. Each load
 * tries the cache or local storage first, then the network, and hands the Bitmap to a listener on
 * the Handler's thread. Callers pause loading with lock() while views move and resume with
 * unlock(), which wakes waiting tasks and lets results through again. lock() also clears
 * firstLoad, and only restore() sets it back, so every task started after lock() does nothing
 * until restore() is called.
 */
package com.britelin.hscard.utils.syncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 同步下载多张图片
 * 
 */
public class SyncImageLoader {
	private static final String  TAG = "SyncImageLoader";
    // 线程池大小
    private static final int THREAD_POOL_MAX_SIZE = 5;
    
    /**
     * Monitor that paused tasks wait on and unlock() notifies.
     */
    private Object lock = new Object();
    
    /**
     * Volatile so pool threads and the Handler thread see changes from lock(), unlock() and
     * restore() without taking the monitor.
     */
    private volatile boolean mAllowLoad = true;
    private volatile boolean firstLoad = true;
    private boolean useScoll = false;
    /**
     * Keeps a range only when start is not above stop; (3, 8) is stored, (8, 3) is ignored.
     */
    public void setLoadLimit(final int startLoadLimit, final int stopLoadLimit) {  
        if (startLoadLimit > stopLoadLimit) {  
            return;  
        }  
        mStartLoadLimit = startLoadLimit;  
        mStopLoadLimit = stopLoadLimit;  
    }
    private int mStartLoadLimit = 0;  
    private int mStopLoadLimit = 0;
    
    /** 固定线程池控制 */
    private static Executor sFixedThreadPoolExecutor = null;
    static {
        // Fixed pool of five threads; further tasks wait in its queue until a thread is free.
        sFixedThreadPoolExecutor = Executors
                .newFixedThreadPool(THREAD_POOL_MAX_SIZE);
    }

    /**
     * Bound to the Looper of the thread that creates the loader, which is where listener callbacks
     * run.
     */
    final Handler handler = new Handler();

    // 加载图片,填充数据接口
    public interface OnImageBitmapLoadListener {
        /**
         * isNetworkOperation is true for a downloaded bitmap and false for one found in the cache
         * or local storage.
         */
        public void onImageLoad(ImageHolder holder, Bitmap bitmap, boolean isNetworkOperation);

        public void onError(ImageHolder holder);

    }
    
    /**
     * Lets loading resume and new tasks load again; unlike unlock(), it wakes no waiting task.
     */
    public void restore(){
    	mAllowLoad = true;
        firstLoad = true;
    }
    /**
     * Tasks already past their checks keep working, but SimpleNotifyUi drops their results while
     * mAllowLoad is false.
     */
    public void lock() {  
            mAllowLoad = false;  
            firstLoad = false; 
    }  
  
    /**
     * Notifies while holding the monitor, so a task between its recheck and wait() still wakes.
     * firstLoad stays false, so woken tasks skip loading unless restore() ran first.
     */
    public void unlock() {  
            mAllowLoad = true;  
            synchronized (lock) {  
                lock.notifyAll();
            }  
    } 
    
    
	/**
	 * Queues one load on the shared pool; the Context goes to ImageUtil for the cache, storage and
	 * network steps.
	 */
	public void SimpleloadBmImage(final ImageHolder imageHolder,
			final OnImageBitmapLoadListener listener, final Context mContext) {
		sFixedThreadPoolExecutor.execute(new Runnable() {
			public void run() {
					if(!mAllowLoad) {
						Log.d(TAG, "prepare to load");
						synchronized (lock) {
                            try {  
                                // A single wait with no loop; after waking, the flags below decide
                                // whether anything loads. Checked again under the lock, so an
                                // unlock() that came in between is not missed.
                                if (!mAllowLoad) {
                                    lock.wait();
                                }
                            } catch (InterruptedException e) {
                            	Log.e(TAG, "exception:" + e.getMessage());
                            }   
							
                        }
					}

                //mAllowLoad第一次初始化为true，当拖动或者飞滚时，其值为false，而firstLoad判断是否是本次movement的第一次调用
                //用于仅加载显示在用户视线内的图片
					if (mAllowLoad && firstLoad){
                        Log.d(TAG, "in frist");
						goSimpleLoadImage(imageHolder, listener, mContext);
						
				}
			}
		});
	}
    

	private void goSimpleLoadImage(final ImageHolder imageHolder,
			final OnImageBitmapLoadListener tListener, final Context mContext) {

		try {
			// isBoolean changes only the flag passed to the cache lookup; both branches otherwise
			// take the same steps.
			if (imageHolder.isBoolean) {
				Bitmap bm = ImageUtil.getInstance(mContext)
						.findBitmapInCacheAndLocal(imageHolder.url,
								imageHolder.width,true);
				// 查找缓存，可能为空
				if (bm != null) {
					SimpleNotifyUi(bm, imageHolder, tListener, false);

				} else {
					// With no listener, a cache miss ends here and no download is tried.
					if (null != tListener) {
						// 读取网络
						SimpleLoadImageFromUrl(imageHolder, tListener,
								mContext);
					}
				}

			} else {
				Bitmap bm = ImageUtil.getInstance(mContext)
						.findBitmapInCacheAndLocal(imageHolder.url,
								imageHolder.width,false);
				// 查找缓存，可能为空
				if (bm != null) {
					SimpleNotifyUi(bm, imageHolder, tListener, false);

				} else {
					if (null != tListener) {
						// 读取网络
						SimpleLoadImageFromUrl(imageHolder, tListener,
								mContext);
					}
				}
			}
		} catch (Exception shit) {
			// Errors from the cache lookup are only logged; the listener's onError is not called.
			Log.e(TAG, "exception:" + shit.getMessage());
		}
	}

	private void SimpleNotifyUi(final Bitmap bm, final ImageHolder imageHolder,
			final OnImageBitmapLoadListener tListener, final boolean fromNetwork) {
		// Rechecks mAllowLoad on the Handler thread so results arriving while locked are dropped; a
		// cached picture that nobody listens for is dropped too.
		handler.post(new Runnable() {
			public void run() {
				if (mAllowLoad && tListener != null) {
					tListener.onImageLoad(imageHolder, bm, fromNetwork);
				}
			}
		});
	}
    
    private void SimpleLoadImageFromUrl(final ImageHolder imageHolder,
			final OnImageBitmapLoadListener tListener, Context mContext) {
		try {
			Log.d(TAG, "===imageUrl=" + imageHolder.url);
			Bitmap bt = null;
			// A null or empty path selects the download call that takes no path.
			if (TextUtils.isEmpty(imageHolder.path)) {
				bt = ImageUtil.getInstance(mContext).downloadImageByUrl(
						imageHolder.url, imageHolder.width);
			} else {
				bt = ImageUtil.getInstance(mContext).downloadImageByUrl(
						imageHolder.url, imageHolder.path, imageHolder.width);
			}

			// A null bitmap that throws nothing reports to neither onImageLoad nor onError.
			if (bt != null) {
				SimpleNotifyUi(bt, imageHolder, tListener, true);
			}

		} catch (Exception shit) {
			shit.printStackTrace();
			// Only exceptions thrown during the download reach onError.
			handleError(imageHolder,tListener);
			Log.e(TAG, "exception: ITask.TASK_STATUS_ERROR");
		}
	}
	
	/**
	 * 处理下载图片异常
	 * 
	 */
	private void handleError(final ImageHolder holder,
			final OnImageBitmapLoadListener listener) {
		// onError runs on the Handler thread even while loading is locked, unlike onImageLoad,
		// which SimpleNotifyUi holds back.
		handler.post(new Runnable() {
			public void run() {
				listener.onError(holder);
			}
		});
		Log.e(TAG, "exception: ITask.TASK_STATUS_ERROR ");
	}
}
