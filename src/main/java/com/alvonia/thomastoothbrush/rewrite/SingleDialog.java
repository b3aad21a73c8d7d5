/*
 * Wraps an AlertDialog with a custom one-button layout. The dialog appears as soon as it is
 * constructed. setText fills the message and setPositiveListen labels and wires the button. The
 * button listener does not close the dialog, so callers close it with dismiss.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.filetools.UtilTools;

public class SingleDialog {
	private Context context;
	private AlertDialog ad;
	private TextView tex_text,tex_confirm;
	public SingleDialog(Context context) {
		this.context = context;
		
		ad = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is replaced. The views below are looked up
		// only after setContentView.
		ad.show();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		
		final Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_single);
		// Width is the screen width minus 100 px. Height comes from UtilTools.dip2px(context,
		// 200).
		window.setLayout(width - 100, UtilTools.dip2px(context, 200));
		
		tex_text = (TextView) window.findViewById(R.id.singledialog_text_tv);
		tex_confirm = (TextView) window.findViewById(R.id.singledialog_confrim_tv);
	}
	
	public void setText(String text) {
		tex_text.setText(text);
	}
	
	public void setPositiveListen(String text, OnClickListener listener){
		tex_confirm.setText(text);
		tex_confirm.setOnClickListener(listener);
	}
	
	public void dismiss(){
		ad.dismiss();
	}
	
	
}
