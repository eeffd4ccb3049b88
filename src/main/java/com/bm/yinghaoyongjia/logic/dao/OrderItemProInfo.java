/*
 * Serializable order line item. productPrice is a double, while count, canSaleReturnCount,
 * freeProduct (0 or 1) and charge are strings, so only the price can be used in arithmetic without
 * parsing.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

public class OrderItemProInfo implements Serializable {
	private static final long serialVersionUID = 5557590223532891584L;
	
	/**
	 * 主键id
	 */
	public String id;

	/**
	 * 商品id
	 */
	public String productId;

	/**
	 * 商品名称
	 */
	public String productName;

	/**
	 * 订单编号
	 */
	public String orderNumber;

	/**
	 * 单价
	 */
	public double productPrice;

	/**
	 * 数量
	 */
	public String count;

	/**
	 * 可退货数量
	 */
	public String canSaleReturnCount;

	/**
	 * 商品类型
	 */
	public String type;

	/**
	 * 是否免单商品：0否；1是
	 */
	public String freeProduct;

	/**
	 * 购买期数
	 */
	public String charge;

	/**
	 * app图片
	 */
	public String img1App;

	/**
	 * web图片
	 */
	public String img1Web;

}
