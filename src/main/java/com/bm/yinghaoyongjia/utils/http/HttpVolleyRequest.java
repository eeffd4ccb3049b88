/*
 * Sends a form POST through the shared Volley queue and decodes the JSON reply with Gson into
 * parentClass, or into parentClass parameterized by class1. Parsing runs on a Volley worker thread
 * and delivery on the main thread. When isCache is set, each parsed reply's JSON is saved under
 * the URL plus the params, and a later failed request is answered from that saved JSON if it still
 * parses.
 */
package com.bm.yinghaoyongjia.utils.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.utils.cache.DataCache;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Volley表单POST请求，返回的JSON用Gson解析成parentClass（class1不为空时为parentClass&lt;class1&gt;）。
 * 解析成功的返回不论status都交给onResponse，网络和解析错误交给onErrResponse。
 * isCache为true时保存返回的JSON，网络失败时用缓存的JSON。
 */
public class HttpVolleyRequest<T> {

	private final boolean isCache;
	private final Gson mGson = new Gson();

	public HttpVolleyRequest(Context context, boolean isCache) {
		this.isCache = isCache;
	}

	public void HttpVolleyRequestPost(String url, final Map<String, String> params,
			Class<T> parentClass, Class<?> class1, final NListener<T> listener) {
		// Example: BaseData with class1 X gives the type BaseData<X>; a null class1 uses
		// parentClass as is.
		final Type type = class1 == null ? parentClass
				: TypeToken.getParameterized(parentClass, class1).getType();
		// The key is the URL followed by the map's toString, so it depends on the map's iteration
		// order. The same params in a different order produce a different key.
		final String cacheKey = url + params;
		Request<T> request = new Request<T>(Request.Method.POST, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error listener runs on the main thread, so the cache read and the fallback
				// parse happen there. A cached reply reaches onResponse like fresh data.
				String json = isCache ? getCache().getAsString(cacheKey) : null;
				if (json != null) {
					try {
						listener.onResponse(mGson.<T>fromJson(json, type));
						return;
					} catch (JsonSyntaxException e) {
						// 缓存不可用，按网络错误处理
					}
				}
				listener.onErrResponse(error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			protected Response<T> parseNetworkResponse(NetworkResponse response) {
				try {
					String json = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
					T data = mGson.fromJson(json, type);
					// Gson returns null for an empty body, and that is turned into a parse error.
					if (data == null) {
						return Response.error(new ParseError(response));
					}
					// Only replies that parse are cached, so a body that fails to parse never
					// replaces a good saved copy.
					if (isCache) {
						getCache().put(cacheKey, json);
					}
					return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				} catch (JsonSyntaxException e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(T response) {
				listener.onResponse(response);
			}
		};
		// 提交订单等请求不能重发
		request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Volley's own HTTP cache is turned off; saved replies go only through DataCache.
		request.setShouldCache(false);
		// RequestManager.init must have run first, otherwise the queue is null.
		RequestManager.getRequestQueue().add(request);
	}

	private DataCache getCache() {
		return ApplicationEx.getInstance().getJsonCache();
	}
}
