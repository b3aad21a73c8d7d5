/*
 * Shows a drop-down popup built from the title_right_add layout, one third of the screen wide, and
 * exposes the pop_add_baby, pop_change_baby and pop_delete_baby text views plus a divider view.
 * The constructor inflates the layout, sets size, focus, a transparent background and the
 * animation style, and stores the screen width in w. showPopupWindow then uses w to place the
 * popup just below the anchor view, or dismisses it if it is already open, so repeated calls
 * toggle it.
 */
package com.alvonia.thomastoothbrush.Tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;

public class AddPopWindow extends PopupWindow {

	private Context context;

	private View conentView;

	private int w;

	public AddPopWindow(Activity context) {
		super();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.title_right_add, null);

		this.context = context;

		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		// The screen width is kept in w so showPopupWindow can compute the popup's x position
		// later.
		w = context.getWindowManager().getDefaultDisplay().getWidth();

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// For example, a 1080-pixel-wide screen gives a 360-pixel-wide popup.
		this.setWidth(w / 3);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
	}

	public TextView getAddBaby() {
		return (TextView) conentView.findViewById(R.id.pop_add_baby);
	}

	public TextView getChangeBaby() {
		return (TextView) conentView.findViewById(R.id.pop_change_baby);
	}

	public TextView getDeleteBaby() {
		return (TextView) conentView.findViewById(R.id.pop_delete_baby);
	}

	public View getLineView() {
		return conentView.findViewById(R.id.pop_add_baby_lineview);
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// With w = 1080 and a 100 x 100 anchor, x = 720 - 75 = 645 and y = anchor top + 75, so the
		// popup overlaps the lower quarter of the anchor.
		if (!this.isShowing()) {
			int location[] = new int[2];
			parent.getLocationOnScreen(location);
			// 以下拉方式显示popupwindow
			this.showAtLocation(parent, Gravity.NO_GRAVITY, w * 2 / 3
					- parent.getMeasuredWidth() * 3 / 4,
					location[1] + parent.getMeasuredHeight() * 3 / 4);
		} else {
			this.dismiss();
		}
	}
}
