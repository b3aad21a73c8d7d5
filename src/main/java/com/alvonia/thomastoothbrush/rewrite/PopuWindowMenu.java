/*
 * Builds a popup from the center_window layout with three tappable text options and shows it just
 * above an anchor view. Tapping an option while the popup is showing passes that option's index
 * (0, 1 or 2) to BackListen and dismisses the popup. Closing by any route reaches the
 * OnDismissListener given to the constructor. The constructor must run before showPopupWindow,
 * since it creates the window and wires the clicks.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;

public class PopuWindowMenu implements OnClickListener{
	private Activity context;
	private RelativeLayout layout;
	private BackListen backListen;	
	private TextView tex_phone;
	private TextView tex_listen ;
	private TextView tex_look;
	
	private PopupWindow popupWindow;
	public PopuWindowMenu(Activity activity,OnDismissListener listener, BackListen backListen) {
		context = activity;
		
		layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.center_window, null);
		// Width wraps its content, height is fixed at 600 px, and the trailing true makes the
		// window focusable.
		popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, 600, true);
		
		// A fully transparent background is set alongside outside-touchable, so a tap outside the
		// popup can close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(listener);		
		this.backListen = backListen;
		
		tex_phone = (TextView) layout.findViewById(R.id.popwindow_phone);
		tex_listen = (TextView) layout.findViewById(R.id.popwindow_listen);
		tex_look = (TextView) layout.findViewById(R.id.popwindow_look);
		
		tex_phone.setOnClickListener(this);
		tex_listen.setOnClickListener(this);
		tex_look.setOnClickListener(this);
		
	}
	
	public void showPopupWindow(View v){
		int[] position = new int[2];
		v.getLocationOnScreen(position);
		// Places the popup's bottom edge at the anchor's top edge. An anchor at screen (40, 1000)
		// with height 600 gives a popup at (40, 400).
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, position[0], position[1] - popupWindow.getHeight());
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popwindow_phone:
			Log.i("Thomas", "点击1");
			// Reports only while the popup is showing, so a stray click after dismissal sends
			// nothing.
			if (popupWindow.isShowing()) {
				backListen.back(0);
				popupWindow.dismiss();
			}			
			break;

		case R.id.popwindow_listen:
			Log.i("Thomas", "点击2");
			if (popupWindow.isShowing()) {
				backListen.back(1);
				popupWindow.dismiss();
			}
			break;

		case R.id.popwindow_look:
			Log.i("Thomas", "点击3");
			if (popupWindow.isShowing()) {
				backListen.back(2);
				popupWindow.dismiss();
				
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * flag is 0 for the phone option, 1 for listen and 2 for look.
	 */
	public interface BackListen{
		void back(int flag);
	}
	
}
