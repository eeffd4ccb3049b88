/*
 * Holds the data section of a server reply, which BaseData wraps as its data field. Only list and
 * afterSalesList use the type parameter T; every other field has a fixed payload type. One class
 * therefore serves many endpoints: each fills just the fields it sends and leaves the rest null,
 * or 0 for money and totalCount. Callers pick the field that matches their request and check it
 * for null first.
 */
package com.bm.yinghaoyongjia.logic.dao;

import com.bm.yinghaoyongjia.bean.FirstImgBean;
import com.bm.yinghaoyongjia.bean.ProductTypeParents;

import java.io.Serializable;
import java.util.List;

/**
 * 和接口关系整理一起的数据
 * 
 * @param <T>
 */
public class MapData<T> implements Serializable {
    private static final long serialVersionUID = 2L;

    /** 集合 */
    public List<T> list;
    /** 更多信息：用户信息 */
    public UserInfo member;
    /** 更多信息：地址列表 */
    public List<AddressInfo> receiveAddressList;
    /** 更多信息：体现金额 */
    public int money;
    /** 更多信息：默认地址 */
    public AddressInfo defaultAddress;
    /** 更多信息：城市和区 */
    public List<AreaInfo> leverArea;
    /** 更多信息：热门广告列表 */
    public List<DataHead> hotAdvertisementList;
    public String result;
    /** 更多信息：商品父分类 */
    public List<ProductTypeParents> productTypeParents;
    /** 更多信息：二级分类 */
    public List<ClassifyData> productTypeWithTwoList;
    /** 更多信息：商品详情 */
    public DetailsInfo productById;
    /** 我的-收藏列表 */
    public List<CollectInfo> storeList;
    /** 更多信息：收货地址 */
    public AddressInfo receiveAddressById;
    /** 更多信息：购物车列表 */
    public List<ShoupCartData> productList;
    /** 版本号 */
    public String versionUrl;
    /** 反馈信息显示 */
    public MessageInfo feedbackById;
    /** 责任险详情 */
    public TextEditorInfo appInstructionByTitle;
    /** 分类信息 */
    public ProducetInfo productType;
    /** app配置信息 */
    public AppInfo protectProductInstruction;
    /** 购物车信息 */
    public List<ConfirmData> orderItemIsList;
    /** 购物车信息 */
    public List<ConfirmData> orderItemIsNotList;
    /** 订单详情 */
    public OrderHostoryInfo orderBuyByOrderNumber;
    /** 历史订单（代付款订单和代发货订单） */
    public OrderFormInfo orderBuyIs;
    /** 历史订单（历史订单） */
    public OrderFormInfo orderBuyIsNot;
    /** 历史订单（售后订单详细页面） */
    public SalesReturnInfo salesReturnItem;
    /** 售后订单列表 */
    public List<T> afterSalesList;
    /** 发送评价/反馈 */
    public List<OrderEvaluationInfo> feedbackOrderList;
    /** 固定图片 */
    public FirstImgBean firstImg;
    /** 广告列表 */
    public List<viewPagerData> advertisementList;
    /** 反馈列表 */
    public List<MessageInfo> feedbackList;
    /** 售后-退货商品列表 */
    public List<SalesReturnProduct> salesReturnProductList;
    /** 我的订单列表 */
    public List<OrderHostoryInfo> MyOrderBuyList;
    /** 是否首单 */
    public String isFirstOrder;
    /** 图片信息 */
    public String img1;
    /**
     * Image slots two to four, following img1 under the same note.
     */
    public String img2;
    public String img3;
    public String img4;
    /** 品牌列表 */
    public List<DataHome> brandList;
    /** 品牌特卖详情 */
    public BrandInfo brand;
    /** 总数 */
    public int totalCount;
}
