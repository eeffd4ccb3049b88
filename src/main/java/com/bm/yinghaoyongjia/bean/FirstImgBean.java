/*
 * Fixed image record: an id plus separate web and app image addresses.
 */
package com.bm.yinghaoyongjia.bean;

/**
 * 接口会返回一些固定图片
 */
public class FirstImgBean {
	public int id;
	public String imgWeb;
	public String imgApp;
}
