/*
 * Parent product category record: an id, a type name and an icon.
 */
package com.bm.yinghaoyongjia.bean;

public class ProductTypeParents {
	public int id;
	public String typeName;
	public String icon;
}
