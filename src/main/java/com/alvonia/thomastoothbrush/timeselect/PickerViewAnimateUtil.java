/*
 * Maps a gravity value to the slide-in or slide-out animation resource for a view that is shown or
 * hidden.
 */
package com.alvonia.thomastoothbrush.timeselect;

import android.view.Gravity;

import com.alvonia.thomastoothbrush.R;

/**
 * 动画效果<br>
 */
public class PickerViewAnimateUtil {

	private static final int INVALID=-1;

	/**
	 * 获取伸缩动画效果
	 */
	public static int getAnimationResource(int gravity, final boolean isInAnimation) {
		switch (gravity) {
			case Gravity.BOTTOM:
				return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
			default:
				// Only Gravity.BOTTOM has animations; every other gravity gets -1, which is not a
				// resource ID.
				return INVALID;
		}
	}
}
