/*
 * A date picker dialog whose title shows only the year and the 1-based month, set at construction
 * and again on each date change.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 月份选择框: 系统日期选择框, 标题只显示年和月
 */
public class MonPickerDialog extends DatePickerDialog {

	public MonPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		// Calendar months start at 0, so month 0 shows as year-1.
		setTitle(year + "-" + (monthOfYear + 1));
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		setTitle(year + "-" + (month + 1));
	}
}
