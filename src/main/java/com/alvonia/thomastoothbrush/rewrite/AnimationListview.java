/*
 * A ListView that opens and closes vertically. showAnimation makes it visible and scales its
 * height from 0 to full in 300 ms. hideAnimation scales it back to 0 and sets it GONE only when
 * the animation ends. isShow lets callers decide which of the two to call.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;

/**
 * @Title: AnimationListview.java
 * @Package com.alvonia.thomastoothbrush.rewrite
 * @Description: 带动画效果的ListView
 */
public class AnimationListview extends ListView {

	/**
	 * This is set true as soon as showing starts, but false only after the hide animation
	 * finishes, so it still reads true while the list is hiding.
	 */
	private boolean isShow = false;// 是否显示
	private final static int START_TIME = 300;
	private final static int END_TIME = 300;

	public AnimationListview(Context context) {
		super(context);
	}

	public AnimationListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isShow() {
		return isShow;
	}

	public void showAnimation() {
		setVisibility(View.VISIBLE);
		isShow = true;
		// The pivot defaults to the top-left corner, so the list grows downward from its top edge.
		ScaleAnimation downAnimation = new ScaleAnimation(1f, 1f, 0f, 1f);
		// 时间
		downAnimation.setDuration(START_TIME);
		startAnimation(downAnimation);
	}

	public void hideAnimation() {
		ScaleAnimation upAnimation = new ScaleAnimation(1f, 1f, 1f, 0f);
		// 时间
		upAnimation.setDuration(END_TIME);
		startAnimation(upAnimation);
		upAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.i("Thomas ", "动画关闭监听");
				setVisibility(View.GONE);
				isShow = false;
			}
		});
	}
}
