/*
 * Keeps every Activity that registers itself in one process-wide stack, so appExit can close them
 * all with the newest first.
 */
package com.zalleno.ifs.android;

import java.util.Stack;

import android.app.Activity;

/**
 * 应用中打开的Activity的栈，退出应用时全部关闭
 */
public class AppManager {
	/**
	 * Created lazily on the first getAppManager call, and the synchronized getter makes sure only
	 * one instance is ever made.
	 */
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 退出应用：关闭所有Activity
	 */
	public void appExit() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
