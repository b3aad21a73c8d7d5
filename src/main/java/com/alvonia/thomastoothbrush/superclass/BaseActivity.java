/*
 * Abstract base that every screen extends. onCreate registers the activity with MyActivityManager,
 * opens three private preference files with one editor each, and builds the image options. It then
 * calls initSystemBar, setConView, initBaseView and clickListener in that order, so subclasses
 * find preferences ready and views in place before listeners are attached. onDestroy closes the
 * loading dialog and unregisters. Static helpers cover network type, device and version strings,
 * installed-package checks and prompt dialogs.
 */
package com.alvonia.thomastoothbrush.superclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LoadingAlertDialog;
import com.alvonia.thomastoothbrush.community.MyActivityManager;
import com.alvonia.thomastoothbrush.prompt.AlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 所有界面的父类: 布局、初始化、监听的模板, 共用的偏好设置、对话框和系统信息
 */
public abstract class BaseActivity extends Activity {

	/** 接口签名用的令牌 (与JsonInputStream中的相同) */
	public static final String TOKIN = "YOUR_SIGNING_TOKEN";

	protected SharedPreferences sp_user, sp_device, sp_system;
	protected SharedPreferences.Editor editor_user, editor_device, editor_system;
	protected DisplayImageOptions option;

	private LoadingAlertDialog progress;

	/** 返回布局, 为null时由子类自己setContentView */
	protected abstract View setConView();

	/** 初始化控件 */
	protected abstract void initBaseView();

	/** 设置监听 */
	protected abstract void clickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		sp_user = getSharedPreferences("thomas_user", MODE_PRIVATE);
		sp_device = getSharedPreferences("thomas_device", MODE_PRIVATE);
		sp_system = getSharedPreferences("thomas_system", MODE_PRIVATE);
		// The editors are created once and reused; changes made through them still need commit or
		// apply.
		editor_user = sp_user.edit();
		editor_device = sp_device.edit();
		editor_system = sp_system.edit();
		option = imageOptions();
		initSystemBar();
		// initSystemBar runs first, so a subclass's window changes apply before the content is
		// set; a null return leaves setting the content to the subclass.
		View view = setConView();
		if (view != null) {
			setContentView(view);
		}
		// Called after the content is set, so findViewById in subclasses can see the layout.
		initBaseView();
		clickListener();
	}

	@Override
	protected void onDestroy() {
		// Dismissing first keeps the loading dialog's window from staying attached to a destroyed
		// activity.
		dismissProgress();
		MyActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 状态栏设置, 子类按需覆盖(如游戏全屏) */
	public void initSystemBar() {
	}

	/** 头像的显示设置 */
	public static DisplayImageOptions imageOptions() {
		// The same head placeholder is used while loading, for an empty URI and on failure; images
		// are cached in memory and on disk.
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.head_icon_bg)
				.showImageForEmptyUri(R.drawable.head_icon_bg).showImageOnFail(R.drawable.head_icon_bg)
				.cacheInMemory(true).cacheOnDisc(true).build();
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

	/**
	 * Unlike MonitorActivity with a bundle, this accepts a null bundle and simply adds no extras.
	 */
	public void MonitorForResultActivity(Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/** 关闭界面 */
	public void Destroy() {
		MyActivityManager.getInstance().removeActivity(this);
		finish();
	}

	/** 带结果关闭界面 */
	public void DestroyForResult(int resultCode, Intent data) {
		setResult(resultCode, data);
		// The result is set before finish so that it is delivered to the calling activity.
		Destroy();
	}

	public void showProgress() {
		// Created lazily and then reused for the life of the activity.
		if (progress == null) {
			progress = new LoadingAlertDialog(this);
		}
		// Skips showing over an activity that is finishing, and skips a second show while already
		// visible.
		if (!isFinishing() && !progress.isShowing()) {
			progress.show();
		}
	}

	public void dismissProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/** 网络类型: 0没有网络, 1 WIFI, 2移动网络 */
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than WIFI counts as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static boolean isNetworkAvailable(Context context) {
		return getAPNType(context) > 0;
	}

	/** 设备标识 */
	public static String getIMEIVersionName(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Returns an empty string instead of null when no ID is available.
		return id == null ? "" : id;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string means the package lookup failed.
			return "";
		}
	}

	public static String getSystrmVersionName() {
		return Build.VERSION.RELEASE;
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	public static boolean isSinaClientAvailable(Context context) {
		return isInstalled(context, "com.sina.weibo");
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that
			// exception is the test used.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 一个按钮的提示框 */
	public static void ShowDialog(Context context, String title, String msg, String cancel) {
		// The only button is the negative one, with a null listener.
		new AlertDialog(context).builder().setTitle(title).setMsg(msg).setNegativeButton(cancel, null).show();
	}

	/** 两个按钮的提示框 */
	public static void ShowDialog(Context context, String title, String msg, String ok,
			View.OnClickListener listener, String cancel) {
		new AlertDialog(context).builder().setTitle(title).setMsg(msg).setPositiveButton(ok, listener)
				.setNegativeButton(cancel, null).show();
	}

	/** 一个带事件的按钮的提示框 */
	public static void ShowDialogOnclick(Context context, String title, String msg, String ok,
			View.OnClickListener listener) {
		new AlertDialog(context).builder().setTitle(title).setMsg(msg).setPositiveButton(ok, listener).show();
	}
}
