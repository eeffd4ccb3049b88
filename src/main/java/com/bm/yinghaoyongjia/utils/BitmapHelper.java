/*
 * Scales a bitmap down before upload so that its longer side is at most 800 pixels, keeping the
 * aspect ratio. Bitmaps already within that size are returned unchanged.
 */
package com.bm.yinghaoyongjia.utils;

import android.graphics.Bitmap;

/**
 * 上传前缩小照片，长边不超过MAX_SIDE像素
 */
public class BitmapHelper {

	private static final int MAX_SIDE = 800;

	/** 缩小后的图片；bitmap为null时返回null **/
	public static Bitmap compressBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side <= MAX_SIDE) {
			return bitmap;
		}
		// Example: a 1600x1200 bitmap gives a scale of 0.5 and an 800x600 result with filtering.
		float scale = (float) MAX_SIDE / side;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
