/*
 * Feedback or review record. Besides the server fields it carries the display fields time, text
 * and imageurl_1 to imageurl_4, which only the constructor fills.
 */
package com.bm.yinghaoyongjia.logic.dao;

/**
 * <pre>
 * 反馈/评价 vo
 * </pre>
 */
public class AssessData {

	/**
	 * id
	 */
	public String id;
	/**
	 * 用户id
	 */
	public String memberId;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 状态：0失效 1有效
	 */
	public String status;
	/**
	 * 类型（0反馈  1评价）
	 */
	public String replyType;
	/**
	 * 创建时间
	 */
	public String createDate;
	/**
	 * 来源
	 */
	public String resource;
	/**
	 * 父反馈
	 */
	public String parent;
	/**
	 * .手机
	 */
	public String phone;
	/**
	 * 图片
	 */
	public String img1;
	/**
	 * 图片
	 */
	public String img2;
	/**
	 * 图片
	 */
	public String img3;
	/**
	 * 图片
	 */
	public String img4;

	public String time;
	public String text;
	public String imageurl_1;
	public String imageurl_2;
	public String imageurl_3;
	public String imageurl_4;

	/**
	 * Sets phone and the display fields only; id, content, img1 to img4 and every other server
	 * field stay null.
	 */
	public AssessData(String phone, String time, String text,
			String imageurl_1, String imageurl_2, String imageurl_3,
			String imageurl_4) {
		this.phone = phone;
		this.time = time;
		this.text = text;
		this.imageurl_1 = imageurl_1;
		this.imageurl_2 = imageurl_2;
		this.imageurl_3 = imageurl_3;
		this.imageurl_4 = imageurl_4;
	}

}
