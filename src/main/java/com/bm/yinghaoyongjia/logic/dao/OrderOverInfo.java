/*
 * Serializable summary of a finished order: order id and number, member id, tracking number and
 * creation time.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

public class OrderOverInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 主键id
	 */
	public String orderId;

	/**
	 * 订单id
	 */
	public String orderNumber;

	/**
	 * 会员id
	 */
	public String memberId;

	/**
	 * 邮递单号
	 */
	public String quickNumber;

	/**
	 * 创建时间
	 */
	public String createDate;

}
