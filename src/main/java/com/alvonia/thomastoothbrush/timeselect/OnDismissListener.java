/*
 * Callback that receives an object when something is dismissed.
 */
package com.alvonia.thomastoothbrush.timeselect;

/**
 *  消失事件监听类<br>
 */

public interface OnDismissListener {
	public void onDismiss(Object o);
}
