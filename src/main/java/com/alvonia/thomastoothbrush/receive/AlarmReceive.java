/*
 * Handles the alarm broadcast. On the matching action it builds a notification and posts it under
 * a fixed ID, so each new alarm replaces the earlier notification. If a task of this package is
 * found, the notification gets a pending intent that opens ThomasActivity. Otherwise the app's
 * launch activity is started directly and the notification has no content intent.
 */
package com.alvonia.thomastoothbrush.receive;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.community.ThomasActivity;

import java.util.List;

/**
 * 闹钟广播接收器
 * 
 */
public class AlarmReceive extends BroadcastReceiver {

	private NotificationManager nmManager;
	private Notification notification;
	private static final int ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("Thomas", "闹钟接收到广播" + action);
		// Any other action is only logged and then ignored.
		if ("alarm_broadcasts".equals(action)) {
			nmManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			String tickerText = "游戏时间开始";
			notification = new Notification(R.drawable.thomas_icon, tickerText,
					System.currentTimeMillis());
			if (isAppRunning(context)) {
				Intent intent1 = new Intent(context, ThomasActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, intent1, 0);
				notification.contentIntent = pendingIntent;
			} else {
				Intent restartIntent = context.getPackageManager()
						.getLaunchIntentForPackage("com.alvonia.thomastoothbrush");
				// NEW_TASK is needed because this start comes from a receiver context rather than
				// from an activity.
				restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(restartIntent);
			}
			nmManager.notify(ID, notification);
		}
	}

	// 检测应用程序是否开启
	private boolean isAppRunning(Context context) {
		// Scans up to 100 running tasks and returns true at the first one whose top or base
		// activity belongs to this package. An empty list gives false.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = activityManager
				.getRunningTasks(100);
		boolean isAppRunning = false;
		String MY_PKG_NAME = "com.alvonia.thomastoothbrush";
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
					|| info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}
}
