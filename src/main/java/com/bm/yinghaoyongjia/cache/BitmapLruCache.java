/*
 * In-memory bitmap cache for Volley's ImageLoader, keyed by URL. Each entry is weighed by its
 * pixel bytes (row bytes times height), so maxSize is a byte budget, and the least recently used
 * bitmaps are evicted once it is exceeded.
 */
package com.bm.yinghaoyongjia.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley图片内存缓存，大小以字节计
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageCache {

	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
