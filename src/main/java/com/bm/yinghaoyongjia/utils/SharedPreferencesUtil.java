/*
 * Thin wrapper over one private SharedPreferences file chosen by name. Reads return an empty
 * string for missing keys, and saveString writes synchronously with commit.
 */
package com.bm.yinghaoyongjia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字存取的字符串配置，没有的键返回""
 */
public class SharedPreferencesUtil {

	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getStringByKey(String key) {
		return sp.getString(key, "");
	}

	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
