/*
 * Paging counters from a reply, plus a local flag for pull-up loading.
 */
package com.bm.yinghaoyongjia.logic.dao;

public class Page {

	public int pageCount;

	public int pageNo;

	public int pageSize;

	public int totalCount;

	/** 是否正在上提加载 */
	public boolean isUpToLoad = false;

	/**
	 * Sets the four counters only; isUpToLoad stays false until a caller sets it.
	 */
	public Page(int pageCount, int pageNo, int pageSize, int totalCount) {
		this.pageCount = pageCount;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.totalCount = totalCount;
	}

	public Page() {
	}
}
