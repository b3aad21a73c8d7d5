/*
 * Hours run 0..11 in HOURS_MINS, and setTime clamps a later hour to 11.
 */
package com.alvonia.thomastoothbrush.timeselect;

import android.content.Context;

/**
 * 上午时段的时间选择器: 小时只能选0-11点
 */
public class TimePickerViewAM extends TimePickerView {

	public TimePickerViewAM(Context context, Type type) {
		super(context, type, 0, 11);
	}
}
