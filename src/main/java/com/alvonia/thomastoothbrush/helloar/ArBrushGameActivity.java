/*
 * Full-screen landscape brushing game drawn over a live camera preview, with no network work in
 * threadRun. initBaseView shows a countdown dialog and starts the countDown runnable. After it
 * ends, startGame starts looping music and the tick runnable, which counts the time down once a
 * second until endGame. endGame shows the finish dialog and plays an end sound, then exits on its
 * own. Every exit path goes through back(), which clears all pending runnables on the one handler,
 * frees the players and dialogs, then calls Destroy().
 */
package com.alvonia.thomastoothbrush.helloar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.DialogUtils;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.io.IOException;
import java.util.Map;

/**
 * AR刷牙游戏(识别图"brushgame"): 摄像头画面做背景, 三二一倒计时后按游戏时长(gameduration)计时刷牙,
 * 时间到显示结束框, 3秒后自动退出. 不用蓝牙.
 */
public class ArBrushGameActivity extends BaseWorkActivity implements View.OnClickListener, SurfaceHolder.Callback {

	/**
	 * The camera is opened and closed only by this view's surface callbacks, not by the activity
	 * lifecycle.
	 */
	private SurfaceView surfaceview;
	private Camera camera;
	private ImageView game_back, brush_animal_ig, readTimeImage;
	private TextView game_time;
	private ProgressBar progress_bar;
	/** 三二一倒计时框 */
	private Dialog readButton;
	private Dialog endDialog;
	private MediaPlayer mPlayer, endPlayer;
	/**
	 * Counts countdown steps from 0. Values 1 to 3 show the images, and 4 ends the countdown.
	 */
	private int cutDownTime = 0;
	/** 剩余秒数 */
	private int time;
	/**
	 * True only between startGame and endGame or back. onRestart resumes music only while this is
	 * set.
	 */
	private boolean playing = false;
	/**
	 * All runnables, including the auto-exit one, are posted to this handler, so
	 * removeCallbacksAndMessages(null) in back() cancels every pending step at once.
	 */
	private final Handler handler = new Handler();

