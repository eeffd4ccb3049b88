/*
 * Sends the shop app's catalogue requests: banner ads, today's flash sale, second-level
 * categories, paged brand and product lists, product details, comments and top-level categories.
 * Each method builds a string-to-string parameter map and passes it to the shared
 * HttpVolleyRequest's HttpVolleyRequestPost, along with an endpoint URL, BaseData.class and the
 * caller's NListener. The paged calls take pageNo from the caller and fix pageSize at 15. All
 * methods return void and hand the listener on for the result. The class extends AndroidTestCase,
 * although its request methods are ordinary public methods with no call-order requirement.
 */
package com.bm.yinghaoyongjia.logic.project;

import android.test.AndroidTestCase;
import android.util.Log;

import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.BrandInfo;
import com.bm.yinghaoyongjia.logic.dao.ClassifyData;
import com.bm.yinghaoyongjia.logic.dao.DataHead;
import com.bm.yinghaoyongjia.logic.dao.DataHome;
import com.bm.yinghaoyongjia.logic.dao.DetailsInfo;
import com.bm.yinghaoyongjia.logic.dao.MapData;
import com.bm.yinghaoyongjia.logic.dao.MessageInfo;
import com.bm.yinghaoyongjia.logic.dao.Page;
import com.bm.yinghaoyongjia.logic.dao.ProducetInfo;
import com.bm.yinghaoyongjia.logic.dao.ProductData;
import com.bm.yinghaoyongjia.logic.dao.viewPagerData;
import com.bm.yinghaoyongjia.utils.http.HttpVolleyRequest;
import com.bm.yinghaoyongjia.utils.http.NListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 项目服务器接口请求
 */
public class ProjectManager  extends AndroidTestCase  {
	/**
	 * One request helper, built with the application instance and the flag false, is shared by
	 * every method here, so all calls go through the same object. It is typed with BaseData, which
	 * matches the response class each call passes.
	 */
	HttpVolleyRequest request =new HttpVolleyRequest<BaseData>(ApplicationEx.getInstance(),false);

	/**
	 * Empty test method. Because it is public and its name starts with test, a JUnit 3 runner for
	 * this AndroidTestCase subclass would run it, and it does nothing.
	 */
	public void testAndroidTestCaseSetupProperly(){}
	
	/** 
	 * 轮播广告
	 * productId：商品id
	brandId：品牌id
	 */
	public void  headViewPagerAd(final NListener<BaseData>listener){
		//假数据
		BaseData db = new BaseData();
		db.status = 1;
		db.data = new MapData();
		db.data.advertisementList = new ArrayList<viewPagerData>();
		viewPagerData data = new viewPagerData();
		data.imgApp = "http://img3.imgtn.bdimg.com/it/u=1293564423,1549491162&fm=21&gp=0.jpg";
		data.brandId = 1;//品牌id，只有是品牌广告时显示
		data.productId = 0;//商品id，只有是商品广告时显示
		db.data.advertisementList.add(data);
		db.data.advertisementList.add(data);
		db.data.advertisementList.add(data);
		db.data.advertisementList.add(data);
		
		//下边是真数据
		System.out.println("headViewPagerAd");
		String url ="https://www.shop.example:8090/yhyj/advertisement/getAllAdvertisements.htm";
		// The map stays empty, so this POST carries no form fields.
		Map<String,String> params = new HashMap<>();
		// The fourth argument is always null in this class. BaseData.class names the type the
		// response is parsed into, and the listener receives the outcome.
		request.HttpVolleyRequestPost(url, params, BaseData.class,null,listener);
	}

	/**
	 * 今日抢购
	 */
	public void  headProductList(final NListener<BaseData>listener){
        //假数据       
		BaseData db = new BaseData();
		db.status = 1;
		db.data = new MapData();
		db.data.hotAdvertisementList = new ArrayList<DataHead>();
		DataHead data  = new DataHead();
		data.imgApp = "http://img3.imgtn.bdimg.com/it/u=1293564423,1549491162&fm=21&gp=0.jpg";
		data.productName = "测试商品"; //名称
		data.price = "100";//商品价格
		data.remotePrice = "150"; //市场价
		data.status = 1;//销售状态
		data.crazyCount = "500";//销售量
		data.productId = "2";//商品id
		db.data.hotAdvertisementList.add(data);
		db.data.hotAdvertisementList.add(data);
		db.data.hotAdvertisementList.add(data);
		db.data.hotAdvertisementList.add(data);
		
		//下边是 真数据
		String url ="https://www.shop.example:8090/yhyj/advertisement/getAllHotAdvertisement.htm";
		// No parameters are added; the endpoint is called with an empty form.
		Map<String,String> params = new HashMap<>();
		request.HttpVolleyRequestPost(url, params, BaseData.class,null,listener);
	}
	
