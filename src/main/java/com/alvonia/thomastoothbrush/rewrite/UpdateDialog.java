/*
 * Builds a two-button dialog with the prompt package's AlertDialog builder. The message stacks the
 * version, size and content on three lines, and the negative button gets a null listener.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.content.Context;
import android.view.View;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.prompt.AlertDialog;

/**
 * 版本更新对话框: 显示新版本号、安装包大小和更新内容, "立即更新"执行onUpdate, "下次再说"关闭
 */
public class UpdateDialog {

	private AlertDialog dialog;

	public UpdateDialog(Context context, String content, String sizeLabel, String versionLabel,
			View.OnClickListener onUpdate) {
		dialog = new AlertDialog(context).builder()
				.setTitle(context.getString(R.string.vc_update))
				.setMsg(versionLabel + "\n" + sizeLabel + "\n" + content)
				.setPositiveButton(context.getString(R.string.update_now), onUpdate)
				.setNegativeButton(context.getString(R.string.update_next), null);
	}

	/**
	 * The dialog is built once in the constructor, so show can be called again with the same
	 * content.
	 */
	public void show() {
		dialog.show();
	}
}
