/*
 * Fills the base sheet with either year, month and day slots or hour and minute slots, depending
 * on the Type fixed at construction. One Calendar is shared: setTime loads it and the slots from a
 * Date, and onSubmit writes the slot values back into it and passes its time to the listener.
 * Fields the slots do not show keep their values from the last setTime.
 */
package com.alvonia.thomastoothbrush.timeselect;

import android.content.Context;
import android.widget.NumberPicker;

import com.alvonia.thomastoothbrush.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器: 年月日, 或时分. 确定后回调选中的时间.
 */
public class TimePickerView extends BasePickerView {

	public enum Type {
		YEAR_MONTH_DAY, HOURS_MINS
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final Type type;
	private final Calendar calendar = Calendar.getInstance();
	/** 年/时 */
	private NumberPicker first;
	/** 月/分 */
	private NumberPicker second;
	/** 日 */
	private NumberPicker third;
	private OnTimeSelectListener listener;

	public TimePickerView(Context context, Type type) {
		this(context, type, 0, 23);
	}

	/** 时分选择时小时的范围 */
	TimePickerView(Context context, Type type, int minHour, int maxHour) {
		super(context);
		this.type = type;
		if (type == Type.YEAR_MONTH_DAY) {
			first = addPicker(1900, 2100);
			addLabel().setText(R.string.pickerview_year);
			second = addPicker(1, 12);
			addLabel().setText(R.string.pickerview_month);
			third = addPicker(1, 31);
			NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					updateDays();
				}
			};
			first.setOnValueChangedListener(change);
			second.setOnValueChangedListener(change);
		} else {
			NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
				@Override
				public String format(int value) {
					return String.format("%02d", value);
				}
			};
			first = addPicker(minHour, maxHour);
			first.setFormatter(twoDigits);
			addLabel().setText(":");
			second = addPicker(0, 59);
			second.setFormatter(twoDigits);
		}
		setTime(new Date());
	}

	/** 当月天数 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The month slot runs 1..12 while Calendar months start at 0. Clearing first and using day
		// 1 keeps the date from rolling over, so February 2023 gives 28.
		c.set(first.getValue(), second.getValue() - 1, 1);
		third.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		applyCyclic();
	}

	public void setTime(Date date) {
		calendar.setTime(date);
		if (type == Type.YEAR_MONTH_DAY) {
			first.setValue(calendar.get(Calendar.YEAR));
			second.setValue(calendar.get(Calendar.MONTH) + 1);
			// This call has to sit between the month and the day: the day range is fitted to the
			// month first, so day 31 can only be set once the maximum is 31.
			updateDays();
			third.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		} else {
			// 超出范围的小时取最近的一端
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			// With hours 0..11 and hour 15, min gives 11 and max keeps it at 11. With hours 12..23
			// and hour 9, the result is 12.
			first.setValue(Math.max(first.getMinValue(), Math.min(first.getMaxValue(), hour)));
			second.setValue(calendar.get(Calendar.MINUTE));
		}
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSubmit() {
		if (type == Type.YEAR_MONTH_DAY) {
			// Only year, month and day change here, so the hour and minute come from the last
			// setTime.
			calendar.set(first.getValue(), second.getValue() - 1, third.getValue());
		} else {
			calendar.set(Calendar.HOUR_OF_DAY, first.getValue());
			calendar.set(Calendar.MINUTE, second.getValue());
			calendar.set(Calendar.SECOND, 0);
		}
		if (listener != null) {
			listener.onTimeSelect(calendar.getTime());
		}
	}
}
