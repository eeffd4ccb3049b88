/*
 * Builds an Alipay order-parameter string and runs PayTask on a new thread. The raw result string
 * is posted to the caller's Handler as a message with what 1 and the result as obj. The domestic
 * and international entry points differ only in the body text and in the forex_biz field added for
 * international orders.
 */
package com.bm.yinghaoyongjia.utils.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.bm.yinghaoyongjia.utils.CommentUtils;

/**
 * 支付宝支付：在子线程里调用支付，结果字符串以what=1发回调用者的Handler
 */
public class MyAlipay {

	/** 国内支付，freePrice为首单减免金额 **/
	public static void payWithAilpay(double price, String orderNumber, String freePrice, Handler handler,
			Activity activity) {
		pay(getOrderInfo(price, orderNumber, "首单减免" + freePrice + "元", false), handler, activity);
	}

	/** 国际支付（保税、直邮商品） **/
	public static void payWithAilpayForInternational(double price, String orderNumber, Handler handler,
			Activity activity) {
		pay(getOrderInfo(price, orderNumber, "国际订单", true), handler, activity);
	}

	/**
	 * Values are quoted key=value pairs joined by ampersands. total_fee is raised to at least 0.01
	 * and formatted to two decimals, so 0 becomes 0.01 and 12.5 becomes 12.50.
	 */
	private static String getOrderInfo(double price, String orderNumber, String body, boolean international) {
		// 支付宝最少0.01元
		String totalFee = CommentUtils.doubleFormt(Math.max(price, 0.01));
		String orderInfo = "out_trade_no=\"" + orderNumber + "\"";
		orderInfo += "&subject=\"订单" + orderNumber + "\"";
		orderInfo += "&body=\"" + body + "\"";
		orderInfo += "&total_fee=\"" + totalFee + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		if (international) {
			orderInfo += "&forex_biz=\"FP\"";
		}
		return orderInfo;
	}

	private static void pay(final String orderInfo, final Handler handler, final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow returns, which is why it runs off the
				// main thread.
				String result = new PayTask(activity).pay(orderInfo);
				Message msg = handler.obtainMessage(1, result);
				handler.sendMessage(msg);
			}
		}.start();
	}
}
