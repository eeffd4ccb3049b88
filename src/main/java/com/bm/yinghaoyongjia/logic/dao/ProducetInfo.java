package com.bm.yinghaoyongjia.logic.dao;

import java.util.List;

/**
 * 分类信息
 */
public class ProducetInfo {
	/**
	 * 产品集合
	 */
	public List<ProductData> productList;
	/**
	 * 运营商icon
	 */
	public String imgWeb;
	/**
	 * 运营商icon
	 */
	public String imgApp;
	/**
	 * 运营商名称
	 */
	public String typeName;
	/**
	 * 产品类型id
	 */
	public String productTypeId;
	/**
	 * 行业信息
	 */
	public List<ProductData> setMealList;
}
