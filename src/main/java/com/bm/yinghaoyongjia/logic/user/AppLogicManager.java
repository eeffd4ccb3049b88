/*
 * Asks the server for app-level data through one shared HttpVolleyRequest. checkUpdate posts the
 * current version string to the version-check endpoint, and getAppBaseInfo posts an empty map to
 * the base-information endpoint. Neither method returns a value: the caller's listener is passed
 * straight to the request and receives the outcome.
 */
package com.bm.yinghaoyongjia.logic.user;

import android.test.AndroidTestCase;

import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.logic.dao.AppInfo;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.MapData;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.http.HttpVolleyRequest;
import com.bm.yinghaoyongjia.utils.http.NListener;

import java.util.HashMap;

/**
 * 用户模块
 */
public class AppLogicManager extends AndroidTestCase
{
	/**
	 * Built once per manager with the application-wide instance and shared by both calls; the
	 * false flag is passed through as is.
	 */
	HttpVolleyRequest request = new HttpVolleyRequest<BaseData>(
			ApplicationEx.getInstance(), false);

	/**
	 * 版本检测
	 */
	public void checkUpdate(final NListener<BaseData> listener)
	{
		BaseData bd = new BaseData<>();

		bd.status = 1;
		bd.data = new MapData<>();
		bd.data.versionUrl = "http://203.0.113.10:8888/yhyj/download/YingHaoYongJia.apk";

		String url = "https://www.shop-server.example:8090/yhyj/app/checkVersion.htm";
		HashMap<String, String> params = new HashMap<String, String>();
		// The only parameter is the version string from CommentUtils, sent under the key
		// versionCode.
		params.put("versionCode", CommentUtils.getVersionNameNum());
		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				listener);
	}

	/**
	 * 基本信息
	 */
	public void getAppBaseInfo(final NListener<BaseData> listener)
	{
		BaseData bd = new BaseData<>();

		bd.status = 1;
		bd.data = new MapData<>();
		bd.data.protectProductInstruction = new AppInfo();
		bd.data.protectProductInstruction.charge = "0";
		bd.data.protectProductInstruction.freeCharge = "100";
		bd.data.protectProductInstruction.id = "1";

		String url = "https://www.shop-server.example:8090/yhyj/protectProductInstruction/getProtectProductInstruction.htm";
		// Sent empty, because this endpoint takes no parameters from the app.
		HashMap<String, String> params = new HashMap<String, String>();
		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				listener);
	}


}
