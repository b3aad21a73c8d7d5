/*
 * Shows the agreement layout through BaseActivity's setConView hook. The view-setup and click
 * hooks stay empty because the screen has nothing to wire up.
 */
package com.alvonia.thomastoothbrush.account;

import android.view.View;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.superclass.BaseActivity;

/**
 * 服务协议: 只显示协议文字, 返回键关闭
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_agreement, null);
	}

	@Override
	protected void initBaseView() {
	}

	@Override
	protected void clickListener() {
	}
}
