/*
 * Serializable order submission payload: the chosen address id and the member id, both strings.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

/**
 * 提交订单数据
 */
public class SubmitData implements Serializable {
	private static final long serialVersionUID = 2L;

	/**
	 * 收货地址id
	 */
	public String receiveId;

	/**
	 * 用户id
	 */
	public String memberId;

}
