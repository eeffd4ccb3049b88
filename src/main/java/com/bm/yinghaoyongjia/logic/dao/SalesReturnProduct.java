/*
 * Serializable product in an after-sales list. Besides the server fields it keeps selection state:
 * selectedCount starts at 0 and ischeck starts false.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

/**
 * 售后列表的商品对象
 */
public class SalesReturnProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 产品id
     */
    public String productId;

    /**
     * 产品编号
     */
    public String productCode;

    /**
     * 产品名称
     */
    public String productName;

    /**
     * 单价
     */
    public double productPrice;

    /**
     * 订单数量
     */
    public String count;

    /**
     * 可退货数量
     */
    public String canSaleReturnCount;

    /**
     * 选中的退货数量
     */
    public int selectedCount = 0;

    /**
     * 类型： 2、站内 商品，3、站外 商品，4、促销 商品
     */
    public int type;

    /**
     * app图片
     */
    public String img1App;

    /**
     * web图片
     */
    public String img1Web;

    /**
     * Selection flag, false until a caller sets it.
     */
    public boolean ischeck = false;

    /**
     * 唯一id
     */
    public String orderItemId;

    /**
     * Order number this item belongs to, alongside orderItemId.
     */
    public String orderNumber;// 订单号

}
