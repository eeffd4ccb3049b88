package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

/**
 * 网络请求返回的json对应的基类vo
 * 
 * @param <T>
 */
public class BaseData<T> implements Serializable {
	/**
	 * Generic envelope every JSON response is parsed into.
	 */
	private static final long serialVersionUID = 1L;

	/** 状态 */
	public int status = 0;

	/** 提示 */
	public String msg = "";

	/** 对应数据 */
	public MapData<T> data;

	/** 分页信息 */
	public Page page;
}
