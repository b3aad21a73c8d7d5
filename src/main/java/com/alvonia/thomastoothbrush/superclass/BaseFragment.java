package com.alvonia.thomastoothbrush.superclass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LoadingAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 碎片的父类: 布局、初始化、监听的模板
 */
public abstract class BaseFragment extends Fragment {

	protected SharedPreferences sp_user, sp_device, sp_system;
	protected SharedPreferences.Editor editor_user, editor_device, editor_system;
	protected DisplayImageOptions option;

	private View rootView;
	private LoadingAlertDialog progress;
	private PopupWindow netWindow;

	/** 返回布局id */
	protected abstract int setConView();

	protected abstract void initBaseView();

	protected abstract void clickListener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		sp_user = context.getSharedPreferences("thomas_user", Context.MODE_PRIVATE);
		sp_device = context.getSharedPreferences("thomas_device", Context.MODE_PRIVATE);
		sp_system = context.getSharedPreferences("thomas_system", Context.MODE_PRIVATE);
		editor_user = sp_user.edit();
		editor_device = sp_device.edit();
		editor_system = sp_system.edit();
		option = BaseActivity.imageOptions();
		rootView = inflater.inflate(setConView(), container, false);
		initBaseView();
		clickListener();
		return rootView;
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public void MonitorActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	public void MonitorActivity(Class<?> cls, Bundle bundle) {
		startActivity(new Intent(getActivity(), cls).putExtras(bundle));
	}

	/** 由宿主界面启动, 结果经宿主的onActivityResult转回本碎片 */
	public void MonitorForResultActivity(Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		getActivity().startActivityForResult(intent, requestCode);
	}

	public void Destroy() {
		getActivity().finish();
	}

	public void showProgress() {
		if (progress == null) {
			progress = new LoadingAlertDialog(getActivity());
		}
		if (isAdded() && !progress.isShowing()) {
			progress.show();
		}
	}

	public void dismissProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	public static int getAPNType(Context context) {
		return BaseActivity.getAPNType(context);
	}

	public static void ShowDialog(Context context, String title, String msg, String cancel) {
		BaseActivity.ShowDialog(context, title, msg, cancel);
	}

	/** 没有网络时在view下显示提示 */
	public void showPopupWindow(View view) {
		if (netWindow == null) {
			TextView text = new TextView(getActivity());
			text.setText(R.string.check_network);
			text.setBackgroundColor(0xFFFFE0E0);
			text.setTextColor(0xFFE53935);
			netWindow = new PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (!netWindow.isShowing()) {
			netWindow.showAsDropDown(view);
		}
	}

	public void setPopupwindowDiss() {
		if (netWindow != null) {
			netWindow.dismiss();
		}
	}
}