	/**
	 * The runnables are kept as fields so the same instance can be posted again each second.
	 */
	private final Runnable countDown = new Runnable() {
		@Override
		public void run() {
			threeTime();
		}
	};
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			doTime();
		}
	};

	/**
	 * Nothing here runs work through the base class's thread hook, so it returns null.
	 */
	@Override
	public Map<String, Object> threadRun(int index, Object[] params) throws Exception {
		return null;
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_ar_brushgame, null);
	}

	/**
	 * The window flags and orientation are set before the views are looked up.
	 */
	@Override
	protected void initBaseView() {
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		surfaceview.getHolder().addCallback(this);
		game_back = (ImageView) findViewById(R.id.game_back);
		game_time = (TextView) findViewById(R.id.game_time);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		brush_animal_ig = (ImageView) findViewById(R.id.brush_animal_ig);

		// Defaults to 60 seconds when no gameduration is stored. The same value becomes the
		// progress maximum, so the bar starts full.
		time = sp_device.getInt("gameduration", 60);
		game_time.setText("" + time);
		progress_bar.setMax(time);
		progress_bar.setProgress(time);

		readButton = new DialogUtils().getArmaeTime(this);
		readTimeImage = (ImageView) readButton.findViewById(R.id.musicgame_read_time);
		ImageView img = (ImageView) readButton.findViewById(R.id.ar_dialog_game_back);
		img.setImageResource(R.drawable.plantgame_back);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		readButton.show();
		// post, not postDelayed, so the "3" image shows at once. The counts 1, 2, 3 and 4 then run
		// at 0, 1, 2 and 3 seconds, and the game starts about 3 seconds in.
		handler.post(countDown);
	}

	@Override
	protected void clickListener() {
		game_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_back:
			back();
			break;
		}
	}

	/** 每秒一次: 显示3,2,1, 第四次开始游戏 */
	private void threeTime() {
		// The counter is never reset, so the countdown runs only once per activity.
		cutDownTime++;
		// The fourth call closes the dialog and starts the game instead of showing another image.
		if (cutDownTime > 3) {
			readButton.dismiss();
			startGame();
		} else {
			if (cutDownTime == 1) {
				readTimeImage.setImageResource(R.drawable.ar_brush_time3);
			} else if (cutDownTime == 2) {
				readTimeImage.setImageResource(R.drawable.ar_brush_time2);
			} else {
				readTimeImage.setImageResource(R.drawable.ar_brush_time1);
			}
			handler.postDelayed(countDown, 1000);
		}
	}

	/**
	 * The first tick is delayed by a second, so the shown number stays at the full duration for
	 * one second.
	 */
	private void startGame() {
		playing = true;
		mPlayer = MediaPlayer.create(this, R.raw.ar_brush_bgm);
		mPlayer.setLooping(true);
		mPlayer.start();
		brush_animal_ig.setBackgroundResource(R.drawable.game_brush_animation);
		// The drawable is started only if the background really is a frame animation.
		if (brush_animal_ig.getBackground() instanceof AnimationDrawable) {
			((AnimationDrawable) brush_animal_ig.getBackground()).start();
		}
		handler.postDelayed(tick, 1000);
	}

	/** 每秒一次: 倒数, 到0结束 */
	private void doTime() {
		// Example with a duration of 60: after 60 ticks time reaches 0 and the game ends. A stored
		// duration of 0 or less ends the game on the first tick, since the check is <= 0.
		time--;
		game_time.setText("" + time);
		progress_bar.setProgress(time);
		if (time <= 0) {
			endGame();
		} else {
			handler.postDelayed(tick, 1000);
		}
	}

	/**
	 * playing is cleared first, so a restart after this does not resume the music.
	 */
	private void endGame() {
		playing = false;
		stopMusic();
		if (brush_animal_ig.getBackground() instanceof AnimationDrawable) {
			((AnimationDrawable) brush_animal_ig.getBackground()).stop();
		}
		// Concatenating with "" turns a missing technologyname extra into the text "null".
		endDialog = new DialogUtils().getArBrushEndIg(this, "" + getIntent().getStringExtra("technologyname"));
		endDialog.findViewById(R.id.ar_brush_dialog_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// The back key on the end dialog also goes through back(), so everything is cleaned up the
		// same way.
		endDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					back();
					return true;
				}
				return false;
			}
		});
		endDialog.show();
		endPlayer = MediaPlayer.create(this, R.raw.ar_brush_end);
		endPlayer.start();
		// 3秒后自动退出
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				back();
			}
		}, 3000);
	}

	private void stopMusic() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/** 退出: 停掉计时、声音和对话框 */
	private void back() {
		// Does nothing once the activity is finishing.
		if (isFinishing()) {
			return;
		}
		playing = false;
		// Cancelled before anything is released, so a pending countdown step cannot call startGame
		// and create a new player after cleanup. A pending auto-exit is dropped too.
		handler.removeCallbacksAndMessages(null);
		stopMusic();
		if (endPlayer != null) {
			endPlayer.release();
			endPlayer = null;
		}
		if (readButton != null && readButton.isShowing()) {
			readButton.dismiss();
		}
		if (endDialog != null && endDialog.isShowing()) {
			endDialog.dismiss();
		}
		Destroy();
	}

	/**
	 * Back is consumed and routed through back() instead of the default finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Music is paused, not released, so onRestart can resume it.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/**
	 * Music resumes only during play, not during the countdown or after the end.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playing && mPlayer != null) {
			mPlayer.start();
		}
	}

	/* 摄像头预览 */

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open() opens the first back-facing camera and returns null if there is none. In
		// that case no preview is shown.
		camera = Camera.open();
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
				// If the preview fails, the camera is released at once so it is not held without a
				// preview.
				camera.release();
				camera = null;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is released whenever the surface goes away, and reopened in surfaceCreated.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
