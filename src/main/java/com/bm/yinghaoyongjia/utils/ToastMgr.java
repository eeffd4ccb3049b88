/*
 * App-wide toast helper that cancels the previous toast before showing a new one, so only the
 * latest message is visible. It does nothing until init has stored the application context, and it
 * skips null or empty messages.
 */
package com.bm.yinghaoyongjia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 全局吐司，只显示最新的一条
 */
public class ToastMgr {

	private static Context context;
	private static Toast toast;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void show(String msg) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
