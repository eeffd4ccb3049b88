/*
 * Wraps the shipping-address endpoints: add, update, delete, fetch one by id, list by page, fetch
 * and set the default, and fetch the area list. Each method builds a map of string parameters and
 * posts it through the one shared HttpVolleyRequest, and the outcome goes to the caller's
 * NListener. add, lst, defaultAddress and defaultSet read memberId from the UserInfo singleton.
 * update, delete and detail identify the address by its id alone. The empty test method lets the
 * class run as an AndroidTestCase.
 */
package com.bm.yinghaoyongjia.logic.user;

import android.test.AndroidTestCase;

import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.logic.dao.AddressInfo;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.MapData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.utils.http.HttpVolleyRequest;
import com.bm.yinghaoyongjia.utils.http.NListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收货地址管理
 * 
 */
public class UserAddressManager extends AndroidTestCase
{
	/**
	 * Built once per manager with the application-wide instance and shared by every address
	 * request.
	 */
	HttpVolleyRequest request = new HttpVolleyRequest<BaseData>(
			ApplicationEx.getInstance(), false);

	/**
	 * 测试简单的Android案例
	 */
	public void testAndroidTestCaseSetupProperly()
	{
	}

	/**
	 * 添加
	 * 
	 * @param areaId
	 *            区域
	 * @param idCard
	 *            身份证
	 * @param receiveAddress
	 *            详细地址
	 * @param receiveName
	 *            联系人
	 * @param receivePhone
	 *            电话
	 * @param listener
	 */
	public void add(String areaId, String idCard, String receiveAddress,
			String receiveName, String receivePhone,
			NListener<BaseData> listener)
	{
		BaseData itm = new BaseData<>();

		itm.status = 1;
		itm.msg = "";

		String url = "https://www.shop-server.example:8090/yhyj/receiveAddress/add.htm";
		HashMap<String, String> params = new HashMap<String, String>();
		// The new address is attached to whichever member id the UserInfo singleton holds at call
		// time.
		params.put("memberId", UserInfo.Getinstance().id);
		params.put("areaId", areaId);
		params.put("idCard", idCard);
		params.put("receiveAddress", receiveAddress);
		params.put("receiveName", receiveName);
		// All five values go in as given; HashMap stores a null argument as a null value.
		params.put("receivePhone", receivePhone);

		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				listener);
	}

	/**
	 * 更新
	 * 
	 * @param szUpdateId
	 * @param areaId
	 * @param idCard
	 * @param receiveAddress
	 * @param receiveName
	 * @param receivePhone
	 * @param listener
	 */
	public void update(String szUpdateId, String areaId, String idCard,
			String receiveAddress, String receiveName, String receivePhone,
			NListener<BaseData> listener)
	{
		BaseData itm = new BaseData<>();

		itm.status = 1;
		itm.msg = "";

		String url = "https://www.shop-server.example:8090/yhyj/receiveAddress/updateReceiveAddress.htm";
		HashMap<String, String> params = new HashMap<String, String>();

		// The address to change is named only by its id, and no memberId is sent, unlike add.
		params.put("id", szUpdateId);
		params.put("areaId", areaId);
		params.put("idCard", idCard);
		params.put("receiveAddress", receiveAddress);
		params.put("receiveName", receiveName);
		params.put("receivePhone", receivePhone);

		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				listener);
	}

	/**
	 * 删除
	 * 
	 * @param szItemId
	 * @param listener
	 */
	public void delete(String szItemId, NListener<BaseData> listener)
	{
		BaseData itm = new BaseData<>();

		itm.status = 1;
		itm.msg = "";

		String url = "https://www.shop-server.example:8090/yhyj/receiveAddress/delete.htm";
		HashMap<String, String> params = new HashMap<String, String>();

		// Only the address id is sent; the member is not checked on this side.
		params.put("id", szItemId);

		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				listener);
	}

	public void detail(String szItemId, NListener<BaseData> listener)
	{
		BaseData itm = new BaseData<>();
		
		itm.status = 1;
		itm.msg = "";

		itm.data = new MapData<AddressInfo>();

		itm.data.receiveAddressById = new AddressInfo();
		itm.data.receiveAddressById.receiveName = "张三";
		itm.data.receiveAddressById.receivePhone = "13900000001";
		itm.data.receiveAddressById.idCard = "34331415111";
		itm.data.receiveAddressById.receiveAddress = "示例街 306";
		itm.data.receiveAddressById.areaName = "北京市朝阳区";
		itm.data.receiveAddressById.areaId = 1;

		String url = "https://www.shop-server.example:8090/yhyj/receiveAddress/getReceiveAddressById.htm";
		HashMap<String, String> params = new HashMap<String, String>();

		// The single address is looked up by its id alone.
		params.put("id", szItemId);

		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				listener);
	}
	
	

	/**
	 * 获取地址列表
	 * 
	 * @param listener
	 */
	public void lst(int pageIndex, 
			final NListener<BaseData> listener)
	{
		List<AddressInfo> lst = new ArrayList<AddressInfo>();
		AddressInfo itm = new AddressInfo();
		itm.receiveName = "张1";
		itm.receivePhone = "12345678912";
		itm.fullReceiveAddress = "北京市西城区东区3路";
		itm.isDefault = 0;
		itm.id =1;
		lst.add(itm);

		AddressInfo itm2 = new AddressInfo();
		itm2.receiveName = "张2";
		itm2.receivePhone = "12345678912";
		itm2.fullReceiveAddress = "北京市西城区东区3路";
		itm2.isDefault = 1;
		itm2.id =1;
		lst.add(itm2);

		AddressInfo itm3 = new AddressInfo();
		itm3.receiveName = "张3";
		itm3.receivePhone = "12345678912";
		itm3.fullReceiveAddress = "北京市西城区东区3路";
		itm3.isDefault = 0;
		itm3.id =1;
		lst.add(itm3);

		BaseData data = new BaseData<>();

		data.status = 1;
		data.msg = "";

		data.data = new MapData<AddressInfo>();
		data.data.receiveAddressList = lst;

		String url = "https://www.shop-server.example:8090/yhyj/receiveAddress/getAllReceiveAddress.htm";
		HashMap<String, String> params = new HashMap<String, String>();
		
		// The list is scoped to the current member from UserInfo.
		params.put("memberId", UserInfo.Getinstance().id);
		// pageIndex is sent as pageNo with a fixed page size of 15, the same page size the
		// favourites list uses.
		params.put("pageNo", pageIndex+"");
		params.put("pageSize", "15");

		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				listener);
	}

	/**
	 * 默认地址
	 * 
	 * @param listener
	 */
	public void defaultAddress(final NListener<BaseData> listener)
	{
		BaseData itm = new BaseData<>();

		itm.status = 1;
		itm.msg = "";

		itm.data = new MapData<AddressInfo>();
		itm.data.defaultAddress = new AddressInfo();
		itm.data.defaultAddress.areaName = "北京市 朝阳区 示例街 96号 306";
		itm.data.defaultAddress.receiveName = "hdgwe";
		itm.data.defaultAddress.receivePhone = "13900000002";

		String url = "https://www.shop-server.example:8090/yhyj/receiveAddress/getDefaultReceiveAddress.htm";
		HashMap<String, String> params = new HashMap<String, String>();

		// The default is looked up per member, so memberId is the only parameter.
		params.put("memberId", UserInfo.Getinstance().id);

		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				listener);
	}

	public void defaultSet(String szItemId, final NListener<BaseData> listener)
	{
		BaseData itm = new BaseData<>();

		itm.status = 1;
		itm.msg = "";

		// Setting the default posts to update.htm with just the address id and member id. The full
		// edit in update() posts to updateReceiveAddress.htm, so the two URLs must not be swapped.
		String url = "https://www.shop-server.example:8090/yhyj/receiveAddress/update.htm";
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("id", szItemId);
		// The member id is sent together with the address id, unlike update and delete.
		params.put("memberId", UserInfo.Getinstance().id);

		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				listener);
	}
	
	public void areaList(final NListener<BaseData> listener)
	{
		BaseData itm = new BaseData<>();

		itm.status = 1;

		String url = "https://www.shop-server.example:8090/yhyj/area/levelThreeArea.htm";
		// The map stays empty, so the whole area list is named by the URL alone.
		HashMap<String, String> params = new HashMap<String, String>();
		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				listener);
	}

}
