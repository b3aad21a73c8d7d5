/*
 * Returns the screen size in pixels: the width comes from ScreenUtils, and the height is read from
 * the display metrics of the context's resources.
 */
package com.alvonia.thomastoothbrush.blueboothsecond;

import android.content.Context;

import com.alvonia.thomastoothbrush.Tool.ScreenUtils;

/**
 * 屏幕宽高 (像素), 给植物游戏的 GameView 和 Enemy 用。
 */
public class Getsw {

	public static int getScreenWidth(Context context) {
		return ScreenUtils.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
