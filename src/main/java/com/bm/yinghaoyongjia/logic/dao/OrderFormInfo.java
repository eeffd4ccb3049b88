/*
 * Order record in which every scalar field is a String, so payStatus codes 0 to 5 and all prices
 * must be parsed before use. OrderHostoryInfo describes the same order with int and double types
 * and its own status enum.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.util.List;

/**
 * 订单表
 */
public class OrderFormInfo {
    /**
     * 主键id
     */
    public String id;
    /**
     * 用户id
     */
    public String memberId;
    /**
     * 收货地址id
     */
    public String receiveId;
    /**
     * 订单编号
     */
    public String orderNumber;
    /**
     * 付款状态：0待发货，1待付款，2待收货，3待评价，4已完成，5已取消
     */
    public String payStatus;
    /**
     * 收货人姓名
     */
    public String receiveName;
    /**
     * 收货人电话
     */
    public String receivePhone;
    /**
     * 收货人地址
     */
    public String receiveAddress;
    /**
     * 快递单号
     */
    public String quickNumber;
    /**
     * 付款号码
     */
    public String payNumber;
    /**
     * 实际支付价格
     */
    public String payPrice;
    /**
     * 订单总价格
     */
    public String freePrice;
    /**
     * 取消时间
     */
    public String dealCancelDate;
    /**
     * 支付时间
     */
    public String payDate;
    /**
     * 创建时间
     */
    public String createDate;
    /**
     * 0pc订单，1app订单
     */
    public String resource;
    /**
     * 购买期数
     */
    public String charge;
    /**
     * 地址所属区域（主键）
     */
    public String areaId;
    /**
     * 完整收货地址
     */
    public String fullReceiveAddress;
    /**
     * 身份证号码
     */
    public String idCard;
    /**
     * P冻结订单，0已发货，1支付宝，2微信
     */
    public String payType;
    /**
     * 快递公司
     */
    public String quickCompany;

    /**
     * Item lists, all of type ConfirmData; orderItemIsList and orderItemIsNotList match the two
     * ConfirmData lists that MapData also carries.
     */
    public List<ConfirmData> orderItemList;
    public List<ConfirmData> orderItemIsList;
    public List<ConfirmData> orderItemIsNotList;

    /**
     * Total kept as a String, unlike the double sumPrice in OrderHostoryInfo.
     */
    public String sumPrice;
}
