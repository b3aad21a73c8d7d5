/*
 * Builds a dialog that sits on the bottom edge of the screen, with a cancel and confirm bar on top
 * and a centered row of NumberPicker slots and labels below, which subclasses fill through
 * addPicker and addLabel while they are constructed. Cancel only dismisses the dialog. Confirm
 * dismisses it and then calls the subclass's onSubmit, which reads the slots. One cyclic flag
 * covers every slot: it is applied when a slot is added and again by applyCyclic whenever a
 * subclass changes a slot's range.
 */
package com.alvonia.thomastoothbrush.timeselect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;

/**
 * 选择器的底部弹框: 上面一行取消/确定, 下面一排NumberPicker. 子类放选择栏并在确定时回调.
 */
abstract class BasePickerView {

	protected final Context context;
	private final Dialog dialog;
	private final LinearLayout content;
	/** 放选择栏的一行 */
	protected final LinearLayout pickers;
	private boolean cyclic;

	BasePickerView(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		// This has to run before setContentView below, because Android refuses window features
		// once content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		TextView cancel = addButton(bar, context.getString(R.string.cancel), Gravity.LEFT);
		TextView submit = addButton(bar, context.getString(R.string.confirm), Gravity.RIGHT);
		content.addView(bar);
		pickers = new LinearLayout(context);
		pickers.setGravity(Gravity.CENTER);
		content.addView(pickers);
		dialog.setContentView(content);

		Window window = dialog.getWindow();
		// The transparent background leaves only the white content visible. Bottom gravity, full
		// width and wrapped height turn the dialog into a sheet along the bottom edge.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onSubmit();
			}
		});
	}

	private TextView addButton(LinearLayout bar, String text, int gravity) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(0xFF1E88E5);
		tv.setGravity(gravity);
		// This converts 12 dp to pixels, so at density 2.0 the padding is 24 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		// Width 0 with weight 1 splits the bar equally between the two texts, so LEFT and RIGHT
		// gravity put them at opposite edges.
		bar.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	/** 加一栏选择 */
	protected NumberPicker addPicker(int min, int max) {
		NumberPicker picker = new NumberPicker(context);
		// Blocking focus to the picker's inner text field means a tap does not open the keyboard,
		// so values change only by scrolling.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// This uses the flag as it stands now; a later setCyclic reaches this slot through
		// applyCyclic.
		picker.setWrapSelectorWheel(cyclic);
		pickers.addView(picker);
		return picker;
	}

	/** 在选择栏后面加一个文字(单位) */
	protected TextView addLabel() {
		TextView tv = new TextView(context);
		tv.setTextSize(16);
		tv.setTextColor(0xFF333333);
		pickers.addView(tv);
		return tv;
	}

	/** 确定时调用 */
	protected abstract void onSubmit();

	/** 是否循环滚动 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		applyCyclic();
	}

	/** 范围变化后重新设置循环(NumberPicker改范围时会重置它) */
	protected void applyCyclic() {
		for (int i = 0; i < pickers.getChildCount(); i++) {
			// Label TextViews share the row, so only NumberPicker children are touched.
			if (pickers.getChildAt(i) instanceof NumberPicker) {
				((NumberPicker) pickers.getChildAt(i)).setWrapSelectorWheel(cyclic);
			}
		}
	}

	/** 点外面或返回键能否关闭 */
	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
	}

	public void show() {
		dialog.show();
		content.startAnimation(AnimationUtils.loadAnimation(context,
				PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
	}
}
