/*
 * Serializable shopping-cart line. Prices and count are strings, freeProduct, supplyCount and the
 * two limits are ints, and shopCartUpLimit is a float. module and productCode each use their own
 * code set, listed on the fields, so their values are not interchangeable.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

public class ShoupCartData implements Serializable {

    private static final long serialVersionUID = 5557590223532891584L;

    /**
     * 主键
     */
    public String shoppingCartItemId;

    /**
     * 模块 0跳转品牌，1跳转运营商，2,站内商品,3,站外商品,4,促销商城
     */
    public String module;

    /**
     * 1上线，2下线
     */
    public int type;

    /**
     * 用户ID
     */
    public String memberId;

    /**
     * 商品原价
     */
    public String productPrice;

    /**
     * 商品现价
     */
    public String price;

    /**
     * 库存
     */
    public String count;

    /**
     * 商品id
     */
    public String productId;

    /**
     * 商品名称
     */
    public String productName;

    /**
     * app图片
     */
    public String img1App;

    /**
     * web图片
     */
    public String img1Web;

    /**
     * 1、站内 2、站外 3、促销 4、品牌
     */
    public String productCode;
    
    
    /**
     * 是否免单商品：0否；1是
     */
    public int freeProduct;
    
    
    /**
     * 以购数量
     */
    public int supplyCount;
    
    /**
     * 门市价
     */
    public String remotePrice;
    
    /**
     * 单个产品购买限额
     */
    public int limitCount;
    
    /**
     * 单个产品访问限额
     */
    public int upLimit;
    
    
    /**
     * 购物车单品限售值
     */
    public float shopCartUpLimit;
    /**
     * Selection state kept on the line, false until changed.
     */
    public boolean isCheck = false;

}
