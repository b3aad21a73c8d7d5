/*
 * A two-button confirmation dialog that appears as soon as it is constructed. The constructor
 * shows it, loads a custom layout sized to the screen width minus 100 pixels by 200 dp, and keeps
 * the title, confirm and cancel views. Callers then fill in the text and listeners through the
 * setters and close the dialog with dismiss.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.filetools.UtilTools;

/**
 * @Title: CommonDialog.java
 * @Package com.alvonia.thomastoothbrush.rewrite
 * @Description: 公用对话框类
 */
public class CommonDialog {

	private Context context;
	private AlertDialog ad;
	private TextView tex_title;
	private TextView tex_confirm;
	private TextView tex_cancel;

	public CommonDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// show() precedes setContentView so that the dialog's own installed content does not
		// overwrite the custom layout.
		ad.show();
		Display d = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = d.getWidth();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_common);
		window.setLayout(width - 100, UtilTools.dip2px(context, 200));
		tex_title = (TextView) window.findViewById(R.id.common_dialog_title_tv);
		tex_confirm = (TextView) window
				.findViewById(R.id.common_dialog_confirm_tv);
		tex_cancel = (TextView) window
				.findViewById(R.id.common_dialog_cancel_tv);
	}

	/**
	 * 设置标题
	 * 
	 * @param resId
	 */
	public void setTitle(int resId) {
		// This takes a string resource ID, while the String overload sets literal text.
		tex_title.setText(resId);
	}

	public void setTitle(String title) {
		tex_title.setText(title);
	}

	/**
	 * 设置确定按钮
	 * 
	 * @param text
	 * @param listen
	 */
	public void setPositiveListen(String text, View.OnClickListener listen) {
		tex_confirm.setText(text);
		// The listener is not wrapped, so the dialog stays open after a click unless the listener
		// itself calls dismiss.
		tex_confirm.setOnClickListener(listen);
	}

	/**
	 * 设置取消按钮
	 * 
	 * @param text
	 * @param listen
	 */
	public void setNegativeListen(String text, View.OnClickListener listen) {
		tex_cancel.setText(text);
		// Like the confirm button, the cancel button does not close the dialog by itself.
		tex_cancel.setOnClickListener(listen);
	}

	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		ad.dismiss();
	}
}