	/**
	 * 二级商品分类
	 */
	public void  headNaiZhi(final NListener<BaseData>listener){
       //假数据       
			BaseData db = new BaseData();
			db.status = 1;
			db.data = new MapData();
			db.data.productTypeWithTwoList = new ArrayList<ClassifyData>();
			ClassifyData data  = new ClassifyData();
			data.imgApp="http://img2.imgtn.bdimg.com/it/u=640146448,3059473960&fm=21&gp=0.jpg"; //二级分类图片
			data.typeName = "纸尿裤"; //二级分类名称
			db.data.productTypeWithTwoList.add(data);
			db.data.productTypeWithTwoList.add(data);
		
			//下边是 真数据	
			String url ="https://www.shop.example:8090/yhyj/productType/getProductType.htm";
			// Again no parameters, so the server decides which second-level categories come back.
			Map<String, String> params = new HashMap<>();
			request.HttpVolleyRequestPost(url, params, BaseData.class,null,listener);

		}
	
	
		/** 首页促销品牌列表*/
	public void  homePagerBrandList(final int pageno,final NListener<BaseData>listener){
       //假数据       
		BaseData db = new BaseData();
		db.status = 1;
		db.data = new MapData();
		db.data.brandList = new ArrayList<DataHome>();
		DataHome data = new DataHome();
		data.imgApp = "http://img2.imgtn.bdimg.com/it/u=640146448,3059473960&fm=21&gp=0.jpg"; //品牌代表图
		data.leaveDate = "32001351";  // 剩余时间
		data.brandPrice = "100"; //品牌价格（最大商品价格）
		data.description = "sadsad";//品牌描述
		data.id = "3";//品牌id
		db.data.brandList.add(data);
		db.data.brandList.add(data);
		db.data.brandList.add(data);
		db.data.brandList.add(data);
		
		//下边是 真数据	
		String url ="https://www.shop.example:8090/yhyj/brand/getAllBrand.htm";
		Map<String, String> params = new HashMap<>();
		// Converts the int page number to its decimal text, for example 3 becomes "3", because the
		// map only holds strings.
		params.put("pageNo", pageno+"");
    	// Page size is fixed at 15 here and in the other paged calls in this class.
    	params.put("pageSize", "15");
		request.HttpVolleyRequestPost(url, params, BaseData.class,null,listener);
	}
	
