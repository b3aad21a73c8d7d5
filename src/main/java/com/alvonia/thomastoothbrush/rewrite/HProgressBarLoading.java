/*
 * Draws a thin horizontal bar whose filled width is the progress percent of the view width.
 * setNormalProgress jumps straight to a value. setCurProgress animates from the current value with
 * a ValueAnimator whose update listener writes progress and redraws. Both first call stopAnimator,
 * so only one animation drives the field at a time.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页顶部的细横向进度条(0-100). setNormalProgress直接设置, setCurProgress在给定时间内走到目标值后回调.
 */
public class HProgressBarLoading extends View {

	public interface OnEndListener {
		void onEnd();
	}

	private Paint paint = new Paint();
	private float progress;
	private ValueAnimator animator;

	public HProgressBarLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF1E88E5);
	}

	/** 直接设置进度 */
	public void setNormalProgress(int progress) {
		stopAnimator();
		this.progress = progress;
		invalidate();
	}

	/** 用duration毫秒从当前进度走到progress, 然后回调listener */
	public void setCurProgress(int progress, long duration, final OnEndListener listener) {
		stopAnimator();
		// Starts from the field rather than 0, so a new animation continues from wherever a
		// cancelled one stopped; e.g. at 37.5, a call with 100 animates from 37.5 to 100.
		animator = ValueAnimator.ofFloat(this.progress, progress);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				HProgressBarLoading.this.progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clearing the field here keeps a later stopAnimator from cancelling an animator
				// that has already finished.
				animator = null;
				if (listener != null) {
					listener.onEnd();
				}
			}
		});
		animator.start();
	}

	/** 停掉正在走的进度(不回调) */
	private void stopAnimator() {
		if (animator != null) {
			ValueAnimator old = animator;
			animator = null;
			// Listeners go before cancel because cancel also fires onAnimationEnd, which would
			// otherwise clear the field and run the old end callback.
			old.removeAllListeners();
			old.cancel();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// E.g. width 400 at progress 25 fills 0 to 100 pixels across the full height.
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
	}
}
