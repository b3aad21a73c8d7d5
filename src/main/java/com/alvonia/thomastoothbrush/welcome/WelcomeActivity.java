/*
 * Inflates the welcome layout as the screen's content. When the start view is tapped, it passes
 * LoginsActivity to BaseActivity's MonitorActivity and then calls Destroy. initBaseView has
 * nothing to set up.
 */
package com.alvonia.thomastoothbrush.welcome;

import android.view.View;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.operation.LoginsActivity;
import com.alvonia.thomastoothbrush.superclass.BaseActivity;

/**
 * 第一次打开时的引导页, 结束后进入登录(登录页记下已看过引导)
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_welcome, null);
	}

	@Override
	protected void initBaseView() {
	}

	@Override
	protected void clickListener() {
		findViewById(R.id.welcome_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonitorActivity(LoginsActivity.class);
				Destroy();
			}
		});
	}
}
