/*
 * Calls the order-review endpoints: one fetches the reviews for an order, one submits review
 * objects as a single JSON string, and one uploads up to four images with an order item id. The
 * first two post parameter maps through the shared HttpVolleyRequest field and pass the caller's
 * NListener along. uploadImg uses a fresh ImageUploader whose two callbacks clear its cache and
 * then turn the upload result into a BaseData or a VolleyError for the same listener. Each image
 * is decoded from its path, compressed and written to a file before the multipart post. The
 * listeners and URL are set before post is called.
 */
package com.bm.yinghaoyongjia.logic.order;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.test.AndroidTestCase;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.MapData;
import com.bm.yinghaoyongjia.logic.dao.OrderEvaluationInfo;
import com.bm.yinghaoyongjia.logic.dao.OrderEvaluationInfoForSubmit;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.utils.BitmapHelper;
import com.bm.yinghaoyongjia.utils.ImageUploader;
import com.bm.yinghaoyongjia.utils.http.HttpVolleyRequest;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderEvaluateManager extends AndroidTestCase{
	
	/**
	 * Created once per instance with the application context and a false flag. getOrderEvaluateLst
	 * and creat both reuse it; uploadImg does not.
	 */
	HttpVolleyRequest request = new HttpVolleyRequest<BaseData>(
			ApplicationEx.getInstance(), false);

	/**
	 * 订单评价列表
	 * @param szOrderNum 订单编号
	 */
	public void getOrderEvaluateLst(String szOrderNum,final NListener<BaseData> listener){

		List<OrderEvaluationInfo> lst = new ArrayList<OrderEvaluationInfo>();
		
		OrderEvaluationInfo itm = new OrderEvaluationInfo();
		itm.id = "1";
		itm.img1App = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itm.productPrice = 30;
		itm.productName = "韩国进口 宾格瑞香蕉味牛奶饮料200ml\u9999\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7";
		itm.img1 = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itm.img2 = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itm.img3 = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itm.parent = "1";
		itm.content = "这个商品挺好";
		lst.add(itm);
		
		itm = new OrderEvaluationInfo();
		itm.id = "2";
		itm.img1App = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itm.productPrice = 30;
		itm.productName = "韩国进口 宾格瑞香蕉味牛奶饮料200ml\u9999\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7";
		itm.img1 = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itm.img2 = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itm.parent = "2";
		itm.content = "这个商品挺好";
		lst.add(itm);
		
		itm = new OrderEvaluationInfo();
		itm.id = "3";
		itm.img1App = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itm.productPrice = 30;
		itm.productName = "韩国进口 宾格瑞香蕉味牛奶饮料200ml\u9999\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7\u55b7";
		itm.img1 = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itm.img2 = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itm.img3 = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itm.img4 = "http://a.hiphotos.baidu.com/image/w%3D310/sign=23d7ed55014f78f0800b9cf249310a83/a8014c086e061d95d241443979f40ad162d9caa8.jpg";
		itm.parent = "3";
		itm.content = "这个商品挺好";
		lst.add(itm);
 
		BaseData<OrderEvaluationInfo> bd = new BaseData<OrderEvaluationInfo>();
		bd.status = 1;
		bd.data = new MapData<OrderEvaluationInfo>();
		bd.data.feedbackOrderList = lst;
		String url = "https://www.shop-server.example:8090/yhyj/feedback/getMyAllCommentFeedbacks.htm";

		// The order number, the fixed resource value "app" and the member id taken from the
		// UserInfo singleton at call time are sent together.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderNumber", szOrderNum);
		params.put("resource", "app");
		params.put("memberId", UserInfo.Getinstance().id);

		 request.HttpVolleyRequestPost(url, params ,BaseData.class,null , listener);
		
	}
	
	/**
	 * 生成订单评价
	 * @param szOrderNum 订单编号
	 * @param orLst 评价对象数组
	 */
	public void creat(String szOrderNum,List<OrderEvaluationInfoForSubmit> orLst,final NListener<BaseData> listener){

		BaseData<OrderEvaluationInfoForSubmit> bd = new BaseData<OrderEvaluationInfoForSubmit>();
		bd.status = 1;
 
		String url = "https://www.shop-server.example:8090/yhyj/feedback/addCommentFeedBack.htm";
		HashMap<String, String> params = new HashMap<String, String>();
		// Gson turns the whole list into one JSON string sent under the single key "str"; for
		// example, two review objects become a JSON array of two objects. The resource here is
		// "Android", not the "app" used by the list call, and the order number goes under "order".
		Gson gson = new Gson();
		String szStr = gson.toJson(orLst);
		params.put("str", szStr);
		params.put("resource", "Android");
		params.put("order", szOrderNum);
 		request.HttpVolleyRequestPost(url, params ,BaseData.class,null , listener);
		
	}
	
	/**
	 * 上传评价图片 并且提交评价
	 * @param activity 必须
	 * @param orderItemId 订单详情ID
	 * @param szImgPath1 图片路径
	 * @param szImgPath2 图片路径
	 * @param szImgPath3 图片路径
	 * @param szImgPath4 图片路径
	 * @param listener 结果监听
	 */
	public void uploadImg(final Activity activity,String orderItemId,String szImgPath1,String szImgPath2,String szImgPath3,String szImgPath4,final NListener<BaseData> listener){
		BaseData<OrderEvaluationInfoForSubmit> bd = new BaseData<OrderEvaluationInfoForSubmit>();
		bd.status = 1;
		// A new uploader is made for each call from the given activity. It is final so both
		// anonymous callbacks below can reach it to clear its cache.
		final ImageUploader uploader = new ImageUploader(activity);
		uploader
		.setOnResultErrListener(new ImageUploader.OnResultErr() {
			@Override
			public void onResultErr(int key, int resultCode, String data) {
				uploader.clearCache();
				listener.onErrResponse(new VolleyError("图片上传失败"));
			}
		});
		uploader
		.setOnResultOkListener(new ImageUploader.OnResultOk() {
			// The cache is cleared in both branches. Only HTTP 200 parses the body with Gson into
			// a raw BaseData. Any other code builds a BaseData with status 0 and the code appended
			// to msg, for example 500 gives "图片上传失败 code:500". This still goes through onResponse
			// rather than onErrResponse, so callers must check status.
			@Override
			public void onResultOk(int key, int resultCode, String data) {
				uploader.clearCache();
				if (resultCode == HttpURLConnection.HTTP_OK) {
					Gson mGson=new Gson();
					BaseData bd = mGson.fromJson(data, BaseData.class);
					listener.onResponse(bd);
				} else {
					BaseData<OrderEvaluationInfoForSubmit> bd = new BaseData<OrderEvaluationInfoForSubmit>();
					bd.status = 0;
					bd.msg = "图片上传失败 code:" + resultCode;
					listener.onResponse(bd);
				}
			}
		});

        // LinkedHashMap keeps insertion order, so the text fields and the files img1 to img4 are
        // handed to the uploader in the order they are added.
        Map<String, String> map = new LinkedHashMap<String, String>();  
        //String key, File file  
        Map<String, File> files = new LinkedHashMap<String, File>();  
        try{  
        	// With no first image path, the listener gets status 1 and an empty MapData straight
        	// away and the method returns. No uploader request is sent and neither callback fires.
        	if(TextUtils.isEmpty(szImgPath1)){
        		BaseData<OrderEvaluationInfoForSubmit> data = new BaseData<OrderEvaluationInfoForSubmit>();
     			data.status = 1;
     			data.data = new MapData<OrderEvaluationInfoForSubmit>();
     			listener.onResponse(data);
     			return;
        	}
        	
        	Bitmap img1 = BitmapFactory.decodeFile(szImgPath1);
        	files.put("img1", ImageUploader.bitmapTofile(BitmapHelper.compressBitmap(img1)));
        	// The checks are nested: img2 is only considered when img1 exists, img3 only when img2
        	// was added, and so on. A gap stops the chain; for example, paths 1 and 3 set with 2
        	// empty uploads only img1.
        	if(!TextUtils.isEmpty(szImgPath2)){
        		Bitmap img2 = BitmapFactory.decodeFile(szImgPath2);
        		files.put("img2", ImageUploader.bitmapTofile(BitmapHelper.compressBitmap(img2)));
        		if(!TextUtils.isEmpty(szImgPath3)){
        			Bitmap img3 = BitmapFactory.decodeFile(szImgPath3);
        			files.put("img3", ImageUploader.bitmapTofile(BitmapHelper.compressBitmap(img3)));
        			if(!TextUtils.isEmpty(szImgPath4)){
        				Bitmap img4 = BitmapFactory.decodeFile(szImgPath4);
        				files.put("img4", ImageUploader.bitmapTofile(BitmapHelper.compressBitmap(img4)));
        			}
        		}
        	}


        }catch(IOException e){  
            // After an IOException the trace is printed and the method goes on to post. The
            // request then carries only the files added before the exception.
            e.printStackTrace();  
        }  
        
        String url = "https://www.shop-server.example:8090/yhyj/feedback/uploadImg.htm";
        
		// The URL must be set before post. orderItemId is the only text field, and post sends it
		// together with the collected files, whose results reach the callbacks registered above.
		uploader.setUrl(url);
		map.put("orderItemId", orderItemId);
		uploader.post(map, files);
		
	}
}
