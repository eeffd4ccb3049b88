/*
 * Serializable brand record with every field a String; typeId carries the carrier codes 0 to 3,
 * and status is 0 or 1.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

/**
 * 品牌信息
 */
public class DataHome implements Serializable {
	private static final long serialVersionUID = 5557590223532891584L;

	/**
	 * 主键
	 */
	public String id;

	/**
	 * 品牌名称
	 */
	public String brandName;

	/**
	 * 运营商：0移动，1电信，2联通，3话费
	 */
	public String typeId;

	/**
	 * 品牌logo
	 */
	public String logo;

	/**
	 * 品牌宣传语
	 */
	public String description;

	/**
	 * 商品价格
	 */
	public String brandPrice;

	/**
	 * 上线时间
	 */
	public String leaveDate;
	
	/**
	 * 上线时间格式化
	 */
	public String leaveDateFormt;

	/**
	 * 是否生效（0失效；1有效）
	 */
	public String status;

	/**
	 * 链接
	 */
	public String link;

	/**
	 * app图片
	 */
	public String imgApp;

	/**
	 * web图片
	 */
	public String imgWeb;

	/**
	 * 创建时间
	 */
	public String createDate;

	/**
	 * Lists all thirteen fields, mostly in alphabetical order with leaveDateFormt last; a new
	 * field appears here only if it is added by hand.
	 */
	@Override
	public String toString() {
		return "DataHome [brandName=" + brandName + ", brandPrice=" + brandPrice + ", createDate=" + createDate + ", description=" + description + ", id=" + id + ", imgApp=" + imgApp + ", imgWeb=" + imgWeb + ", leaveDate=" + leaveDate + ", link=" + link + ", logo=" + logo + ", status=" + status + ", typeId=" + typeId + ", leaveDateFormt=" + leaveDateFormt
				+ "]";
	}

}
