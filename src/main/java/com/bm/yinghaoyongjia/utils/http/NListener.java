/*
 * Callback pair for HttpVolleyRequest. Each request ends in one call to one of the two methods, on
 * the main thread.
 */
package com.bm.yinghaoyongjia.utils.http;

import com.android.volley.VolleyError;

/**
 * 网络请求回调：onResponse收到解析后的返回数据，onErrResponse收到网络或解析错误
 */
public interface NListener<T> {

	void onResponse(T data);

	void onErrResponse(VolleyError error);
}
