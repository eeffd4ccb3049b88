/*
 * Serializable order history record whose payStatus is an int, so payStatusEnum.getByCode can map
 * it directly. Two nested enums turn raw codes into display text: one for order status, and one
 * for express carriers, each carrier with an image address.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;
import java.util.List;

/**
 * 历史订单
 */
public class OrderHostoryInfo implements Serializable {
	private static final long serialVersionUID = 5557590223532891584L;

	/**
	 * 主键id
	 */
	public String id;

	/**
	 * 用户id
	 */
	public String memberId;

	/**
	 * 收货地址id
	 */
	public String receiveId;

	/**
	 * 订单编号
	 */
	public String orderNumber;

	/**
	 * 付款状态：0待发货，1待付款，2待收货，3待评价，4已完成，5已取消
	 */
	public int payStatus;

	/**
	 * 收货人姓名
	 */
	public String receiveName;

	/**
	 * 收货人电话
	 */
	public String receivePhone;

	/**
	 * 收货人地址
	 */
	public String receiveAddress;

	/**
	 * 快递单号
	 */
	public String quickNumber;

	/**
	 * 实际支付价格
	 */
	public String payPrice;

	/**
	 * 订单总价格
	 */
	public int freePrice;

	/**
	 * 取消时间
	 */
	public String dealCancelDate;
	
	
	/**
	 * 支付时间
	 */
	public String payDate;
	
	
	/**
	 * 创建时间
	 */
	public String createDate;

	/**
	 * 0pc订单，1app订单
	 */
	public String resource;

	/**
	 * 购买期数
	 */
	public double charge;

	/**
	 * 地址所属区域（主键）
	 */
	public String areaId;

	/**
	 * 完整收货地址
	 */
	public String fullReceiveAddress;

	/**
	 * 身份证号码
	 */
	public String idCard;

	/**
	 * P冻结订单，0已发货，1支付宝，2微信
	 */
	public String payType;
	/**
	 * 快递公司
	 */
	public String quickCompany;
	
	/**
	 * Line items as OrderItemProInfo, which stores productPrice as a double.
	 */
	public List<OrderItemProInfo> orderItemList;
	
	public double sumPrice;
	
	
	/** 返回一个订单状态枚举 */
	public enum payStatusEnum {
		/**
		 * Codes follow the payStatus note on the field, 0 to 5 in declaration order.
		 */
		waitingForShipments(0, "待发货"), waitingForPay(1, "待支付"), waitingForReceive(2, "待收货"), 
		waitingForEvaluate(3, "待评价"), complete(4, "已完成"), cancel(5, "已取消"); 
		public int code;
		public String msg;

		payStatusEnum(int _code, String _msg) {
			code = _code;
			msg = _msg;
		}

		/**
		 * Linear search over values(). For example, 1 gives waitingForPay, while any code outside
		 * 0 to 5 gives null, so callers must check the result before reading msg.
		 */
		public static payStatusEnum getByCode(int _code) {
			for (payStatusEnum itm : payStatusEnum.values()) {
				if (itm.code == _code) {
					return itm;
				}
			}
			return null;
		}
	}
	
	/** 返回一个快递枚举 */
	public enum expressEnum {
		/**
		 * Each constant holds a display name, a lookup code and an image address.
		 */
		sf("顺丰", "sf", "https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=867980437,2857632506&fm=58"), sto("申通", "sto", "https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=662627945,2933459846&fm=58"), 
		yt("圆通", "yt", "https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=778947202,2944993477&fm=58"), yd("韵达速递", "yd", "https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=147059344,2897596941&fm=58"),
		tt("天天", "tt", "https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=644489562,2709856222&fm=58"), ems("EMS", "ems", "https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=455398024,3516917557&fm=58"), 
		zto("中通", "zto", "https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=2548262845,3953948186&fm=58"), ht("汇通", "ht", "https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=2424505715,3736613799&fm=58"); 
		public String msg;
		public String code;
		public String url;
		expressEnum(String _msg, String _code, String _url) {
			msg = _msg;
			code = _code;
			url = _url;
		}
		/**
		 * Compares with equals on each constant's code, so matching is exact and case-sensitive:
		 * "sf" gives sf, while "SF" or null gives null.
		 */
		public static expressEnum getByCode(String _code) {
			for (expressEnum itm : expressEnum.values()) {
				if (itm.code.equals(_code)) {
					return itm;
				}
			}
			return null;
		}
	}
	
	
	

}
