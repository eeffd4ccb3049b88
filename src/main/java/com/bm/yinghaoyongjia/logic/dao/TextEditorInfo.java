/*
 * Text entry with an id, a title and content, all strings.
 */
package com.bm.yinghaoyongjia.logic.dao;

public class TextEditorInfo {
	/**
	 * id
	 */
	public String id;

	/**
	 * 内容
	 */
	public String content;

	/**
	 * 标题
	 */
	public String title;
}
