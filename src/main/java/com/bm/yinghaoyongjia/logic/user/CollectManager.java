/*
 * Sends favourites requests (add, cancel and list stored products) as POSTs through one shared
 * HttpVolleyRequest, and delivers each result to the caller's NListener. remove and lst take the
 * member id from the UserInfo singleton, while addStoreRequest takes it as an argument. Because
 * the class is an AndroidTestCase, it also has a test that requests page 1 of the list and blocks
 * on this object's monitor until a listener callback calls notify.
 */
package com.bm.yinghaoyongjia.logic.user;

import android.test.AndroidTestCase;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.CollectInfo;
import com.bm.yinghaoyongjia.logic.dao.MapData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.utils.http.HttpVolleyRequest;
import com.bm.yinghaoyongjia.utils.http.NListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

/**
 * 用户模块
 * 
 */
public class CollectManager extends AndroidTestCase
{
	/**
	 * One request helper per manager, built with the application-wide instance and shared by all
	 * three requests.
	 */
	HttpVolleyRequest request = new HttpVolleyRequest<BaseData>(
			ApplicationEx.getInstance(), false);

	/**
	 * 测试简单的Android案例
	 */
	public void testAndroidTestCaseSetupProperly()
	{
		/** 初始化异步 **/
		lst(1, new NListener<BaseData>()
		{
			public void onResponse(BaseData data)
			{
				// The test expects status 1 from a successful list call.
				Assert.assertEquals(data.status, 1);

				// notify must hold the same monitor the test thread waits on, or it throws
				// IllegalMonitorStateException.
				synchronized (CollectManager.this)
				{
					CollectManager.this.notify();
				}
			}

			public void onErrResponse(VolleyError error)
			{
				synchronized (CollectManager.this)
				{
					// An error response also wakes the test, which then ends without asserting
					// anything.
					CollectManager.this.notify();
				}
			}
		});

		synchronized (this)
		{
			try
			{
				// wait releases the monitor, so the callback can take it and call notify.
				this.wait();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void addStoreRequest(int type, String userId, String productid,
			NListener<BaseData> listener)
	{
		BaseData db = new BaseData<CollectInfo>();
		db.status = 1;
		db.data = new MapData<CollectInfo>();

		String url = "https://www.shop-server.example:8090/yhyj/appOrWeb/addStore.htm";
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("memberId", userId);
		// type is sent as its decimal string; for example, 2 becomes "2".
		params.put("type", type + "");
		params.put("productId", productid);

		request.HttpVolleyRequestPost(url, params,BaseData.class , null,
				listener);
	}

	public void remove(String type, String productid,
			final NListener<BaseData> listener)
	{
		BaseData db = new BaseData<CollectInfo>();
		db.status = 1;
		db.data = new MapData<CollectInfo>();

		String url = "https://www.shop-server.example:8090/yhyj/appOrWeb/cancelStore.htm";
		HashMap<String, String> params = new HashMap<String, String>();

		// The member is whichever id the UserInfo singleton holds at call time.
		params.put("memberId", UserInfo.Getinstance().id);
		params.put("productId", productid);
		// type arrives here as a String already, unlike addStoreRequest.
		params.put("type", type);

		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				listener);
	}


	public void lst(int pageno, final NListener<BaseData> listener)
	{
		List<CollectInfo> lst = new ArrayList<CollectInfo>();
		CollectInfo itm = new CollectInfo();
		itm.img1App = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itm.productName = "\u97e9\u56fd\u8fdb\u53e3 \u5bbe\u683c\u745e\u9999\u8549\u5473\u725b\u5976\u996e\u6599200ml\u9999\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7";
		itm.remotePrice = "30.00";
		itm.storeCount = "2000";
		lst.add(itm);
		lst.add(itm);
		lst.add(itm);
		lst.add(itm);
		lst.add(itm);
		lst.add(itm);
		lst.add(itm);
		lst.add(itm);
		lst.add(itm);
		lst.add(itm);

		BaseData bd = new BaseData<CollectInfo>();

		bd.status = 1;
		bd.data = new MapData<CollectInfo>();
		bd.data.storeList = lst;

		String url = "https://www.shop-server.example:8090/yhyj/appOrWeb/getAllStore.htm";
		HashMap<String, String> params = new HashMap<String, String>();


		// Pages hold a fixed 15 items, and pageNo is the caller's number turned into a string.
		params.put("pageSize", "15");
		params.put("pageNo", pageno+"");
		params.put("memberId", UserInfo.Getinstance().id);
		request.HttpVolleyRequestPost(url, params, BaseData.class, null,listener);
	}

}
