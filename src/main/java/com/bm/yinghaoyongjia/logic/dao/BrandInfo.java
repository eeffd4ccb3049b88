package com.bm.yinghaoyongjia.logic.dao;

import java.util.List;

/**
 * 品牌特卖
 */
public class BrandInfo {
	/**
	 * 	品牌特卖id
	 */
	public String brandId;
	/**
	 * 	品牌特卖名字
	 */
	public String brandName;
	/**
	 * 	品牌特卖价格
	 */
	public String brandPrice;
	/**
	 * 	品牌特卖说明数据
	 */
	public String description;
	/**
	 * 	app图片
	 */
	public String imgApp;
	/**
	 * 	web图片
	 */
	public String imgWeb;
	/**
	 * 	购买说明
	 */
	public String instruction;
	/**
	 * 	商品
	 */
	public List<ProductData> productList;
	/**
	 * 	时间差值
	 */
	public String timeDiff;
	/**
	 * 	时间差值，单位秒
	 */
	public long secondDiff;
	

}
