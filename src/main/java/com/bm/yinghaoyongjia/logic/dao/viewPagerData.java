package com.bm.yinghaoyongjia.logic.dao;

/**
 * Banner entry; brandId and productId are ints here, while other classes keep them as strings.
 */
public class viewPagerData {
	/**
	 * id
	 */
	public String id;
	/**
	 * 商品名称
	 */
	public String productName;
	/**
	 * 商品类型
	 */
	public String type;
	/**
	 * 商品类型
	 */
	public String productType;
    /**
     * 标签
     */
    public String status;
    /**
     * 品牌名称
     * */
    public String brandName;
    /**
     * 价格
     */
    public String price;
    /**
     * 品牌id
     */
    public int brandId;
    /**
     * 运营商名称
     */
    public String typeName;
	/**
	 * 简述
	 */
	public String content;
	/**
	 * 商品id
	 */
	public int productId;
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
	 * 购买户须知
	 */
	public String instructionMan;
	/**
	 * 门市价
	 */
	public String remotePrice;
	/**
	 * 疯抢数量
	 */
	public String crazyCount;

}
