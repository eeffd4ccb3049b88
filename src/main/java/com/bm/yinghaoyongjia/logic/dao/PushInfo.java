/*
 * Serializable push-list entry that carries only its id, as a String.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

/**
 * 推送列表
 */
public class PushInfo implements Serializable {
	private static final long serialVersionUID = 5557590223532891584L;

	/**
	 * 推送id
	 */
	public String  id;
}
