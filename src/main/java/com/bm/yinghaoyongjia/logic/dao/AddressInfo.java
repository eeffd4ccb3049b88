/*
 * Serializable shipping address record; per its field notes, area and areaName arrive only in list
 * responses, and areaId starts at 0 until a value is set.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 5557590223532891584L;

	/**
	 * 主键
	 */
	public int id;

	/**
	 * 地址id
	 */
	public int areaId = 0;

	/**
	 * 地址id,仅返回列表是有：
	 */
	public int[] area;

	/**
	 * 地址名称，仅返回列表是有：
	 */
	public String areaName;

	/**
	 * 收货人姓名
	 */
	public String receiveName;

	/**
	 * 电话号码
	 */
	public String receivePhone;

	/**
	 * 收货地址
	 */
	public String receiveAddress;

	/**
	 * 创建时间
	 */
	public String createDate;

	/**
	 * 用户主键id
	 */
	public int memberId;

	/**
	 * 身份证号码
	 */
	public String idCard;

	/**
	 * 完整收货地址
	 */
	public String fullReceiveAddress;

	/**
	 * 是否默认地址：0不是；1是
	 */
	public int isDefault;
}
