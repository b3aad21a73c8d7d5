/*
 * Static helpers for brief user messages, either through the application object's own show method
 * or as a short toast that can be requested from any thread.
 */
package com.alvonia.thomastoothbrush.prompt;

import android.app.Activity;
import android.widget.Toast;

import com.alvonia.thomastoothbrush.community.Thomaslication;

/**
 * 提示公共类
 */

public class PromptMessage {

	// 显示提示信息
	public static void show(String content) {
		Thomaslication.lication().show(content);
	}

	// 在UI线程中显示toast
	public static void showOnThread(Activity activity, final String content) {
		// Android only lets toasts be shown from the UI thread, so worker threads must go through
		// this method.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(Thomaslication.lication(), content,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
