/*
 * Bottom sheet dialog built in code. builder() creates the view tree and the Dialog. Every other
 * method uses those fields, so builder() must be called first. addSheetItem numbers the rows from
 * 1 and adds dividers. show() displays the result.
 */
package com.alvonia.thomastoothbrush.prompt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 仿iOS的底部选择框: builder()后设置标题、添加选项, 再show()。The view is built in code:
 * a title, one row per item, and a cancel row below them.
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;
	/**
	 * The number of items added so far. It becomes each new row's 1-based index.
	 */
	private int count;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 8 dp of outer padding, converted with dp(). The same value is the gap above the cancel
		// row.
		int pad = dp(8);
		layout.setPadding(pad, pad, pad, pad);

		lLayout_content = new LinearLayout(context);
		lLayout_content.setOrientation(LinearLayout.VERTICAL);
		lLayout_content.setBackgroundColor(Color.WHITE);
		// Hidden until setTitle, so a sheet without a title starts directly with its first item.
		txt_title = row(13, Color.GRAY);
		txt_title.setVisibility(View.GONE);
		lLayout_content.addView(txt_title);
		layout.addView(lLayout_content);

		// The cancel row sits outside lLayout_content, so the items never go below it.
		TextView txt_cancel = row(18, Color.BLACK);
		txt_cancel.setText(android.R.string.cancel);
		txt_cancel.setBackgroundColor(Color.WHITE);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; no item listener is called.
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		layout.addView(txt_cancel, lp);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		// A transparent window background, so only the white rows and the gaps between them are
		// visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Sticks to the bottom edge at full width, like a sheet.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Adds a row. Its listener gets which = the row's 1-based position; the dialog closes
	 * after the click.
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// Pre-increment, so the first item gets 1.
		final int which = ++count;
		// A divider goes before every item except the first, and before the first too when the
		// title is already visible. Example with a title and two items: divider, item 1, divider,
		// item 2. The check runs when the item is added, so a setTitle call after the first item
		// leaves no divider under the title.
		if (which > 1 || txt_title.getVisibility() == View.VISIBLE) {
			View line = new View(context);
			line.setBackgroundColor(Color.LTGRAY);
			lLayout_content.addView(line, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Red gets #FD4A2E. Any other value, including null, gets #037BFF.
		TextView item = row(18, color == SheetItemColor.Red ? Color.parseColor("#FD4A2E")
				: Color.parseColor("#037BFF"));
		item.setText(strItem);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the dialog closes and must not be null.
				listener.onClick(which);
				dialog.dismiss();
			}
		});
		lLayout_content.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}

	private TextView row(int size, int color) {
		TextView view = new TextView(context);
		view.setTextSize(size);
		view.setTextColor(color);
		view.setGravity(Gravity.CENTER);
		int pad = dp(12);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	private int dp(int value) {
		// Truncates toward zero. Example at density 2.75: dp(8) = 22 and dp(12) = 33 pixels.
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}

	public enum SheetItemColor {
		Blue, Red
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}
}
