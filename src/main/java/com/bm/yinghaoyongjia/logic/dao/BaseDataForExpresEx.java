/*
 * Response wrapper for express lookups: a string result code, reason text and one ExpressInfo
 * result.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

public class BaseDataForExpresEx implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 状态 */
	public String resultcode;

	/** 提示 */
	public String reason;

	/** 对应数据 */
	public ExpressInfo result;
}
