/*
 * Builds a small untitled progress dialog entirely in code, a spinner beside the wait text, with
 * no layout file; by default the back key cannot dismiss it, and touches outside it never do.
 */
package com.alvonia.thomastoothbrush.Tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;

/**
 * 请求时的加载框
 */
public class LoadingAlertDialog extends Dialog {

	public LoadingAlertDialog(Context context) {
		this(context, false);
	}

	/** @param cancelable 能否用返回键取消 */
	public LoadingAlertDialog(Context context, boolean cancelable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		// This is 16 dp converted to pixels, e.g. 32 px at density 2.0. It pads the dialog content
		// and separates the spinner from the text.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(R.string.wait);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}
}
