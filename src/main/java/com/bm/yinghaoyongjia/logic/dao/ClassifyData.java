package com.bm.yinghaoyongjia.logic.dao;

/**
 * <pre>
 *     分类 vo
 * </pre>
 */
public class ClassifyData {

	/** 主键id **/
	public String id;
	/** 产品类型名称 **/
	public String typeName;
	/** 移动端图片地址 **/
	public String imgApp;
	/** 网站端图片地址 **/
	public String imgWeb;
	/** 父类型id **/
	public String parent;
	/** 是否有效（0否；1是） **/
	public String status;
	/** 创建时间 **/
	public String createDate;

}
