/*
 * One tracking step: time, remark and zone, all kept as server strings.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

/**
 * 物流过程条目
 */
public class ExpressItm implements Serializable {
	private static final long serialVersionUID = 5557590223532891584L;

	// 到达时间
	public String datetime;
	// 备注
	public String remark;
	// 所在地区
	public String zone;
}