	/*
	品牌列表点击进入品牌详情*/
	public void  brandLst(final int pageindex,final String szBrandId,final NListener<BaseData>listener){
       //假数据       
		BaseData db = new BaseData();
		db.status =1;
		db.data = new MapData();
		db.data.brand = new BrandInfo();
		db.data.brand.brandName = "水之密语";//品牌名称
		db.data.brand.description = "水之密语特价";//品牌描述
		db.data.brand.brandPrice = "100";//品牌特价
		db.data.brand.imgApp = "http://img2.imgtn.bdimg.com/it/u=640146448,3059473960&fm=21&gp=0.jpg"; //品牌代表图
		db.data.brand.secondDiff = 630005221L;//下架时间
		db.data.brand.productList = new ArrayList<ProductData>();
		ProductData data = new ProductData();
		data.productName = "【官方授权】  Guerisson奇迹马油霜，韩国乐天";//商品名称
		data.price = "100";//商品特惠价
		data.remotePrice = "150";//商品市场价格
		data.discount = 0.05; //商品 特惠
		data.img1App = "http://img2.imgtn.bdimg.com/it/u=640146448,3059473960&fm=21&gp=0.jpg";//商品展示图
		db.data.brand.productList.add(data);
		db.data.brand.productList.add(data);
		db.data.brand.productList.add(data);
		db.data.brand.productList.add(data);
		db.data.brand.productList.add(data);
		db.data.brand.productList.add(data);
		
		//下边是 真数据	
		String url ="https://www.shop.example:8090/yhyj/appOrWeb/getBrand.htm";
		// brandId is put into the map unchanged, so the string the caller passes is exactly what
		// is sent.
		Map<String,String> params = new HashMap<String,String>();
		params.put("pageSize", "15");
		params.put("pageNo",pageindex+"");
		// The brand to show comes from the caller as a string and is not checked here.
		params.put("brandId",szBrandId);
		request.HttpVolleyRequestPost(url, params, BaseData.class,null,listener);
	}
	/*
	品牌详情。分类列表*/
	public void  procuctList(final int pageindex,final String producttypeName,final NListener<BaseData>listener){
       //假数据       
		BaseData db = new BaseData();
		db.status =1;
		db.data = new MapData();
		db.data.productType = new ProducetInfo();
		db.data.productType.imgApp ="http://img2.imgtn.bdimg.com/it/u=640146448,3059473960&fm=21&gp=0.jpg"; //分类代表图
		db.data.productType.typeName ="奶粉专区";
		db.data.productType.productList = new ArrayList<ProductData>();
		ProductData data = new ProductData();
		data.productName = "【官方授权】  Guerisson奇迹马油霜，韩国乐天";//商品名称
		data.price = "100";//商品特惠价
		data.remotePrice = "150";//商品市场价格
		data.discount = 0.5; //商品 特惠
		data.img1App = "http://img2.imgtn.bdimg.com/it/u=640146448,3059473960&fm=21&gp=0.jpg";//商品展示图
		db.data.productType.productList.add(data);
		db.data.productType.productList.add(data);
		db.data.productType.productList.add(data);
		db.data.productType.productList.add(data);
		db.data.productType.productList.add(data);
		db.data.productType.productList.add(data);
		
		//下边是 真数据
		Log.i("tester", "producttypeName:"+producttypeName);
		// Calling equals on the literal keeps this test null-safe. A null producttypeName falls
		// through to the normal category request instead of throwing.
		if("套餐专区".equals(producttypeName)){
			Log.i("tester", 1+"");
			// The set-meal category uses a different endpoint with the same three parameters. For
			// example, page 2 sends pageSize 15, pageNo "2" and that category name to
			// getAllSetMeal instead of getProductTypes.
			procuctListType(pageindex, producttypeName, listener);
			// Returning here ensures only one request, and so one listener callback, is started
			// for the set-meal case.
			return;
		}
		String url ="https://www.shop.example:8090/yhyj/appOrWeb/getProductTypes.htm";
		Map<String,String> params = new HashMap<String,String>();
		params.put("pageSize", "15");
		params.put("pageNo",pageindex+"");
		// The category is identified by its name, not an id. The same name string selects the
		// branch above and is sent to the server.
		params.put("productTypeName",producttypeName);
		request.HttpVolleyRequestPost(url, params, BaseData.class,null,listener);
	}
	
