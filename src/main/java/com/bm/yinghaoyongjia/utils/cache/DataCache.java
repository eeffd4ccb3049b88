/*
 * File-backed string cache with one shared instance per absolute directory path. Each key maps to
 * a file named after the key's hashCode, so keys with equal hash codes use the same file. put
 * overwrites that file in UTF-8, and getAsString reads it whole, returning null when it is missing
 * or unreadable.
 */
package com.bm.yinghaoyongjia.utils.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON缓存：每个键一个文件，内容为请求返回的JSON字符串
 */
public class DataCache {

	private static final Map<String, DataCache> instances = new HashMap<String, DataCache>();
	private final File dir;

	private DataCache(File dir) {
		this.dir = dir;
	}

	public static synchronized DataCache get(File dir) {
		DataCache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new DataCache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		// Creates the directory on demand. Write failures are only printed, so put never throws an
		// IOException.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 没有缓存时返回null **/
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				byte[] buffer = new byte[(int) f.length()];
				int n = 0;
				// read may return fewer bytes than requested, so the loop keeps reading until the
				// buffer sized to the file is full.
				while (n < buffer.length) {
					n += in.read(buffer, n, buffer.length - n);
				}
				return new String(buffer, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
