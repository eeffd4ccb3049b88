/*
 * Serializable order or cart line item. count, productPrice and charge are strings, while
 * limitCount, freeProduct (0 or 1) and the other limits are ints. upLimit and supplyCount start at
 * 500 and 15 and keep those values whenever a source leaves them unset.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

/**
 * 订单商品
 */
public class ConfirmData implements Serializable {
	private static final long serialVersionUID = 2L;

	/**
	 * 购物车主键id
	 */
	public String id;

	/**
	 * 产品id
	 */
	public String productId;

	/**
	 * 产品名称
	 */
	public String productName;

	/**
	 * 订单详情id
	 */
	public String orderNumber;

	/**
	 * 商品类型
	 */
	public String type;
	
	// 数量
	public String count;
	
	/**
	 * 可退货数量
	 */
	public String canSaleReturnCount;

	/**
	 * 单价
	 */
	public String productPrice;
	
	/**
	 * 是否免单商品：0否；1是
	 */
	public int freeProduct;
	
	/**
	 * 购买期数
	 */
	public String charge;
	
	
	/**
	 * 单个产品购买限额
	 */
	public int limitCount;
	/**
	 * 单个产品访问限额
	 */
	public int upLimit = 500;
	
	
	/**
	 * 单个产品可供货数量
	 */
	public int supplyCount = 15;

	
	/**
	 * app图片
	 */
	public String img1App;

	/**
	 * web图片
	 */
	public String img1Web;
}
