/*
 * Serializable after-sales order holding status codes 0 to 4 as a String, the return reason and
 * its list of SalesReturnProduct entries; RefundInfo's enum maps those codes to text.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;
import java.util.List;

/**售后订单表
 */
public class SalesReturnInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 主键id
	 */
	public String salesReturnId;
	/**
	 * 订单id
	 */
	public String orderNumber;
	/**
	 * 退货单编号
	 */
	public String saleReturnNumber;
	/**
	 * 售后订单状态
	 * 
	 * 0待审批，1审批通过，2完成，3取消，4审批未通过
	 */
	public String saleReturnStatus;
	/**
	 * 退货原因
	 */
	public String saleReturnReason;
	/**
	 * 创建时间
	 */
	public String createDate;
	
	/**
	 * 退货商品信息
	 */
	public List<SalesReturnProduct> productList;
}
