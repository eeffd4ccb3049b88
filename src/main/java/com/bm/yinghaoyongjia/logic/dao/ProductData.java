package com.bm.yinghaoyongjia.logic.dao;

/**
 * 产品
 */
public class ProductData {
	/**
	 * 产品id
	 */
	public String productId;
	/**
	 * 产品名称
	 */
	public String productName;
	/**
	 * 价格
	 */
	public String price;
	/**
	 * 库存
	 */
	public String supplyCount;
	/**
	 * app图片
	 */
	public String img1App;
	/**
	 * web图片
	 */
	public String img1Web;
	/**
	 * 产品编码
	 */
	public String productCode;
	/**
	 * 1上线，2下线
	 */
	public int type;
	
	/**
	 * 折扣
	 */
	public double discount;
	
	
	/**
	 * 门市价
	 */
	public String remotePrice;
}
