/*
 * Forwards to CommentUtils.Dp2Px, which rounds to the nearest pixel.
 */
package com.bm.yinghaoyongjia.views;

import android.content.Context;

import com.bm.yinghaoyongjia.utils.CommentUtils;

/**
 * dp与像素换算
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dp) {
		return CommentUtils.Dp2Px(context, dp);
	}
}
