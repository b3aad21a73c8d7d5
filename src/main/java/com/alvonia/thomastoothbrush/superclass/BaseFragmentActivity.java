package com.alvonia.thomastoothbrush.superclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alvonia.thomastoothbrush.Tool.LoadingAlertDialog;
import com.alvonia.thomastoothbrush.community.MyActivityManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 带碎片界面的父类, 与BaseActivity相同的模板
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected SharedPreferences sp_user, sp_device, sp_system;
	protected SharedPreferences.Editor editor_user, editor_device, editor_system;
	protected DisplayImageOptions option;

	private LoadingAlertDialog progress;

	protected abstract View setConView();

	protected abstract void initBaseView();

	protected abstract View clickListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		sp_user = getSharedPreferences("thomas_user", MODE_PRIVATE);
		sp_device = getSharedPreferences("thomas_device", MODE_PRIVATE);
		sp_system = getSharedPreferences("thomas_system", MODE_PRIVATE);
		editor_user = sp_user.edit();
		editor_device = sp_device.edit();
		editor_system = sp_system.edit();
		option = BaseActivity.imageOptions();
		setContentView(setConView());
		initBaseView();
		clickListener();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		MyActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public Activity getActivity() {
		return this;
	}

	public void MonitorActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void MonitorActivity(Class<?> cls, Bundle bundle) {
		startActivity(new Intent(this, cls).putExtras(bundle));
	}

	public void Destroy() {
		MyActivityManager.getInstance().removeActivity(this);
		finish();
	}

	public void showProgress() {
		if (progress == null) {
			progress = new LoadingAlertDialog(this);
		}
		if (!isFinishing() && !progress.isShowing()) {
			progress.show();
		}
	}

	public void dismissProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	public static String getVersionName(Context context) {
		return BaseActivity.getVersionName(context);
	}

	public static void ShowDialog(Context context, String title, String msg, String cancel) {
		BaseActivity.ShowDialog(context, title, msg, cancel);
	}
}
