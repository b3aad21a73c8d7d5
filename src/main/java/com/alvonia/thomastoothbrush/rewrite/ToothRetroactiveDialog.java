/*
 * Wraps an AlertDialog that is shown at construction and given a custom layout. It then switches
 * between three states by toggling view visibility: syncing shows the image, success shows the OK
 * button, and failure shows the reconnect/cancel row. Only OK gets a listener here; the reconnect
 * and cancel views are exposed through getters for the caller to wire. Each state method sets all
 * four views, so the states can be applied in any order and repeated.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;

/**
 * 补刷牙记录(同步牙刷数据)对话框: 同步中 / 同步成功 / 连接失败(重新连接, 取消) 三种状态.
 * 构造后即显示; 关闭后可用Show()再显示.
 */
public class ToothRetroactiveDialog {

	private AlertDialog ad;
	private ImageView img_retroactive;
	private TextView tex_state, tex_reconnect, tex_cancel, tex_ok;
	private LinearLayout line_fail;

	public ToothRetroactiveDialog(Context context) {
		ad = new AlertDialog.Builder(context).create();
		// Touches outside do not close it, so it goes away through OK, a caller's DisMiss, or the
		// back key.
		ad.setCanceledOnTouchOutside(false);
		// 先show再设置布局, 否则AlertDialog会替换掉它
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_tooth_retroactive);
		img_retroactive = (ImageView) window.findViewById(R.id.retroactive_img);
		tex_state = (TextView) window.findViewById(R.id.retroactive_state);
		line_fail = (LinearLayout) window.findViewById(R.id.retroactive_fail_layout);
		tex_reconnect = (TextView) window.findViewById(R.id.retroactive_reconnect);
		tex_cancel = (TextView) window.findViewById(R.id.retroactive_cancel);
		tex_ok = (TextView) window.findViewById(R.id.retroactive_ok);
		tex_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK only dismisses; the dialog and its views stay, so Show brings it back in
				// whatever state was last set.
				ad.dismiss();
			}
		});
	}

	public void Show() {
		ad.show();
	}

	public boolean ifShow() {
		// Safe to call at any time because of the null check, though ad is always assigned in the
		// constructor.
		return ad != null && ad.isShowing();
	}

	public void DisMiss() {
		ad.dismiss();
	}

	/** 对话框本身(用来设置关闭监听) */
	public AlertDialog getWindow() {
		return ad;
	}

	/** 同步动画的图片 */
	public ImageView getRrTroactive() {
		return img_retroactive;
	}

	public TextView getReConnetTx() {
		return tex_reconnect;
	}

	public TextView getCancleTx() {
		return tex_cancel;
	}

	/** 同步中 */
	public void setUpDateStart() {
		img_retroactive.setVisibility(View.VISIBLE);
		tex_state.setText(R.string.cal_retro_syncing);
		line_fail.setVisibility(View.GONE);
		tex_ok.setVisibility(View.GONE);
	}

	/** 同步成功 */
	public void setUpDateSuccess() {
		img_retroactive.setVisibility(View.GONE);
		tex_state.setText(R.string.cal_retro_success);
		line_fail.setVisibility(View.GONE);
		tex_ok.setVisibility(View.VISIBLE);
	}

	/** 连接失败 */
	public void failToConnet() {
		img_retroactive.setVisibility(View.GONE);
		tex_state.setText(R.string.cal_retro_fail);
		line_fail.setVisibility(View.VISIBLE);
		tex_ok.setVisibility(View.GONE);
	}
}
