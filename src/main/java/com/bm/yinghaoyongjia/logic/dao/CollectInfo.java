/*
 * Serializable favourite-item record. Every field is a String, prices and stock included, so
 * callers must parse numbers themselves; type uses the codes 2, 3 and 4 listed on it.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

/**
 * 收藏
 */
public class CollectInfo implements Serializable {
	private static final long serialVersionUID = 5557590223532891584L;
	
	/**
	 * 产品id
	 */
	public String productId;

	/**
	 * 产品名称
	 */
	public String productName;

	/**
	 * 产品编码
	 */
	public String productCode;
	
	/**
	 * 库存数量
	 */
	public String storeCount;
	
	/**
	 * 2、站内商品,3、站外商品,4、促销商品
	 */
	public String type;

	/**
	 * 价格
	 */
	public String price;

	/**
	 * app图片
	 */
	public String img1App;

	/**
	 * web图片
	 */
	public String img1Web;

	/**
	 * 主键id
	 */
	public String storeId;
	
	/**
	 * 用户主键
	 */
	public String memberId;
	/**
	 * 门市价
	 */
	public String remotePrice;
}
