/*
 * Calls the after-sales endpoints: each method builds a string-to-string parameter map and posts
 * it through the one shared HttpVolleyRequest field to a fixed URL, handing the caller's NListener
 * straight to the request so the result arrives there. The two list methods share one endpoint and
 * differ only by the type parameter. They page with a fixed size of 15 and read the member id from
 * the UserInfo singleton at call time. The other methods send only the identifiers they are given
 * (order number, sales-return id or a fixed title), plus the member id when submitting a return.
 */
package com.bm.yinghaoyongjia.logic.order;

import android.test.AndroidTestCase;

import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.MapData;
import com.bm.yinghaoyongjia.logic.dao.OrderOverInfo;
import com.bm.yinghaoyongjia.logic.dao.Page;
import com.bm.yinghaoyongjia.logic.dao.RefundInfo;
import com.bm.yinghaoyongjia.logic.dao.SalesReturnInfo;
import com.bm.yinghaoyongjia.logic.dao.SalesReturnProduct;
import com.bm.yinghaoyongjia.logic.dao.TextEditorInfo;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.utils.http.HttpVolleyRequest;
import com.bm.yinghaoyongjia.utils.http.NListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AfterSalesManager extends AndroidTestCase{
	
	/**
	 * Built once per instance with the application context from ApplicationEx and a false flag,
	 * then reused by every request method below, so all calls from one manager go through the same
	 * request object.
	 */
	HttpVolleyRequest request = new HttpVolleyRequest<BaseData>(
			ApplicationEx.getInstance(), false);

	/**
	 * Has no body, so running this class as a test case executes nothing.
	 */
	public void testAndroidTestCaseSetupProperly() {
	}
	
	/**
	 * 订单退换货
	 * @param pageIndex 页码
	 * @param listener 响应
	 */
	public void orderOverLst(int pageIndex,final NListener<BaseData> listener){

		List<OrderOverInfo> lst = new ArrayList<OrderOverInfo>();
		
			OrderOverInfo itm = new OrderOverInfo();
			itm.createDate = "2015-06-10";
			itm.memberId = "1";
			itm.orderId = "6";
			itm.orderNumber = "DD201506101344594906";
			itm.quickNumber = "kd123123";
			lst.add(itm);
			lst.add(itm);
			lst.add(itm);
		
		BaseData<OrderOverInfo> bd = new BaseData<OrderOverInfo>();
		bd.status = 1;
		bd.page = new Page();
		bd.page.pageCount = 1;
		bd.data = new MapData<OrderOverInfo>();
		bd.data.afterSalesList = lst;
		
		
		// Same endpoint as refundHostoryLst; only the type parameter below tells the two listings
		// apart.
		String url = "https://www.shop-server.example:8090/yhyj/appOrWeb/getMyAfterSales.htm";

		// pageSize is fixed at "15", so pageNo counts pages of 15 items. pageIndex becomes text by
		// string concatenation, for example 2 gives "2". memberId is read from the UserInfo
		// singleton when this runs, so the user id must already be set there.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "15");
		params.put("pageNo", pageIndex + "");
		params.put("memberId", UserInfo.Getinstance().id);
		// Type "0" selects this order listing; refundHostoryLst sends "1" to the same URL.
		params.put("type", "0");
		
		
		 // The item class passed here is OrderOverInfo and in refundHostoryLst it is RefundInfo.
		 // The remaining methods pass null, so only the two list calls give the request an element
		 // type.
		 request.HttpVolleyRequestPost(url, params ,BaseData.class,OrderOverInfo.class
		 , listener);
		
	}
	
	/**
	 * 退货历史
	 * @param pageIndex 页码
	 * @param listener 响应
	 */
	public void refundHostoryLst(int pageIndex,final NListener<BaseData> listener){
		List<RefundInfo> lst = new ArrayList<RefundInfo>();
		
		RefundInfo itm = new RefundInfo();
		itm.createDate = "2015-06-10";
		itm.quickNumber = "kd123123";
		itm.saleReturnNumber = "TH201506121042573304";
		itm.saleReturnRtatus = "0";
		itm.salesReturnID = "1";
		lst.add(itm);
		lst.add(itm);
		lst.add(itm);
		
		BaseData<RefundInfo> bd = new BaseData<RefundInfo>();
		bd.status = 1;
		bd.page = new Page();
		bd.page.pageCount = 1;
		bd.data = new MapData<RefundInfo>();
		bd.data.afterSalesList = lst;
		
		String url = "https://www.shop-server.example:8090/yhyj/appOrWeb/getMyAfterSales.htm";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "15");
		params.put("pageNo", pageIndex + "");
		params.put("memberId", UserInfo.Getinstance().id);
		// Type "1" selects the return-history listing from the endpoint shared with orderOverLst.
		params.put("type", "1");
		
		
		 request.HttpVolleyRequestPost(url, params ,BaseData.class,RefundInfo.class
		 , listener);
		
	}
	
	
	

	
	
	/**
	 * 退款预览
     * @param szOrderNumber 订单编号
	 */
	public void orderProLst(String szOrderNumber,final NListener<BaseData> listener){
		List<SalesReturnProduct> lst = new ArrayList<SalesReturnProduct>();
		
		SalesReturnProduct itm = new SalesReturnProduct();
		itm.count = "1";
		itm.canSaleReturnCount = "1";
		itm.img1App = "http://img3.imgtn.bdimg.com/it/u=1293564423,1549491162&fm=21&gp=0.jpg";
		itm.img1Web = "http://img3.imgtn.bdimg.com/it/u=1293564423,1549491162&fm=21&gp=0.jpg";
		itm.orderItemId = "11";
		itm.orderNumber = "DD201506101344594906";
		itm.productCode = "456782014060812345";
		itm.productId = "3";
		itm.productName = "水之密语洗发水";
		itm.productPrice = 3;
		lst.add(itm);
		lst.add(itm);
		lst.add(itm);
		
		BaseData<SalesReturnProduct> bd = new BaseData<SalesReturnProduct>();
		bd.status = 1;
		bd.data = new MapData<SalesReturnProduct>();
		bd.data.salesReturnProductList = lst;
		
		String url = "https://www.shop-server.example:8090/yhyj/appOrWeb/salesReturn.htm";

		HashMap<String, String> params = new HashMap<String, String>();
		// Only the order number is sent; unlike the list calls, no member id goes with this
		// request.
		params.put("orderNumber", szOrderNumber);

		 request.HttpVolleyRequestPost(url, params ,BaseData.class,null
		 , listener);
		
	}
	
	/**
	 * 提交退货申请
	 * @param szOrderNumber 订单编号
	 * @param szBecause 退货原因
	 * @param szBufProId 退货商品ID字符串
	 * @param szBufProCount 退货商品数量
	 */
	public void applyRefund(String szOrderNumber, String szBecause, String szBufProId, String szBufProCount, final NListener<BaseData> listener){
		BaseData<SalesReturnProduct> bd = new BaseData<SalesReturnProduct>();
		bd.status = 1;
		
		String url = "https://www.shop-server.example:8090/yhyj/appOrWeb/applySalesReturn.htm";

		// The product ids and counts go in as given, under orderItemIds and counts. Nothing here
		// splits them or checks that they line up, so the caller must build both strings in
		// matching order.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", UserInfo.Getinstance().id);
		params.put("orderNumber", szOrderNumber);
		params.put("orderItemIds", szBufProId);
		params.put("saleReturnReason", szBecause);
		params.put("counts", szBufProCount);

		 request.HttpVolleyRequestPost(url, params ,BaseData.class,null
		 , listener);
		

	}
	
	/**
	 * 退货详情
	 * @param szSalesReturnId 退货ID
	 */
	public void refundDetail(String szSalesReturnId, final NListener<BaseData> listener){
		SalesReturnInfo itm = new SalesReturnInfo();
		itm.createDate = "2015-06-12";
		itm.orderNumber = "DD201506101344594906";
		itm.productList = new ArrayList<SalesReturnProduct>();
		
		SalesReturnProduct itmChild = new SalesReturnProduct();
		itmChild.count = "1";
		itmChild.canSaleReturnCount = "1";
		itmChild.img1App = "http://img3.imgtn.bdimg.com/it/u=1293564423,1549491162&fm=21&gp=0.jpg";
		itmChild.img1Web = "http://img3.imgtn.bdimg.com/it/u=1293564423,1549491162&fm=21&gp=0.jpg";
		itmChild.orderItemId = "11";
		itmChild.orderNumber = "DD201506101344594906";
		itmChild.productCode = "456782014060812345";
		itmChild.productId = "3";
		itmChild.productName = "水之密语洗发水";
		itmChild.productPrice = 3;
		
		itm.productList.add(itmChild);
		itm.productList.add(itmChild);
		itm.productList.add(itmChild);
		itm.saleReturnNumber = "TH201506121042573304";
		itm.saleReturnReason = "质量不好";
		itm.saleReturnStatus = "0";
		itm.salesReturnId = "1";
		
		BaseData<SalesReturnProduct> bd = new BaseData<SalesReturnProduct>();
		bd.status = 1;
		bd.data = new MapData<SalesReturnProduct>();
		bd.data.salesReturnItem = itm;
		
		String url = "https://www.shop-server.example:8090/yhyj/appOrWeb/getSalesReturnInfo.htm";

		HashMap<String, String> params = new HashMap<String, String>();
		// Sends only the sales-return id. refundCancel uses the same key against a different
		// endpoint.
		params.put("salesReturnId", szSalesReturnId);

		 request.HttpVolleyRequestPost(url, params ,BaseData.class,null 
		 , listener);
		

	}
	
	/**
	 * 退货取消
	 * @param szSalesReturnId 退货ID
	 */
	public void refundCancel(String szSalesReturnId, final NListener<BaseData> listener){
		
		BaseData<OrderOverInfo> bd = new BaseData<OrderOverInfo>();
		bd.status = 1;
		
		String url = "https://www.shop-server.example:8090/yhyj/appOrWeb/cancelApply.htm";

		HashMap<String, String> params = new HashMap<String, String>();
		// The cancel request carries just the sales-return id and no member id, so the server
		// relies on that id alone to pick the application.
		params.put("salesReturnId", szSalesReturnId);

		 request.HttpVolleyRequestPost(url, params ,BaseData.class,null
		 , listener);
		

	}
	
	public void getAgreement(final NListener<BaseData> listener){
		
		BaseData<TextEditorInfo> itm = new BaseData<TextEditorInfo>();
		itm.status = 1;
		String customHtml = "<html><body>" +
		"<font color=''style=font-size:13px>" +
		"\u30001、示例商城订单什么时候发货啊？大概多长时间可以收到货" +
		"</font></br>" +
		"<font color='#222222' style=font-size:12px>" +
		"\u3000ipsum is kjh hd bddd,cconqd cas ni shie ni." +
		"Prodnqid nds nuss yrudb qwqdh edr." +
		"king of the loshi.nana ndwd dss dds ws mi aaaa." +
		"</font>" +
		"</br></br>" +
		
		"<font color=''style=font-size:13px>" +
		"\u30001、示例商城订单什么时候发货啊？大概多长时间可以收到货" +
		"</font></br>" +
		"<font color='#222222' style=font-size:12px>" +
		"\u3000ipsum is kjh hd bddd,cconqd cas ni shie ni." +
		"Prodnqid nds nuss yrudb qwqdh edr." +
		"king of the loshi.nana ndwd dss dds ws mi aaaa." +
		"</font>" +
		"</br></br>" +
		
		"<font color=''style=font-size:13px>" +
		"\u30001、示例商城订单什么时候发货啊？大概多长时间可以收到货" +
		"</font></br>" +
		"<font color='#222222' style=font-size:12px>" +
		"\u3000ipsum is kjh hd bddd,cconqd cas ni shie ni." +
		"Prodnqid nds nuss yrudb qwqdh edr." +
		"king of the loshi.nana ndwd dss dds ws mi aaaa." +
		"</font>" +
		"</br></br>" +
		
		"<font color=''style=font-size:13px>" +
		"\u30001、示例商城订单什么时候发货啊？大概多长时间可以收到货" +
		"</font></br>" +
		"<font color='#222222' style=font-size:12px>" +
		"：\u3000ipsum is kjh hd bddd,cconqd cas ni shie ni." +
		"Prodnqid nds nuss yrudb qwqdh edr." +
		"king of the loshi.nana ndwd dss dds ws mi aaaa." +
		"</font>" +
		"</br></br>" +
	"</body></html>";
		itm.data = new MapData<TextEditorInfo>();
		itm.data.appInstructionByTitle = new TextEditorInfo();
		itm.data.appInstructionByTitle.content = customHtml;
		
		String url = "https://www.shop-server.example:8090/yhyj/feedback/getAppInstructionByTitle.htm";

		HashMap<String, String> params = new HashMap<String, String>();
		// The fixed title selects which instruction text the endpoint returns, here the return and
		// exchange instructions. The caller supplies no parameters.
		params.put("title", "退换货说明");

		 request.HttpVolleyRequestPost(url, params ,BaseData.class,null
		 , listener);
		

	}
	
	
}
