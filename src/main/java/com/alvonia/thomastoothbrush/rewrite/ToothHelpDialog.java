/*
 * Shows a help dialog with the dialog_toothhelp layout as soon as it is constructed. Its close
 * text dismisses it. Show reopens the same dialog instance, and ifShow reports whether it is on
 * screen.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;

public class ToothHelpDialog {
	public ToothHelpDialog(Context context) {
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getWidth();
		
		final Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_toothhelp);
		
		TextView textView = (TextView) window.findViewById(R.id.toothhelp_close);
		
		// The close handler only dismisses and never releases ad, so Show can bring the dialog
		// back later.
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ad != null) {
					ad.dismiss();
				}
			}
		});
	}
	
	public void Show(){
		if (ad != null) {
			ad.show();
		}
	}
	
	public boolean ifShow() {
		return ad != null && ad.isShowing();
	}
	
	/**
	 * Assigned in the constructor, so it is non-null after construction. The null checks in the
	 * methods guard anyway.
	 */
	private AlertDialog ad;
}
