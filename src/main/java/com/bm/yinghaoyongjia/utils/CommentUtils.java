/*
 * Static helpers used across the app: two-decimal money strings, dp to pixel conversion, countdown
 * text, lenient integer parsing, mainland mobile number checks and masking, and opening an update
 * URL or reading the version name through the application singleton.
 */
package com.bm.yinghaoyongjia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.bm.yinghaoyongjia.ApplicationEx;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 公共工具：金额格式、尺寸换算、倒计时文字、手机号校验、版本与更新
 */
public class CommentUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 金额保留两位小数，如 12.50 **/
	public static String doubleFormt(double value) {
		// Rounds half-up to two places from the double's exact binary value, so 12.5 gives 12.50
		// and 3.456 gives 3.46.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 字符串金额保留两位小数，空或非数字按0处理 **/
	public static String doubleFormt(String value) {
		try {
			// Null input throws NullPointerException and non-numeric text throws
			// NumberFormatException; both cases yield 0.00.
			return doubleFormt(Double.parseDouble(value));
		} catch (NullPointerException e) {
			return doubleFormt(0);
		} catch (NumberFormatException e) {
			return doubleFormt(0);
		}
	}

	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
		// 10dp at density 1.5 gives 15.5, which truncates to 15.
		return (int) (dp * scale + 0.5f);
	}

	/** 剩余秒数转为倒计时文字 **/
	public static String longToTimeStr(long seconds) {
		// A negative count is clamped so every field shows zero instead of a negative value.
		if (seconds < 0) {
			seconds = 0;
		}
		// Example: 90061 seconds splits into 1 day, 1 hour, 1 minute and 1 second, giving
		// 1天01时01分01秒.
		long day = seconds / 86400;
		long hour = seconds % 86400 / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		return String.format("%d天%02d时%02d分%02d秒", day, hour, minute, second);
	}

	public static int parseInt(String value) {
		try {
			// Surrounding spaces are trimmed. Null, empty, non-numeric or out-of-range text
			// returns 0.
			return Integer.parseInt(value.trim());
		} catch (NullPointerException e) {
			return 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 是否大陆手机号 **/
	public static boolean isMobileNO(String mobile) {
		// Matches exactly 11 digits that begin with 1 followed by a digit from 3 to 9.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** 手机号中间四位隐藏 **/
	public static String formtMobileNo(String mobile) {
		// Null, or anything shorter than 11 characters, comes back unchanged. Longer strings keep
		// their first three and last four characters around four asterisks.
		if (mobile == null || mobile.length() < 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}

	/** 打开新版本的下载地址 **/
	public static void startAppUpdate(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK is required because the intent is started from the application context rather
		// than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ApplicationEx.getInstance().startActivity(intent);
	}

	/** 当前版本号 **/
	public static String getVersionNameNum() {
		ApplicationEx app = ApplicationEx.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string if the app's own package info cannot be found.
			return "";
		}
	}
}
