/*
 * Minimal serializable payload for sending a review: member id, content, parent id and up to four
 * images, all strings.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

public class OrderEvaluationInfoForSubmit implements Serializable {
    private static final long serialVersionUID = 5557590223532891584L;

    /**
     * 用户id
     */
    public String memberId;

    /**
     * 反馈或评价内容
     */
    public String content;

    /**
     * 父id
     */
    public String parent;

    public String img1;
    public String img2;
    public String img3;
    public String img4;
}
