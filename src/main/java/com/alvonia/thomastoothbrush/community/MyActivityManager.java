/*
 * One shared registry of open activities, so finishAllActivity can finish all of them at once.
 * Each activity counts only if it was added with addActivity, and it must be removed with
 * removeActivity to drop out.
 */
package com.alvonia.thomastoothbrush.community;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的界面列表, 用于一次关闭所有界面
 */
public class MyActivityManager {

	private static final MyActivityManager instance = new MyActivityManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyActivityManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivity() {
		// Loops over a copy, so removeActivity can change the list while the loop runs without
		// breaking it.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
