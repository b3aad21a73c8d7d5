/*
 * Maps a HUD gravity to its enter or exit animation resource: bottom and top slide in or out,
 * while center fades.
 */
package com.alvonia.thomastoothbrush.prompt;

import android.view.Gravity;

import com.alvonia.thomastoothbrush.R;

/**
 * @Title: SVProgressHUDAnimateUtil.java
 * @Package com.alvonia.thomastoothbrush.prompt
 * @Description: 动画过渡样式处理类
 */
public class SVProgressHUDAnimateUtil {

	private static final int INVALID = -1;

	/**
	 * Only an exact BOTTOM, CENTER or TOP value matches. Combined gravities such as TOP|LEFT fall
	 * to the default and return -1, so callers must check the result before loading it.
	 */
	static int getAnimationResource(int gravity, boolean isInAnimation) {

		switch (gravity) {

		case Gravity.BOTTOM:
			return isInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;

		case Gravity.CENTER:
			return isInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center;

		case Gravity.TOP:
			return isInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top;

		default:
			return INVALID;

		}

	}

}
