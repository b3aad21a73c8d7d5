/*
 * Plays voice clips one at a time through one shared MediaPlayer, from a file path or from an
 * asset. Both play methods first reset that player and attach the caller's completion listener, so
 * starting a clip cuts off any clip still playing. If any step fails, the listener is called at
 * once, so the caller moves on as if the clip had ended. release frees the player, and the next
 * play creates a new one.
 */
package com.alvonia.thomastoothbrush.blueboothteacher;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * 点点教学的语音播放: 同一时刻只放一段。每段放完 (或放不了) 调一次完成回调。
 */
public class MediaManager {

	/**
	 * The single player shared by all calls; it is null until the first play and again after
	 * release.
	 */
	private static MediaPlayer mPlayer;

	/** 播放一个声音文件 (下载好的语音) */
	public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
		MediaPlayer player = reset(onCompletionListener);
		try {
			player.setDataSource(filePath);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			// 放不了的一段算放完, 游戏继续
			onCompletionListener.onCompletion(player);
		}
	}

	/** 播放 assets 里的声音 (内置的水果语音) */
	public static void playSoundInAsset(Context context, String assetName,
			MediaPlayer.OnCompletionListener onCompletionListener) {
		MediaPlayer player = reset(onCompletionListener);
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(assetName);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			onCompletionListener.onCompletion(player);
		}
	}

	/**
	 * Creates the player on first use, and otherwise resets it to its idle state so setDataSource
	 * is accepted again.
	 */
	private static MediaPlayer reset(MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		} else {
			mPlayer.reset();
		}
		mPlayer.setOnCompletionListener(onCompletionListener);
		return mPlayer;
	}

	public static void pause() {
		// The isPlaying check keeps pause from being called when the player is not playing.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
