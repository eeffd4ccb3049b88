/*
 * Keeps one process-wide stack of live activities in the order they were added. getAppManager
 * creates the single instance on first use, under the class lock, so the top of the stack is
 * always the most recently added activity.
 */
package com.bm.yinghaoyongjia;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈：按创建顺序保存界面，currentActivity()返回的是当前的activity
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 当前界面（栈顶） **/
	public Activity currentActivity() {
		// Throws NoSuchElementException when no activity is registered.
		return activityStack.lastElement();
	}

	/** 结束当前界面，立即出栈 **/
	public void finishActivity() {
		// Removes the top activity before finishing it. Throws EmptyStackException on an empty
		// stack.
		activityStack.pop().finish();
	}
}
