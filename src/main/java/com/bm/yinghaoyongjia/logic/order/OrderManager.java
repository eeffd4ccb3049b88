/*
 * Sends order-related requests to the shop backend over HTTP POST: each public method picks an
 * endpoint URL, fills a map of string form fields and hands both, a response class and the
 * caller's listener to the one HttpVolleyRequest held in a field. No method returns a value;
 * callers get the outcome only through the NListener they pass in. Numbers are turned into text
 * before going into the map, because it holds only strings. The methods share no state apart from
 * the request helper and need no particular call order.
 */
package com.bm.yinghaoyongjia.logic.order;

import android.test.AndroidTestCase;
import android.util.Log;

import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.BaseDataForExpresEx;
import com.bm.yinghaoyongjia.logic.dao.ConfirmData;
import com.bm.yinghaoyongjia.logic.dao.MapData;
import com.bm.yinghaoyongjia.logic.dao.OrderHostoryInfo;
import com.bm.yinghaoyongjia.logic.dao.OrderItemProInfo;
import com.bm.yinghaoyongjia.logic.dao.SubmitData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.utils.http.HttpVolleyRequest;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderManager extends AndroidTestCase {
	/**
	 * Created once per OrderManager from the application singleton and shared by every request
	 * method below, so all of them go through the same helper configuration.
	 */
	HttpVolleyRequest request = new HttpVolleyRequest(
			ApplicationEx.getInstance(), false);

	/**
	 * 确认一个订单
	 */

	public void confirmAnOrderRequest(int quantity, String productJson,
			NListener<BaseData> mNlistener) {
		final int num = quantity;
		final String check = productJson;// json数据
		BaseData<OrderHostoryInfo> o = new BaseData<>();
		o.status = 1;
		String url = "https://api.shop.example:8090/yhyj/orderBuy/confirmOrder.htm";
		HashMap<String, String> params = new HashMap<>();
		// The product JSON is passed through unchanged under "orderItem", so the caller must have
		// serialized it already, unlike DefrayRequest, which serializes for itself.
		params.put("orderItem", check);
		// The quantity travels under the "from" key as decimal text; for example, quantity 3 is
		// sent as "3".
		params.put("from", num + "");
		// The raw BaseData class is given as the response type, so the generic parameter is not
		// available to the parser; the listener receives an untyped BaseData.
		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				mNlistener);
	}

	/**
	 * 是否为首次下单
	 * */
	public void isOrderFirst(String id, NListener<BaseData> mListener) {
		String url = "https://api.shop.example:8090/yhyj/orderBuy/checkOrder.htm";
		HashMap<String, String> params = new HashMap<>();
		// The member id is the only field this check sends.
		params.put("memberId", id);
		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				mListener);
	}

	/**
	 * 提交订单
	 * */
	public void DefrayRequest(List<ConfirmData> nProductJson,
			SubmitData nAddressJson, int nPayWay, String data_from,
			NListener<BaseData> mListener) {
		List<ConfirmData> ProductJson = nProductJson;
		SubmitData AddressJson = nAddressJson;
		Gson mGson = new Gson();
		// Gson turns the product list into a JSON array and the address into a JSON object; a null
		// argument becomes the text "null" rather than an empty field.
		String OrderItem = mGson.toJson(ProductJson);
		String OrderBuy = mGson.toJson(AddressJson);
		int type = nPayWay;
		String resource = data_from;
		String url = "https://api.shop.example:8090/yhyj/orderBuy/submitOrder.htm";
		HashMap<String, String> params = new HashMap<>();
		params.put("orderItem", OrderItem);
		params.put("orderBuy", OrderBuy);
		// The payment way is sent as decimal text, e.g. 2 becomes "2"; the meaning of each value
		// is decided by the server.
		params.put("type", type + "");
		params.put("resource", resource);
		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				mListener);
		// Echoes the four serialized fields to standard output after the request has been handed
		// to the helper, so the printout does not reflect the server's answer.
		System.out.println("====================");
		System.out.println(OrderItem);
		System.out.println(OrderBuy);
		System.out.println(type);
		System.out.println(resource);
	}

	/**
	 * 删除
	 */
	public void del(String szOrderNum, NListener<BaseData> mNlistener) {
		BaseData<String> o = new BaseData<>();
		o.status = 1;
		String url = "https://api.shop.example:8090/yhyj/orderBuy/delete.htm";
		HashMap<String, String> params = new HashMap<>();
		// Deletion is keyed only by the order number string given by the caller.
		params.put("orderNumber", szOrderNum);
		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				mNlistener);
	}

	/**
	 * 支付
	 */
	void pay() {

	}

	/**
	 * 订单列表
	 */
	public void lst(int pageIndex, NListener<BaseData> mNlistener) {

		// Builds six sample orders, one for each payStatus code used here, each with its own
		// sumPrice and a charge of 0.
		List<OrderHostoryInfo> lst = new ArrayList<OrderHostoryInfo>();
		OrderHostoryInfo itm = new OrderHostoryInfo();
		itm.createDate = "2015-05-28 17:51:31";
		itm.payStatus = OrderHostoryInfo.payStatusEnum.waitingForShipments.code;
		itm.sumPrice = 60;
		itm.charge = 0;
		itm.orderItemList = new ArrayList<OrderItemProInfo>();
		OrderItemProInfo itmchild = new OrderItemProInfo();
		itmchild.img1App = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itmchild.productName = "韩国进口 斌哥瑞祥较为牛奶饮料";
		itmchild.productPrice = 30;
		itmchild.count = "1";
		// The same OrderItemProInfo object is added four times, so the list holds four references
		// to one item and changing one entry changes them all.
		itm.orderItemList.add(itmchild);
		itm.orderItemList.add(itmchild);
		itm.orderItemList.add(itmchild);
		itm.orderItemList.add(itmchild);
		lst.add(itm);
		OrderHostoryInfo itm2 = new OrderHostoryInfo();
		itm2.createDate = "2015-05-28 17:51:31";
		itm2.payStatus = OrderHostoryInfo.payStatusEnum.waitingForPay.code;
		itm2.sumPrice = 50;
		itm2.charge = 0;
		itm2.orderItemList = new ArrayList<OrderItemProInfo>();
		OrderItemProInfo itmchild2 = new OrderItemProInfo();
		itmchild2.img1App = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itmchild2.productName = "韩国进口 斌哥瑞祥较为牛奶饮料";
		itmchild2.productPrice = 30;
		itmchild2.count = "1";
		itm2.orderItemList.add(itmchild2);
		lst.add(itm2);
		OrderHostoryInfo itm3 = new OrderHostoryInfo();
		itm3.createDate = "2015-05-28 17:51:31";
		itm3.payStatus = OrderHostoryInfo.payStatusEnum.waitingForReceive.code;
		itm3.sumPrice = 40;
		itm3.charge = 0;
		itm3.orderItemList = new ArrayList<OrderItemProInfo>();
		OrderItemProInfo itmchild3 = new OrderItemProInfo();
		itmchild3.img1App = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itmchild3.productName = "韩国进口 斌哥瑞祥较为牛奶饮料";
		itmchild3.productPrice = 30;
		itmchild3.count = "1";
		itm3.orderItemList.add(itmchild3);
		itm3.orderItemList.add(itmchild3);
		lst.add(itm3);
		OrderHostoryInfo itm4 = new OrderHostoryInfo();
		itm4.createDate = "2015-05-28 17:51:31";
		itm4.payStatus = OrderHostoryInfo.payStatusEnum.waitingForEvaluate.code;
		itm4.sumPrice = 60;
		itm4.charge = 0;
		itm4.orderItemList = new ArrayList<OrderItemProInfo>();
		OrderItemProInfo itmchild4 = new OrderItemProInfo();
		itmchild4.img1App = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itmchild4.productName = "韩国进口 斌哥瑞祥较为牛奶饮料";
		itmchild4.productPrice = 30;
		itmchild4.count = "1";
		itm4.orderItemList.add(itmchild4);
		itm4.orderItemList.add(itmchild4);
		lst.add(itm4);
		OrderHostoryInfo itm5 = new OrderHostoryInfo();
		itm5.createDate = "2015-05-28 17:51:31";
		itm5.payStatus = OrderHostoryInfo.payStatusEnum.complete.code;
		itm5.sumPrice = 50;
		itm5.charge = 0;
		itm5.orderItemList = new ArrayList<OrderItemProInfo>();
		OrderItemProInfo itmchild5 = new OrderItemProInfo();
		itmchild5.img1App = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itmchild5.productName = "韩国进口 斌哥瑞祥较为牛奶饮料";
		itmchild5.productPrice = 30;
		itmchild5.count = "1";
		itm5.orderItemList.add(itmchild5);
		itm5.orderItemList.add(itmchild5);
		lst.add(itm5);
		OrderHostoryInfo itm6 = new OrderHostoryInfo();
		itm6.createDate = "2015-05-28 17:51:31";
		itm6.payStatus = OrderHostoryInfo.payStatusEnum.cancel.code;
		itm6.sumPrice = 40;
		itm6.charge = 0;
		itm6.orderItemList = new ArrayList<OrderItemProInfo>();
		OrderItemProInfo itmchild6 = new OrderItemProInfo();
		itmchild6.img1App = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itmchild6.productName = "韩国进口 斌哥瑞祥较为牛奶饮料";
		itmchild6.productPrice = 30;
		itmchild6.count = "1";
		itm6.orderItemList.add(itmchild6);
		itm6.orderItemList.add(itmchild6);
		lst.add(itm6);
		BaseData<OrderHostoryInfo> bd = new BaseData<OrderHostoryInfo>();
		bd.status = 1;
		bd.data = new MapData<OrderHostoryInfo>();
		bd.data.MyOrderBuyList = lst;
		String url = "https://api.shop.example:8090/yhyj/orderBuy/getMyOrderBuys.htm";
		HashMap<String, String> params = new HashMap<>();
		// The member id is read from the UserInfo singleton when the call is made, so the
		// logged-in user must be set before the list is requested.
		params.put("memberId", UserInfo.Getinstance().id);
		params.put("resource", "app");
		// The page index is sent as text, e.g. pageIndex 2 becomes "2", while the page size stays
		// fixed at 15 rows per request.
		params.put("pageNo", "" + pageIndex);
		params.put("pageSize", "15");
		// Logs the whole parameter map, including the member id, at info level under the
		// OrderManager tag.
		Log.i("OrderManager", "params:" + params.toString());
		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				mNlistener);
	}

	/**
	 * 订单详情
	 */
	public void detail(String szOrderNum, NListener<BaseData> mNlistener) {
		// Fills one sample order with receiver details, a payStatus of 2 and two references to the
		// same product item.
		OrderHostoryInfo itm = new OrderHostoryInfo();
		itm.orderNumber = "145215615";
		itm.createDate = "2015-05-28 17:51:31";
		itm.receiveName = "张三";
		itm.receivePhone = "13800000000";
		itm.fullReceiveAddress = "示例市示例区示例路1号";
		itm.payStatus = 2;
		itm.sumPrice = 60;
		itm.charge = 0;
		itm.orderItemList = new ArrayList<OrderItemProInfo>();
		OrderItemProInfo itmChild = new OrderItemProInfo();
		itmChild.count = "1";
		itmChild.freeProduct = "0";
		itmChild.id = "0";
		itmChild.img1App = "http://img4.imgtn.bdimg.com/it/u=1447993143,790752799&fm=21&gp=0.jpg";
		itmChild.img1Web = "http://img4.imgtn.bdimg.com/it/u=1447993143,790752799&fm=21&gp=0.jpg";
		itmChild.orderNumber = "";
		itmChild.productId = "2";
		itmChild.productName = "水之密语沐浴";
		itmChild.productPrice = 100;
		itm.orderItemList.add(itmChild);
		itm.orderItemList.add(itmChild);
		BaseData<OrderHostoryInfo> bd = new BaseData<OrderHostoryInfo>();
		bd.status = 1;
		bd.data = new MapData<OrderHostoryInfo>();
		bd.data.orderBuyByOrderNumber = itm;
		String url = "https://api.shop.example:8090/yhyj/orderBuy/getOrderBuyByOrderNumber.htm";
		HashMap<String, String> params = new HashMap<>();
		// Only the caller's order number reaches the server; the sample order number set above is
		// not part of the parameters.
		params.put("orderNumber", szOrderNum);
		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				mNlistener);
	}

	/**
	 * 快递api
	 * */
	public void expressageApi(String nExpressCompanyCode,
			String nExpressNumber, NListener<BaseDataForExpresEx> mNlistener) {
		String url = "https://api.shop.example:8090/yhyj/orderBuy/Logisticreturn.htm";
		HashMap<String, String> params = new HashMap<>();
		// The express company code and tracking number go out under the "quickcompany" and
		// "quicknumber" keys.
		params.put("quickcompany", nExpressCompanyCode);
		params.put("quicknumber", nExpressNumber);
		// This is the only method whose response class is BaseDataForExpresEx instead of BaseData,
		// so its listener is typed to match.
		request.HttpVolleyRequestPost(url, params, BaseDataForExpresEx.class,
				null, mNlistener);
	}

	/**
	 * 获取主页展示图
	 */
	public void getFirstImage(final NListener<BaseData> mNlistener) {
		String url = "https://api.shop.example:8090/yhyj/advertisement/getfirstImg.htm";
		// The map is left empty, so this endpoint receives a POST with no form fields.
		HashMap<String, String> params = new HashMap<>();
		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				mNlistener);
	}
}
