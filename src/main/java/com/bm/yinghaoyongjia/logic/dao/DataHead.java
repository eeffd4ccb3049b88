package com.bm.yinghaoyongjia.logic.dao;

/**
 * Advertisement or product header entry; type and status are numeric codes listed on each field.
 */
public class DataHead {
	/**
	 * id
	 */
	public String id;
	/**
	 * 类型（0移动，1电信，2联通，3话费，4商城，5管家）
	 */
	public String type;
	/**
	 * 商品名称
	 */
	public String productName;
	/**
	 * 简述
	 */
	public String content;
	/**
	 * 标签（0无标签，1新品，2热销，3疯抢）
	 */
	public int status;
	/**
	 * 图片地址PC
	 */
	public String imgWeb;
	/**
	 * 图片地址移动端
	 */
	public String imgApp;
	/**
	 * 链接地址
	 */
	public String link;
	/**
	 * 创建时间
	 */
	public String createDate;
	/**
	 * 价格
	 */
	public String price;
	/**
	 * 品牌id
	 */
	public String brandId;
	/**
	 * 品牌名称
	 */
	public String brandName;
	/**
	 * 门市价
	 */
	public String remotePrice;
	/**
	 * 疯抢数量
	 */
	public String crazyCount;
	/**
	 * 商品主键
	 */
	public String productId;
	/**
	 * 以购数量
	 */
	public String supplyCount;
	/**
	 * 购买户须知
	 */
	public String instructionMan;
	/**
	 * 商品类型
	 */
	public int productType;
}
