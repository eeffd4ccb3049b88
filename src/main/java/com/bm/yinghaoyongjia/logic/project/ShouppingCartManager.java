/*
 * Sends the shopping-cart requests (add an item, list a member's cart page by page, delete cart
 * entries) by POSTing string parameters through one HttpVolleyRequest. Each call parses the
 * response as BaseData and reports it to the caller's NListener.
 */
package com.bm.yinghaoyongjia.logic.project;

import android.test.AndroidTestCase;

import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.MapData;
import com.bm.yinghaoyongjia.logic.dao.ShoupCartData;
import com.bm.yinghaoyongjia.utils.http.HttpVolleyRequest;
import com.bm.yinghaoyongjia.utils.http.NListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 项目服务器接口请求
 */
public class ShouppingCartManager  extends AndroidTestCase  {
	/**
	 * Separate helper instance with the same construction as in ProjectManager, shared by the
	 * three cart methods.
	 */
	HttpVolleyRequest request =new HttpVolleyRequest<BaseData>(ApplicationEx.getInstance(),false);

	/**
	 * Empty JUnit 3 style test method required by nothing else here. A runner would execute it as
	 * a no-op.
	 */
	public void testAndroidTestCaseSetupProperly(){}

	/*添加购物车*/
	public void addShouppingCartRequest(final int type, final String userId, final String productId, final double price, final int count, final NListener<BaseData> listener){
		//假数据
		BaseData db = new BaseData();
		db.status = 1 ;
		db.data = new MapData();
		//下边是 真数据
		String url ="https://www.shop.example:8090/yhyj/appOrWeb/addShoppingCart.htm";
		Map<String,String> params = new HashMap<>();
		params.put("productId", productId);
		params.put("count",count+"");
		// Concatenating a double gives Java's default text form, so 99.5 becomes "99.5" and 100
		// becomes "100.0".
		params.put("price", price+"");
		params.put("type", type+"");
		// The caller's userId is sent under the server's memberId key.
		params.put("memberId",userId);
		
		request.HttpVolleyRequestPost(url, params, BaseData.class,null,listener);
	}

	/**
	 * 购物车列表
	 */
	public void  shouppingCartRequest(final int pageno, final String memberid, final NListener<BaseData>listener){
		//假数据
		BaseData db = new BaseData();
		db.status = 1 ;
		db.data = new MapData();
		db.data.productList = new ArrayList<ShoupCartData>();
		ShoupCartData data = new ShoupCartData();
		data.img1App = "http://img4.imgtn.bdimg.com/it/u=1447993143,790752799&fm=21&gp=0.jpg";//展示图
		data.module = "sdwL";//模块
		data.price = "100";//特惠价格
		data.remotePrice = "150";//市场价格
		data.productName = "sample";//产品名
		db.data.productList.add(data);
		db.data.productList.add(data);

		//下边是 真数据
		String url ="https://www.shop.example:8090/yhyj/appOrWeb/findMyShoppingCart.htm";
		Map<String,String> params = new HashMap<String,String>();
		params.put("pageSize", "15");
		params.put("pageNo",pageno+"");
		// The cart is selected by member id, with pages of 15 numbered by pageno.
		params.put("memberId",memberid);

		request.HttpVolleyRequestPost(url, params, BaseData.class,null,listener);
	}

	/*删除购物车商品*/
	public void deleteShouppingCartRequest(final String shoppingcartId, final NListener<BaseData> listener){
		//假数据
		BaseData db = new BaseData();
		db.status = 1;
		db.msg = "";
		//下边是 真数据
		String url ="https://www.shop.example:8090/yhyj/appOrWeb/deleteShoppingcart.htm";
		Map<String,String> params = new HashMap<String, String>();
		// The caller's string is sent unchanged under shoppingcartIds. Its format for several ids
		// is up to the caller and the server.
		params.put("shoppingcartIds", shoppingcartId);
		request.HttpVolleyRequestPost(url, params, BaseData.class,null,listener);

	}

}
