/*
 * Cycles an ImageView through frame resources using a main-looper handler. play shows one frame
 * and posts the next after duration ms, or after duration plus breakDelay when the last frame
 * wraps back to 0. stopPlay sets a flag and removes all pending posts, so no further frame is
 * shown.
 */
package com.alvonia.thomastoothbrush.rewrite;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 在 ImageView 上循环播放一组帧图片: 每帧 duration 毫秒, 一轮放完停 breakDelay 毫秒再从头放。
 * 构造即开始, stopPlay() 停止。
 */
public class SceneAnimation {

	private ImageView mImageView;
	private int[] mFrameRess;
	private int mDuration;
	private long mBreakDelay;
	private boolean mStop = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public SceneAnimation(ImageView pImageView, int[] pFrameRess, int pDuration, long pBreakDelay) {
		mImageView = pImageView;
		mFrameRess = pFrameRess;
		mDuration = pDuration;
		mBreakDelay = pBreakDelay;
		play(0);
	}

	private void play(final int frame) {
		if (mStop) {
			return;
		}
		mImageView.setImageResource(mFrameRess[frame]);
		boolean last = frame == mFrameRess.length - 1;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				play(last ? 0 : frame + 1);
			}
		}, last ? mDuration + mBreakDelay : mDuration);
	}

	public void stopPlay() {
		mStop = true;
		mHandler.removeCallbacksAndMessages(null);
	}
}
