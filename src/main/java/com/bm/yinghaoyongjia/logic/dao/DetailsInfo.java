package com.bm.yinghaoyongjia.logic.dao;

import java.util.List;

/**
 * Full product detail as returned in MapData.productById.
 */
public class DetailsInfo {
	/**
	 * id
	 */
	public String id;
	/**
	 * 商品编码code
	 */
	public String productcode;
	/**
	 * 商品名称
	 */
	public String productName;
	/**
	 * 价格
	 */
	public String price;
	/**
	 * 详情web
	 */
	public String descriptionWeb;
	/**
	 * 详情app
	 */
	public String descriptionApp;
	/**
	 * 库存
	 */
	public String storeCount;
	/**
	 * 点击数
	 */
	public String clickCount;

	/**
	 * app图片
	 */
	public String img1App;
	/**
	 * app图片
	 */
	public String img2App;
	/**
	 * app图片
	 */
	public String img3App;
	/**
	 * app图片
	 */
	public String img4App;

	/**
	 * web图片
	 */
	public String img1Web;
	/**
	 * web图片
	 */
	public String img2Web;
	/**
	 * web图片
	 */
	public String img3Web;
	/**
	 * web图片
	 */
	public String img4Web;

	/**
	 * 2、站内商品,3、站外商品,4、促销商品
	 */
	public String module;
	/**
	 * 创建时间
	 */
	public String createDate;
	/**
	 * 1站外跳转链接
	 */
	public String link;
	/**
	 * Y上线N下线
	 */
	public String status;
	/**
	 * 系列id(可不填)
	 */
	public String brandId;
	/**
	 * 门市价
	 */
	public String remotePrice;
	/**
	 * 购买份数
	 */
	public String buyCount;
	/**
	 * 说明
	 */
	public String remark;

	/**
	 * 以购数量
	 */
	public int supplyCount;
	/**
	 * 是否免单商品：0否；1是
	 */
	public String freeProduct;
	/**
	 * 税率
	 */
	public String protectTaxRate;
	
	/**
	 * 购买说明
	 */
	public String instruction;
	
	/**
	 * 单个产品购买限额
	 */
	public int limitCount;
	
	/**
	 * 单个产品访问限额
	 */
	public int upLimit;
	
	
	/**
	 * 上架开始时间
	 */
	public long downDate;
	
	
	/**
	 * 上架结束时间
	 */
	public String upDate;
	
	
	/**
	 * 折扣：门市价/售价的值
	 */
	public double discount;
	
	
	/**
	 * 图片列表
	 */
	public List<String> imgList;
}
