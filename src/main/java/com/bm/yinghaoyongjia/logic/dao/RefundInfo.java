/*
 * Serializable after-sales order summary whose status is a String; parse it to an int before
 * calling saleReturnRtatusEnum.getByCode.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

public class RefundInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 售后订单Id **/
	public String salesReturnID;

	/** 退货单编号 **/
	public String saleReturnNumber;
	
	/**
	 * 售后订单状态
	 * 
	 * 0待审批，1审批通过，2完成，3取消，4审批未通过
	 */
	public String saleReturnRtatus;

	/** 创建时间 **/
	public String createDate;

	/** 快递单号 **/
	public String quickNumber;

	/** 返回一个订单状态枚举 */
	public enum saleReturnRtatusEnum {
		waitingForAudit(0, "待审核"), audited(1, "已审核"), ok(2, "已完成"), cancel(3, "已取消"), noaudited(4, "审核未通过"); 
		public int code;
		public String msg;

		saleReturnRtatusEnum(int _code, String _msg) {
			code = _code;
			msg = _msg;
		}

		/**
		 * Switches over codes 0 to 4. For example, 2 gives ok, while any other code, such as 7,
		 * keeps the initial waitingForAudit rather than returning null.
		 */
		public static saleReturnRtatusEnum getByCode(int _code) {
			saleReturnRtatusEnum res=waitingForAudit;
			switch(_code){
			case 0:
				res=waitingForAudit;
				break;
			case 1:
				res=audited;
				break;
			case 2:
				res=ok;
				break;
			case 3:
				res=cancel;
				break;
			case 4:
				res=noaudited;
				break;
			}
			return res;
		}
	}
}
