/*
 * Wraps an AlertDialog for game messages. When shown, its content becomes the game-message layout
 * and its window is sized to the screen width minus 100 pixels by 300 dp, converted to pixels
 * through UtilTools.dip2px.
 */
package com.alvonia.thomastoothbrush.gameset;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.filetools.UtilTools;

/**
 * 我的游戏信息提示框
 */
public class GameMessageDialog {

	private Context context;
	private AlertDialog ad;
	private ImageView img;
	private TextView tex_name;

	/**
	 * 构造器
	 */
	public GameMessageDialog(Context context) {
		this.context = context;
		this.ad = new AlertDialog.Builder(context).create();
	}

	/**
	 * 显示dialog
	 */
	public void showDialog() {
		if (this.ad != null) {
			// show() runs before setContentView and setLayout, so the window is set up first and
			// its content is then replaced.
			this.ad.show();
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			int width = display.getWidth();
			Window window = ad.getWindow();
			window.setContentView(R.layout.dialog_game_message);
			window.setLayout(width - 100, UtilTools.dip2px(context, 300));
		}
	}
}
