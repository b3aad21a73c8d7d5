/*
 * Centred alert dialog built in code. builder() creates the title, message and button views and
 * sizes the window from wid. The setters then fill those views, and show() displays the dialog.
 * Every setter and dismiss() use fields made in builder(), so builder() must run first.
 */
package com.alvonia.thomastoothbrush.prompt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 仿iOS的提示框: builder()后设置标题、内容和按钮, 再show()
 */
public class AlertDialog {

	/** 对话框宽度占屏幕宽度的比例 */
	public double wid = 0.85;

	private Context context;
	private Dialog dialog;
	private TextView txt_title, txt_msg, btn_neg, btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * The title view starts visible but empty, so without a setTitle call an empty padded row
	 * stays at the top.
	 */
	public AlertDialog builder() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		txt_title = text(18, Color.BLACK);
		txt_msg = text(15, Color.DKGRAY);
		LinearLayout buttons = new LinearLayout(context);
		btn_neg = text(16, Color.rgb(30, 136, 229));
		btn_pos = text(16, Color.rgb(30, 136, 229));
		// Both buttons stay gone until set, so a dialog without buttons shows only title and
		// message.
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		// Width 0 and weight 1 for each. With both buttons shown they split the row in half, and a
		// single shown button fills it, since a gone view takes no space.
		buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(txt_title);
		layout.addView(txt_msg);
		layout.addView(buttons);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Example: a 1080 px wide screen with wid 0.85 gives a 918 px dialog, truncated to an int.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * wid);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	private TextView text(int size, int color) {
		TextView view = new TextView(context);
		view.setTextSize(size);
		view.setTextColor(color);
		view.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		// Null or empty hides the title row. Any other text shows it.
		txt_title.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(btn_pos, text, listener);
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(btn_neg, text, listener);
	}

	/**
	 * Calling it again on the same button replaces the text and the click handler.
	 */
	private AlertDialog setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener may be null. Either way the click closes the dialog, after the
				// listener returns.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Safe to call before builder(), when the dialog is still null.
	 */
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
