/*
 * Puts a single NumberPicker slot and a unit label in the base sheet. setPicker maps list
 * positions 0..n-1 onto the slot's values and shows the matching strings. On confirm, the listener
 * gets the selected position as its first argument, and the other two arguments are always 0.
 */
package com.alvonia.thomastoothbrush.timeselect;

import android.content.Context;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 单栏选项选择器, 后面可带单位. 确定后回调选中项的序号(只有第一栏).
 */
public class OptionsPickerView extends BasePickerView {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final NumberPicker picker;
	private final TextView unit;
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		super(context);
		picker = addPicker(0, 0);
		unit = addLabel();
	}

	public void setPicker(ArrayList<String> items) {
		// The displayed values are cleared before the range changes, so an old, shorter array is
		// never indexed against the new range. Three items give a range of 0..2.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(items.size() - 1);
		picker.setDisplayedValues(items.toArray(new String[items.size()]));
		applyCyclic();
	}

	/** 单位 */
	public void setUnit(String text) {
		unit.setText(text);
	}

	public void setSelectOptions(int option) {
		picker.setValue(option);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSubmit() {
		if (listener != null) {
			listener.onOptionsSelect(picker.getValue(), 0, 0);
		}
	}
}
