/*
 * Stand-in for the Alipay client SDK's PayTask; the payment service cannot be had here.
 * It answers every payment as not paid (resultStatus 4000). Only a test's own call to
 * setPaidForTest may make it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** for tests only */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Shows no payment screen, unlike Alipay.
	 */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={支付服务不可用};result={}";
	}
}
