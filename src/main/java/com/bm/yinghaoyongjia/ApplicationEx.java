/*
 * Sets up process-wide services when the app starts: onCreate runs init, which builds the request
 * queue, an image loader with an in-memory bitmap cache, a JSON disk cache, push messaging and
 * toast settings. Other code reaches these through getInstance and getJsonCache.
 */
package com.bm.yinghaoyongjia;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.toolbox.ImageLoader;
import com.bm.yinghaoyongjia.cache.BitmapLruCache;
import com.bm.yinghaoyongjia.utils.ToastMgr;
import com.bm.yinghaoyongjia.utils.cache.DataCache;
import com.bm.yinghaoyongjia.utils.http.RequestManager;

import java.io.File;

public class ApplicationEx extends Application {

	public ImageLoader mImageLoader;
	public static final boolean isDebug = true;
	static ApplicationEx instance = null;

	// JSON缓存
	private DataCache jsonCache;

	public int freePrise = 0; // 优惠价格

	/**
	 * This divides the memory class in megabytes before the result is scaled to bytes, so integer
	 * division truncates whole megabytes: a 64 MB class gives 8 MB (8388608 bytes), and a 20 MB
	 * class gives 2 MB rather than 2.5.
	 */
	private final int RATE = 8;

	public ApplicationEx() {
		super();
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	/**
	 * app初始化
	 */
	private void init() {
		// 初始化请求队列
		RequestManager.init(this);
		// 设置图片加载缓存
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// 使用了可用内存的八分之一来作为内存缓存
		int cacheSize = 1024 * 1024 * (am.getMemoryClass() / RATE);
		// 图片加载缓存
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), new BitmapLruCache(cacheSize));

		// JSON缓存
		File jsonCacheFile = new File(Environment.getExternalStorageDirectory() + "/Yinghaoyongjia/jsonCache/");
		// The directory and any missing parents are created before DataCache.get opens it.
		if (!jsonCacheFile.exists()) {
			jsonCacheFile.mkdirs();
		}
		jsonCache = DataCache.get(jsonCacheFile);

		// 设为true开启收集日志
		JPushInterface.setDebugMode(true);

		// 设置激光推送Api
		JPushInterface.init(this);

		// This is checked after JPushInterface.init, so push delivery that was stopped earlier is
		// turned back on each time onCreate runs.
		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		}

		// 初始化吐司配置
		ToastMgr.init(this);
	}

	public DataCache getJsonCache() {
		return jsonCache;
	}

	/**
	 * Returns the object the constructor recorded, and creates and initialises one only if none
	 * exists.
	 */
	public static synchronized ApplicationEx getInstance() {
		if (instance == null) {
			instance = new ApplicationEx();
			instance.onCreate();
		}
		return instance;
	}

}
