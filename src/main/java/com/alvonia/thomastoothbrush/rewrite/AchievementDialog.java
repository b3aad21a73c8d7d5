/*
 * Shows an achievement popup. The dialog is created once in the constructor. Each showDialog call
 * shows it, loads a custom layout, and fills in the icon and content text. The window is sized to
 * the screen width minus 100 pixels and 300 dp high.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.filetools.UtilTools;

/**
 * @Title: AchievementDialog.java
 * @Package com.alvonia.thomastoothbrush.rewrite
 * @Description: 解锁成就对话框类
 */
public class AchievementDialog {

	private Context context;
	private AlertDialog ad;
	private ImageView img;
	private TextView tex_name;

	public AchievementDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
	}

	public void showDialog(int resid, String name, String content) {
		if (ad != null) {
			// show() comes first because AlertDialog installs its own content on first show, which
			// would replace a custom layout set earlier.
			ad.show();
			Display d = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			int width = d.getWidth();
			Window window = ad.getWindow();
			window.setContentView(R.layout.dialog_achievement);
			window.setLayout(width - 100, UtilTools.dip2px(context, 300));
			img = (ImageView) window.findViewById(R.id.dialog_achi_icon);
			tex_name = (TextView) window.findViewById(R.id.dialog_achi_name);
			// 隐藏标题
			tex_name.setVisibility(View.GONE);
			TextView tex_content = (TextView) window
					.findViewById(R.id.dialog_achi_content);
			img.setImageResource(resid);
			// The name is still stored even though its view is hidden.
			tex_name.setText(name);
			tex_content.setText(content);
		}
	}
}
