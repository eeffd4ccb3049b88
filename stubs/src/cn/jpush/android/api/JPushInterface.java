/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api.JPushInterface); the push service cannot
 * be had here. It keeps the state the app's calls set (debug mode, stopped or not, the alias) and
 * delivers no messages.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean debugMode;
	private static boolean initialized;
	private static boolean stopped;
	private static String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		// Answers success at once; JPush reports results asynchronously.
		if (callback != null) {
			callback.gotResult(0, newAlias, null);
		}
	}
}