	/*
	套餐列表*/
	public void  procuctListType(final int pageindex,final String producttypeName,final NListener<BaseData>listener){
		//下边是 真数据
		String url ="https://www.shop.example:8090/yhyj/app/getAllSetMeal.htm";
		Map<String,String> params = new HashMap<String,String>();
		params.put("pageSize", "15");
		params.put("pageNo",pageindex+"");
		// The category name is still sent even though this endpoint only serves the set-meal
		// category reached from procuctList.
		params.put("productTypeName",producttypeName);
		request.HttpVolleyRequestPost(url, params, BaseData.class,null,listener);
	}
	/*商品详情*/
	public void  productDetails(final String id,final int type,final NListener<BaseData>listener){
       //假数据       
				BaseData db = new BaseData();
				db.status = 1;
				db.data = new MapData();
				db.data.productById = new DetailsInfo();
				db.data.productById.brandId = "";
				db.data.productById.buyCount = "";
				db.data.productById.clickCount = "";
				db.data.productById.createDate = "";
				String description = "<body>" + "nice"
						+ "<" +" img src=\"http://img4.imgtn.bdimg.com/it/u=1447993143,790752799&fm=21&gp=0.jpg\" alt=\"\" width=\"100%\" />" + "<" + " img src=\"http://img4.imgtn.bdimg.com/it/u=1447993143,790752799&fm=21&gp=0.jpg\" alt=\"\" width=\"100%\" />" + "</body>";
				db.data.productById.descriptionApp = description;//商品描述（app）
				db.data.productById.descriptionWeb = "";//商品描述（web）
				db.data.productById.discount = 0.5;//商品特惠（品牌中的商品12）
				db.data.productById.downDate = 954741L;//下架时间
				db.data.productById.freeProduct=  "0";//是否是月赚商品  0否，1是
				db.data.productById.id = "2";//商品id
				db.data.productById.img1App = "http://img4.imgtn.bdimg.com/it/u=1447993143,790752799&fm=21&gp=0.jpg";//商品图片 （app）
				db.data.productById.img1Web = "http://img4.imgtn.bdimg.com/it/u=1447993143,790752799&fm=21&gp=0.jpg";//商品图片（web）
				db.data.productById.img2App = "";//商品图片（app）
				db.data.productById.img2Web = "";//商品图片（web）
				
				
				db.data.productById.img3App ="";//商品图片（app）
				db.data.productById.img3Web = "";//商品图片（web）
				db.data.productById.img4App = "";//商品图片（app）
				db.data.productById.img4Web = "";//商品图片（web）
				
				db.data.productById.imgList = new ArrayList<String>();
				db.data.productById.imgList.add("http://img4.imgtn.bdimg.com/it/u=1447993143,790752799&fm=21&gp=0.jpg");
				db.data.productById.imgList.add("http://img4.imgtn.bdimg.com/it/u=1447993143,790752799&fm=21&gp=0.jpg");
				db.data.productById.imgList.add("http://img4.imgtn.bdimg.com/it/u=1447993143,790752799&fm=21&gp=0.jpg");
				
		//下边是 真数据
		String url ="https://www.shop.example:8090/yhyj/product/getProductById.htm";
		Map<String,String> params = new HashMap<String,String>();
		// The product id is passed as a string unchanged, and type is converted from int to text
		// on the next line.
		params.put("id",id);
		params.put("type",type+"");
		//然后内部去获取参数：status=1 上架，status=2下架
		params.put("status", 1+"");
		
		// Logs the whole map, for example containing id=2, type=0 and status=1, before the request
		// goes out.
		Log.i("tester","params:"+params.toString());
		request.HttpVolleyRequestPost(url, params, BaseData.class,null,listener);
	}
	/*商品评论列表*/
	public void  productAssessRequest(final String id,final int type,final String resouce,final int pageno,final NListener<BaseData>listener){
		       //假数据       
				BaseData db = new BaseData();
				db.status = 1;
				db.data = new MapData();
				db.page = new Page();
				db.page.totalCount = 5;
				db.data.feedbackList = new ArrayList<MessageInfo>();
				MessageInfo data = new MessageInfo();
				data.img1 = "http://img2.imgtn.bdimg.com/it/u=640146448,3059473960&fm=21&gp=0.jpg";
				data.img2 = "http://img2.imgtn.bdimg.com/it/u=640146448,3059473960&fm=21&gp=0.jpg";
				data.img3 = "http://img2.imgtn.bdimg.com/it/u=640146448,3059473960&fm=21&gp=0.jpg";
				data.img4 = "http://img2.imgtn.bdimg.com/it/u=640146448,3059473960&fm=21&gp=0.jpg";
				data.phone = "13800000000";//手机号
				data.createDate = "2015-06-02 14:02:16.0";//评论日期（字符串）
				data.content = "ksjdljwlejiodklsjfojwerfsd skjdfowe"; //评论内容
				db.data.feedbackList.add(data);
				db.data.feedbackList.add(data);
				db.data.feedbackList.add(data);
				db.data.feedbackList.add(data);
 
				//下边是 真数据	
				String url ="https://www.shop.example:8090/yhyj/feedback/getAllCommentFeedbacks.htm";
				Map<String, String> params = new HashMap<String, String>();
				// The parameter named resouce is sent under the key resource. The product id and
				// the type, converted to text, identify which comments to list.
				params.put("id",id);
				params.put("resource",resouce);
				params.put("type",type+"");
				params.put("pageNo",pageno+"");
				// Comment pages use the same fixed size of 15 as the catalogue lists.
				params.put("pageSize","15");
				request.HttpVolleyRequestPost(url, params, BaseData.class,null,listener);
	}
	
	
	/**
	 * Fetches the parent-level product types. Unlike the other methods it has no preparation step
	 * and no parameters.
	 */
	public void getProductType(final NListener<BaseData> listener){
		String url ="https://www.shop.example:8090/yhyj/productType/getProductTypeParent.htm";
		Map<String, String> params = new HashMap<String, String>();
		
		// With the empty map this is a bare POST to the parent-type endpoint.
		request.HttpVolleyRequestPost(url, params, BaseData.class,null,listener);
	}
	
	
	
}
