/*
 * Runs a timed brushing game screen: a 3-2-1 countdown dialog, then background music, a seconds
 * counter drawn as digit images, a draining progress bar and a bubble animation. Timer threads and
 * delayed handler runnables hand their work back to the UI thread. Each runnable reaches the
 * activity only through a WeakReference and does nothing once the activity is gone. When the
 * seconds reach 0, the end dialog and end sound play and the screen closes itself 4 s later.
 * back() is the teardown path that cancels timers, drops pending callbacks and stops the players.
 */
package com.alvonia.thomastoothbrush.gameset;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.BitmapTool;
import com.alvonia.thomastoothbrush.Tool.DialogUtils;
import com.alvonia.thomastoothbrush.Tool.GetGameNum;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.bluebooth.PeripheralActivity;
import com.alvonia.thomastoothbrush.blueboothsecond.PlantGameActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MusicBrushActivity extends BaseWorkActivity implements
		View.OnClickListener {

	private ImageView music_brush_num1, music_brush_num2, music_brush_num3;
	private ProgressBar musicSeekBar;
	private Timer timer;
	private TimerTask task;
	private Timer paoPaoTimer;
	private TimerTask paoPaoTask;
	private PaoPaoRunnable paoPaoRunnable;
	/**
	 * Remaining game seconds: loaded from the gameduration preference (default 60) and decremented
	 * once per second by doTimeNum.
	 */
	private int gameTime = 0;
	/**
	 * Pre-game countdown state: doReadTime shows 3, 2 and 1, then starts play on the tick after
	 * the value reaches 1.
	 */
	private int readime = 4;
	/**
	 * Value sent to the progress bar: it starts at 1000 and drops by one on each progress-timer
	 * tick.
	 */
	private int progress = 1000;
	private BubbleLayout paopaoView;
	private Dialog readButton, endBackDialog;
	private ImageView line_back, readIg;
	private Runnable readTimeRunable;
	private Runnable timeProRunnable;
	private Runnable timeNumRunnable;
	private GetGameNum getGameNum;
	/**
	 * Set by back(). It makes stop() only stop the background player, without releasing it.
	 */
	private boolean isback = false;
	/**
	 * Cleared when the screen stops while music is playing, so the end sound is skipped; set again
	 * on restart.
	 */
	private boolean isNeddShow = true;
	private static final int UPDATE_PROGRESS = 0;
	private static final int UPDATE_PAOPAO = 1;
	private final MyHandler handler = new MyHandler(this);

	private GameMessageDialog gameMessageDialog;
	private MediaPlayer mPlayer;
	private MediaPlayer mPlayer2;

	/**
	 * True once the game has ended or been left, so onRestart does not resume music.
	 */
	private boolean isTimeOut = false;

	@Override
	public Map<String, Object> threadRun(int request, Object[] param)
			throws Exception {
		Map<String, Object> map = null;
		// Both request codes send toothId and type to the same TOOTH_START_GAME endpoint; only the
		// handling of the result differs.
		if (request == RequestNumber.TOOTH_START_GAME) {
			Map<String, String> requestPrams = new HashMap<String, String>();
			requestPrams.put("toothId", (String) param[0]);
			requestPrams.put("type", (String) param[1]);
			map = AnalyticalProcessing.TOOTH_START_GAME(requestPrams,
					CommendRequest.API_URL, CommendRequest.TOOTH_START_GAME);
		} else if (request == RequestNumber.TOOTH_START_PLANT_GAME) {
			Map<String, String> requestPrams = new HashMap<String, String>();
			requestPrams.put("toothId", (String) param[0]);
			requestPrams.put("type", (String) param[1]);
			map = AnalyticalProcessing.TOOTH_START_GAME(requestPrams,
					CommendRequest.API_URL, CommendRequest.TOOTH_START_GAME);
		}
		return map;
	}

	@Override
	public void responseSuccessWork(Object obj, int request, Object[] param) {
		super.responseSuccessWork(obj, request, param);
		// The success code is 0 for the plain game and 7 for the plant game. Any other value shows
		// the un_gametime prompt instead of moving on.
		if (request == RequestNumber.TOOTH_START_GAME) {
			int result = (Integer) obj;
			if (result == 0) {
				MonitorActivity(PeripheralActivity.class);
				Destroy();
			} else {
				ShowDialog(getActivity(), getString(R.string.promt),
						getResources().getString(R.string.un_gametime),
						getString(R.string.confirm));
			}
		} else if (request == RequestNumber.TOOTH_START_PLANT_GAME) {
			int resulat = (Integer) obj;
			if (resulat == 7) {
				MonitorActivity(PlantGameActivity.class);
				Destroy();
			} else {
				ShowDialog(getActivity(), getString(R.string.promt),
						getResources().getString(R.string.un_gametime),
						getString(R.string.confirm));
			}
		}
	}

	@Override
	public void responseFailsWork(int request, int code) {
		super.responseFailsWork(request, code);
	}

	@Override
	protected void initBaseView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		line_back = (ImageView) findViewById(R.id.mygame_back);
		line_back.setVisibility(View.GONE);
		music_brush_num1 = (ImageView) findViewById(R.id.music_brush_num1);
		music_brush_num2 = (ImageView) findViewById(R.id.music_brush_num2);
		music_brush_num3 = (ImageView) findViewById(R.id.music_brush_num3);
		musicSeekBar = (ProgressBar) findViewById(R.id.music_seekbar);
		paopaoView = (BubbleLayout) findViewById(R.id.music_brush_paopao_layout);
		paopaoView.init();
		// The digits show the full duration before the countdown starts, and the back button stays
		// hidden until doReadTime starts play.
		gameTime = sp_device.getInt("gameduration", 60);
		setNum(gameTime);
		readButton = new DialogUtils().getMusicGmaeTime(this);
		readButton.findViewById(R.id.music_game_read_back)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Leaving from the countdown runs back(), which drops every pending
						// handler callback, so no queued countdown tick can start the game
						// afterwards.
						readButton.dismiss();
						back();
						Destroy();
					}
				});
		readButton.show();
		readTimeRunable();
	}

	/**
	 * Starts play in this order: music, the one-second digit countdown, the progress timer and the
	 * 30 ms bubble timer.
	 */
	private void downloading() {
		startMusic();
		setNumTime();
		setProgressTime();
		setPaoPao();
	}

	/**
	 * Runs on the UI thread each time UPDATE_PAOPAO arrives: adds at most one bubble, then
	 * requests a redraw.
	 */
	private void changePlantData() {
		LogUtils.I("跑跑跑");
		this.paopaoView.logic();
		this.paopaoView.invalidate();
	}

	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_music_brushing,
				null);
	}

	@Override
	protected void clickListener() {
		line_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void setProgressTime() {
		timeProRunnable = new MyTimeRunnable(this);
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(timeProRunnable);
			}
		};
		// The period is gameTime in milliseconds as read at this moment, so 60 gives a tick every
		// 60 ms. Each tick hands doProgressTime to the UI thread.
		timer.schedule(task, 0, this.gameTime);
		LogUtils.I("time==" + this.gameTime);
	}

	private void readTimeRunable() {
		if (timeNumRunnable == null) {
			readTimeRunable = new ReadTimeRunnable(this);
		}
		// The first countdown tick fires 1 s after the dialog appears, and doReadTime reposts it
		// each second.
		handler.postDelayed(readTimeRunable, 1000);
	}

	private void setPaoPao() {
		paoPaoTimer = new Timer();
		if (paoPaoRunnable == null) {
			paoPaoRunnable = new PaoPaoRunnable(this);
		}
		paoPaoTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(paoPaoRunnable);
			}
		};
		// Bubble ticks start at once and repeat every 30 ms until back() cancels the timer.
		paoPaoTimer.schedule(paoPaoTask, 0, 30);
	}

	private void setNumTime() {
		if (timeNumRunnable == null) {
			timeNumRunnable = new TimeNumRunnable(this);
		}
		handler.postDelayed(timeNumRunnable, 1000);
	}

	private void doProgressTime() {
		// Resets to 1 so the decrement below gives 0 again instead of going negative once the bar
		// is empty or time is up; for example, progress 0 becomes 1 and then 0.
		if (progress == 0 || gameTime == 0) {
			progress = 1;
		}
		Message msg = handler.obtainMessage();
		progress = progress - 1;
		msg.what = UPDATE_PROGRESS;
		msg.arg1 = progress;
		msg.sendToTarget();
	}

	private void doProgress(int arg) {
		musicSeekBar.setProgress(arg);
	}

	private void doPaoPao() {
		Message msg = handler.obtainMessage();
		msg.what = UPDATE_PAOPAO;
		msg.sendToTarget();
	}

	private void doReadTime() {
		if (getGameNum == null) {
			getGameNum = new GetGameNum();
		}
		// Starting from readime 4, the ticks at 1 s, 2 s and 3 s show 3, 2 and 1. The tick at 4 s
		// finds readime <= 1, dismisses the dialog and starts play.
		if (readime <= 1) {
			if (readButton != null && readButton.isShowing()) {
				readButton.dismiss();
			}
			handler.removeCallbacks(readTimeRunable);
			downloading();
			line_back.setVisibility(View.VISIBLE);
		} else {
			readime = readime - 1;
			LogUtils.I("re==" + readime);
			int photo = getGameNum.getReadNum(readime);
			if (readButton != null) {
				if (readIg == null) {
					readIg = (ImageView) readButton
							.findViewById(R.id.musicgame_read_time);
				}
				readIg.setImageBitmap(BitmapTool.readBitmap(
						getApplicationContext(), photo));
			}
			handler.postDelayed(readTimeRunable, 1000);
		}
	}

	private void doTimeNum() {
		// At zero, the progress timer and digit countdown are stopped, but the bubble timer keeps
		// running until back().
		if (gameTime <= 0) {
			this.isTimeOut = true;
			musicSeekBar.setProgress(0);
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			if (task != null) {
				task.cancel();
				task = null;
			}
			if (timeNumRunnable != null) {
				handler.removeCallbacks(timeNumRunnable);
			}
			stop();
			endBackDialog = new DialogUtils().getMusicGmaeEnd(this);
			endBackDialog.findViewById(R.id.music_game_dg_back)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							endBackDialog.dismiss();
							back();
							Destroy();
						}
					});
			endBackDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					endBackDialog.dismiss();
					back();
					Destroy();
					return true;
				}
			});
			endBackDialog.show();
			// The end sound plays only if the screen was not stopped during music, as tracked by
			// onStop.
			if (isNeddShow) {
				mPlayer2 = MediaPlayer.create(getApplicationContext(),
						R.raw.musicgame_end);
				mPlayer2.setLooping(false);
				mPlayer2.start();
			}
			MyExitRunnable runable = new MyExitRunnable(this);
			// Closes the screen 4 s after the end dialog appears, unless the user leaves first and
			// back() removes this callback.
			handler.postDelayed(runable, 4000);
		} else {
			// Otherwise one second is taken off, the digits are redrawn and the next tick is
			// posted 1 s later.
			gameTime = gameTime - 1;
			setNum(gameTime);
			handler.postDelayed(timeNumRunnable, 1000);
			LogUtils.I("daojishi");
		}
	}

	private void setNum(int g) {
		if (getGameNum == null) {
			getGameNum = new GetGameNum();
		}
		// Digits come from the decimal string: num1 always shows the first character, and num2 and
		// num3 show the next ones when present. For example, 125 shows 1, 2, 5; 60 shows 6, 0 with
		// num3 hidden; 7 shows only num1.
		String gameTime = g + "";
		LogUtils.I("======" + gameTime);
		int one = getGameNum.getPhothOneNum(Integer.parseInt(gameTime
				.substring(0, 1)));
		music_brush_num1.setImageResource(one);
		if (g >= 100) {
			music_brush_num3.setVisibility(View.VISIBLE);
			music_brush_num2.setVisibility(View.VISIBLE);
			int two = getGameNum.getPhothOneNum(Integer.parseInt(gameTime
					.substring(1, 2)));
			int three = getGameNum.getPhothOneNum(Integer.parseInt(gameTime
					.substring(2, 3)));
			music_brush_num3.setImageResource(three);
			music_brush_num2.setImageResource(two);
		} else if (g >= 10 && g < 100) {
			int two = getGameNum.getPhothOneNum(Integer.parseInt(gameTime
					.substring(1, 2)));
			music_brush_num2.setImageResource(two);
			music_brush_num2.setVisibility(View.VISIBLE);
			music_brush_num3.setVisibility(View.GONE);
		} else {
			music_brush_num2.setVisibility(View.GONE);
			music_brush_num3.setVisibility(View.GONE);
		}
	}

	/**
	 * Called by MyExitRunnable 4 s after the game ends and relies on endBackDialog having been
	 * created in doTimeNum.
	 */
	private void exitAr() {
		endBackDialog.dismiss();
		back();
		Destroy();
	}

	/**
	 * Timers, tasks and mPlayer2 are nulled after they are cancelled or released, so later calls
	 * from the dialogs, exitAr and onDestroy skip them.
	 */
	private void back() {
		this.isTimeOut = true;
		this.isback = true;
		stop();
		this.paopaoView.DestoryList();
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (paoPaoTimer != null) {
			paoPaoTimer.cancel();
			paoPaoTimer.purge();
			paoPaoTimer = null;
		}
		if (paoPaoTask != null) {
			paoPaoTask.cancel();
			paoPaoTask = null;
		}
		if (timeNumRunnable != null) {
			handler.removeCallbacks(timeNumRunnable);
		}
		if (handler != null) {
			// A null token removes every pending runnable and message on this handler, including
			// queued countdown ticks, the delayed exit and bubble updates.
			handler.removeCallbacksAndMessages(null);
		}
		if (mPlayer2 != null) {
			LogUtils.I("停止音乐");
			mPlayer2.stop();
			mPlayer2.release();
			mPlayer2 = null;
		}
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mygame_back:
			this.Destroy();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mPlayer != null && mPlayer.isPlaying()) {
			stop();
			isNeddShow = false;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		this.isNeddShow = true;
		// Music restarts from the beginning only while the game is still running.
		if (this.isTimeOut == false) {
			startMusic();
		}
	}

	private void stop() {
		if (isback == false) {
			if (mPlayer != null) {
				LogUtils.I("停止音乐");
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		} else {
			if (mPlayer != null) {
				mPlayer.stop();
			}
		}
	}

	private void startMusic() {
		// Any earlier player is released first, so only one background track plays.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mPlayer == null) {
			mPlayer = MediaPlayer.create(getApplicationContext(),
					R.raw.musicgame_bg);
			mPlayer.setLooping(true);
			mPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		back();
		Destroy();
	}

	/**
	 * The runnables below hold the activity weakly, so a pending timer or handler callback does
	 * not keep a finished activity reachable; each one returns silently once the activity is
	 * collected.
	 */
	static class MyExitRunnable implements Runnable {
		WeakReference<MusicBrushActivity> mThreadActivityRef;

		public MyExitRunnable(MusicBrushActivity activity) {
			mThreadActivityRef = new WeakReference<MusicBrushActivity>(activity);
		}

		public void run() {
			if (mThreadActivityRef == null
					|| mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().exitAr();
		}
	}

	/**
	 * Run on the UI thread through runOnUiThread, it turns each 30 ms tick into an UPDATE_PAOPAO
	 * message.
	 */
	static class PaoPaoRunnable implements Runnable {
		WeakReference<MusicBrushActivity> mThreadActivityRef;

		public PaoPaoRunnable(MusicBrushActivity activity) {
			mThreadActivityRef = new WeakReference<MusicBrushActivity>(activity);
		}

		public void run() {
			if (mThreadActivityRef == null
					|| mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().doPaoPao();
		}
	}

	static class MyTimeRunnable implements Runnable {
		WeakReference<MusicBrushActivity> mThreadActivityRef;

		public MyTimeRunnable(MusicBrushActivity activity) {
			mThreadActivityRef = new WeakReference<MusicBrushActivity>(activity);
		}

		public void run() {
			if (mThreadActivityRef == null
					|| mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().doProgressTime();
		}
	}

	static class TimeNumRunnable implements Runnable {
		WeakReference<MusicBrushActivity> mThreadActivityRef;

		public TimeNumRunnable(MusicBrushActivity activity) {
			mThreadActivityRef = new WeakReference<MusicBrushActivity>(activity);
		}

		public void run() {
			if (mThreadActivityRef == null
					|| mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().doTimeNum();
		}
	}

	static class ReadTimeRunnable implements Runnable {
		WeakReference<MusicBrushActivity> mThreadActivityRef;

		public ReadTimeRunnable(MusicBrushActivity activity) {
			mThreadActivityRef = new WeakReference<MusicBrushActivity>(activity);
		}

		public void run() {
			if (mThreadActivityRef == null
					|| mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().doReadTime();
		}
	}

	/**
	 * A static handler with a weak activity reference, bound to the thread that created the
	 * activity. It routes UPDATE_PROGRESS to the progress bar and UPDATE_PAOPAO to the bubble
	 * step.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<MusicBrushActivity> mActivity;

		public MyHandler(MusicBrushActivity activity) {
			mActivity = new WeakReference<MusicBrushActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MusicBrushActivity activity = mActivity.get();
			if (mActivity != null) {
				switch (msg.what) {
				case UPDATE_PROGRESS:
					if (mActivity.get() != null) {
						mActivity.get().doProgress(msg.arg1);
					}
					int arg = msg.arg1;
					if (arg == 0) {
					}
					break;
				case UPDATE_PAOPAO:
					if (mActivity.get() != null) {
						mActivity.get().changePlantData();
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
