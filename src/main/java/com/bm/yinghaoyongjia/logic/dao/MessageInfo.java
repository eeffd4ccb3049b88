/*
 * Serializable feedback message. replyType separates feedback (0) from review (1), resource
 * separates an admin reply (0) from a user reply (1), and parent holds the parent id.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

public class MessageInfo implements Serializable {

    private static final long serialVersionUID = 5557590223532891584L;

    /**
     * 主键
     */
    public String id;

    /**
     * 用户Id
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
     * 是否打开
     */
    public String status;

    /**
     * 0代表 反馈信息，1评价信息
     */
    public String replyType;

    /**
     * 创建时间
     */
    public String createDate;

    /**
     * 0代表管理员回复，1用户回复
     */
    public String resource;

    /**
     * 父id
     */
    public String parent;

    /**
     * 发送人手机号
     */
    public String phone;

    /**
     * Up to four image addresses attached to the message.
     */
    public String img1;
    public String img2;
    public String img3;
    public String img4;

}
