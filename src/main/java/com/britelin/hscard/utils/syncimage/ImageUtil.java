package com.britelin.hscard.utils.syncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具类：内存缓存、本地文件缓存（应用 cache 目录）和网络下载
 * 文件名为 ImageCache.getLogoKey(url)，内存缓存 key 为文件名 + "_" + 宽度
 */
public class ImageUtil {
	private static final int TIMEOUT = 10 * 1000;

	private static ImageUtil instance;

	private Context mContext;
	private LruCache<String, Bitmap> mMemoryCache;

	private ImageUtil(Context context) {
		mContext = context.getApplicationContext();
		// 使用最大内存的 1/8 作为图片缓存
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized ImageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageUtil(context);
		}
		return instance;
	}

	/**
	 * 先查内存缓存；findLocal 为 true 时再查本地文件（并放入内存）；没有返回 null
	 */
	public Bitmap findBitmapInCacheAndLocal(String url, int width,
			boolean findLocal) {
		Bitmap bm = mMemoryCache.get(memoryKey(url, width));
		if (bm == null && findLocal) {
			bm = findImageFromFile(url, width);
			if (bm != null) {
				mMemoryCache.put(memoryKey(url, width), bm);
			}
		}
		return bm;
	}

	/**
	 * 下载图片，保存到 cache 目录
	 */
	public Bitmap downloadImageByUrl(String url, int width) throws IOException {
		return download(url, mContext.getCacheDir(), width);
	}

	/**
	 * 下载图片，保存到 path 目录
	 */
	public Bitmap downloadImageByUrl(String url, String path, int width)
			throws IOException {
		return download(url, new File(path), width);
	}

	/**
	 * 读取 cache 目录中保存的图片；没有返回 null
	 */
	public Bitmap findImageFromFile(String url, int width) {
		File file = new File(mContext.getCacheDir(), ImageCache.getLogoKey(url));
		if (!file.exists()) {
			return null;
		}
		return decodeFile(file, width);
	}

	private Bitmap download(String url, File dir, int width) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		File file = new File(dir, ImageCache.getLogoKey(url));
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + ": " + url);
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		Bitmap bm = decodeFile(file, width);
		if (bm == null) {
			file.delete();
			throw new IOException("not an image: " + url);
		}
		mMemoryCache.put(memoryKey(url, width), bm);
		return bm;
	}

	/**
	 * 解码图片并按宽度等比缩放；width <= 0 不缩放
	 */
	private Bitmap decodeFile(File file, int width) {
		Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bm == null || width <= 0 || bm.getWidth() <= 0
				|| bm.getWidth() == width) {
			return bm;
		}
		int height = Math.max(1, bm.getHeight() * width / bm.getWidth());
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	private String memoryKey(String url, int width) {
		return ImageCache.getLogoKey(url) + "_" + width;
	}
}
