/*
 * Hours run 12..23 in HOURS_MINS, and setTime raises an earlier hour to 12.
 */
package com.alvonia.thomastoothbrush.timeselect;

import android.content.Context;

/**
 * 下午/晚上时段的时间选择器: 小时只能选12-23点
 */
public class TimePickerViewPM extends TimePickerView {

	public TimePickerViewPM(Context context, Type type) {
		super(context, type, 12, 23);
	}
}
