/*
 * App configuration with its amounts kept as strings, held in one static instance. Getinstance
 * creates an empty default on first call, so it never returns null.
 */
package com.bm.yinghaoyongjia.logic.dao;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * app配置信息
 */
public class AppInfo implements Serializable {
	private static final long serialVersionUID = 5557590223532891584L;

	/**
	 * 主键ID
	 */
	public String id;

	/**
	 * 申请免单最少消费金额
	 */
	public String freeCharge;

	/**
	 * 最低买货金额
	 */
	public String charge = "0";

	/**
	 * 创建时间
	 */
	public String createDate;

	// 对象
	private static AppInfo instance = null;

	/**
	 * Get实例
	 */
	public static AppInfo Getinstance() {
		if (instance == null) {
			instance = new AppInfo();
		}
		return instance;
	}

	/**
	 * Set实例
	 */
	public static void Setinstance(AppInfo _userInfo) {
		instance = _userInfo;
		// The argument must be non-null because its charge is read here; a null or empty charge is
		// reset to "0", the same as the field default.
		if (TextUtils.isEmpty(instance.charge)) {
			instance.charge = "0";
		}
	}
}
