/*
 * A dialog without a title, built in code, with year, month and day NumberPickers above cancel and
 * confirm buttons. The constructor parses the start date and links year and month changes to
 * updateRange. updateRange sets the month limit and the day count of the chosen month, then trims
 * both to the maximum date. setMaxDate stores a new maximum and runs updateRange again. Confirm
 * closes the dialog and reports the year, the 0-based month and the day.
 */
package com.alvonia.thomastoothbrush.datepick;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 年月(日)选择框. nowDay为"yyyy-M"或"yyyy-M-d", 确定后回调getDate(年, 月(从0开始), 日).
 * setMaxDate之后不能选它之后的月份(和日子).
 */
public class DatePickDialog extends Dialog {

	/** mm从0开始 */
	public interface IgetDate {
		void getDate(int yyyy, int mm, int day);
	}

	private NumberPicker yearPicker, monthPicker, dayPicker;
	/**
	 * These defaults put no practical limit on the choice until setMaxDate is called; the year
	 * picker starts at 2000.
	 */
	private int maxYear = 2100, maxMonth = 12, maxDay = 31;

	public DatePickDialog(Context context, final IgetDate listener, String nowDay, String ensure, String cancel) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Calendar now = Calendar.getInstance();
		// With only two parts, the day is today's day of the month; a part that is not a number,
		// or a missing month, throws from the constructor.
		String[] parts = nowDay.split("-");
		int year = Integer.parseInt(parts[0].trim());
		int month = Integer.parseInt(parts[1].trim());
		int day = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : now.get(Calendar.DAY_OF_MONTH);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		yearPicker = addPicker(row, 2000, maxYear);
		monthPicker = addPicker(row, 1, 12);
		dayPicker = addPicker(row, 1, 31);
		root.addView(row);

		LinearLayout buttons = new LinearLayout(context);
		TextView tvCancel = addButton(buttons, cancel);
		TextView tvEnsure = addButton(buttons, ensure);
		root.addView(buttons);
		setContentView(root);

		NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateRange();
			}
		};
		yearPicker.setOnValueChangedListener(change);
		monthPicker.setOnValueChangedListener(change);
		// setValue does not fire the change listener, so updateRange is called by hand after year
		// and month are set.
		yearPicker.setValue(year);
		monthPicker.setValue(month);
		updateRange();
		// The day is set after the range update, so it is clamped to the month's length; day 31 in
		// a 30-day month becomes 30.
		dayPicker.setValue(day);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tvEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The month picker counts from 1, so one is taken off for the 0-based callback.
				listener.getDate(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
			}
		});
	}

	private NumberPicker addPicker(LinearLayout row, int min, int max) {
		NumberPicker picker = new NumberPicker(getContext());
		// Blocks focus on the picker's text field, so values change only by scrolling and no
		// keyboard appears.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setWrapSelectorWheel(false);
		row.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return picker;
	}

	private TextView addButton(LinearLayout buttons, String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(0xFF1E88E5);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		// Converts 12dp to pixels; at density 2 this gives 24 px.
		int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		// Zero width with weight 1 splits the row evenly between the two buttons.
		buttons.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	/** 按最大日期限制月份和日子的范围 */
	private void updateRange() {
		yearPicker.setMaxValue(maxYear);
		// Months are limited only in the maximum year; every other year shows all 12.
		monthPicker.setMaxValue(yearPicker.getValue() >= maxYear ? maxMonth : 12);
		Calendar c = Calendar.getInstance();
		// Clearing first, then setting day 1, stops leftover fields of the current time from
		// rolling the date over; for example, February in a leap year gives 29 days.
		c.clear();
		c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The day count is trimmed only when both the maximum year and the maximum month are
		// chosen.
		if (yearPicker.getValue() >= maxYear && monthPicker.getValue() >= maxMonth) {
			days = Math.min(days, maxDay);
		}
		// Lowering the maximum clamps a chosen day that is now out of range.
		dayPicker.setMaxValue(days);
		// setMaxValue can turn wrapping back on in NumberPicker, so it is switched off again after
		// every range change.
		yearPicker.setWrapSelectorWheel(false);
		monthPicker.setWrapSelectorWheel(false);
		dayPicker.setWrapSelectorWheel(false);
	}

	/** 日子一栏是否显示 */
	public void setDayViewShow(boolean show) {
		// GONE also removes the column's space; confirm still reports the hidden picker's value.
		dayPicker.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setYearMargin(int left, int top, int right, int bottom) {
		((LinearLayout.LayoutParams) yearPicker.getLayoutParams()).setMargins(left, top, right, bottom);
		// Margins set on the existing layout params take effect only after a new layout pass.
		yearPicker.requestLayout();
	}

	public void setMonthMargin(int left, int top, int right, int bottom) {
		((LinearLayout.LayoutParams) monthPicker.getLayoutParams()).setMargins(left, top, right, bottom);
		monthPicker.requestLayout();
	}

	/** 最大可选日期(毫秒) */
	public void setMaxDate(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		maxYear = c.get(Calendar.YEAR);
		maxMonth = c.get(Calendar.MONTH) + 1;
		maxDay = c.get(Calendar.DAY_OF_MONTH);
		// Applies the new limits at once, clamping any values that are now beyond the maximum; it
		// can be called after show, as BrushRecordActivity does.
		updateRange();
	}
}
