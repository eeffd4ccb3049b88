/*
 * Plain data node in a province, city and district tree, where nextArea holds the child regions.
 * clone is the shallow Object copy, so a clone shares the same nextArea list.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.util.List;

/**
 * 省市区三级地区节点，从cities.json读入
 */
public class TCity implements Cloneable {
	/**
	 * 地区id
	 */
	public int id;
	/**
	 * 拼音首字母
	 */
	public String first;
	/**
	 * 全拼
	 */
	public String full;
	/**
	 * 全称
	 */
	public String fullName;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 下级地区
	 */
	public List<TCity> nextArea;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
