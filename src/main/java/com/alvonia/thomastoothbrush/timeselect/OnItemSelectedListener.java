/*
 * Callback that receives the index of the selected wheel item.
 */
package com.alvonia.thomastoothbrush.timeselect;

/**
 *  item选择事件接口<br>
 */

public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
