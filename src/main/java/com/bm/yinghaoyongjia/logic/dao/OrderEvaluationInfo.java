/*
 * Serializable order line together with its feedback or review. Compared with MessageInfo it adds
 * the product id, name, type and count and a double productPrice; status is 0 for invalid or 1 for
 * valid.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

public class OrderEvaluationInfo implements Serializable {
    private static final long serialVersionUID = 5557590223532891584L;

    /**
     * 主键
     */
    public String id;

    /**
     * 用户id
     */
    public String memberId;

    /**
     * 商品id
     */
    public String productId;

    /**
     * 单价
     */
    public double productPrice;

    /**
     * 数量
     */
    public String count;
    
    

    /**
     * 商品类型
     */
    public String type;

    /**
     * 商品名称
     */
    public String productName;

    /**
     * 标题
     */
    public String title;

    /**
     * 反馈或评价内容
     */
    public String content;

    /**
     * 0代表 失效，1有效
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
     * 手机编号
     */
    public String phone;
    /**
     * Up to four images attached to the feedback text.
     */
    public String img1;
    public String img2;
    public String img3;
    public String img4;
    /**
     * Product images for app and web, separate from the feedback images above.
     */
    public String img1App;
    public String img1Web;
}
