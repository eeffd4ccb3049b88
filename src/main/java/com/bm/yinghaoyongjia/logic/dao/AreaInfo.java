package com.bm.yinghaoyongjia.logic.dao;

import java.util.List;

/**
 * 地址信息
 */
public class AreaInfo {
	/**
	 * 地区id
	 */
	public int id;

	/**
	 * 地区名称
	 */
	public String areaName;

	/**
	 * 地区名称全称
	 */
	public String fullName;

	/**
	 * 树路径
	 */
	public int treePath;

	/**
	 * 父级地址id
	 */
	public int parent;

	/**
	 * 子地址对象
	 */
	public List<AreaInfo> nextArea;
}
