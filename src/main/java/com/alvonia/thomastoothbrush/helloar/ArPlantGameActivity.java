/*
 * Runs a landscape AR shooting game over a live camera preview: a countdown dialog, a timed round
 * in which bullets fire at enemies drawn by GameView, a score shown as digit images, and an end
 * dialog that closes the screen. onResume posts UPDATE_INITDATA to MyHandler, whose setCarema
 * opens the camera and, on the first run only, starts the once-per-second countdown in threeTime.
 * After the third countdown image, threeTime starts the music, the round timer, the progress-bar
 * timer, a 30 or 40 ms GameView frame timer and a 200 ms auto-fire loop. Timer threads reach the
 * UI thread through runOnUiThread or handler messages, and each runnable holds the activity
 * through a WeakReference. GameView reports score and bullet position back through callBack, and
 * back() cancels timers and pending messages, releases audio, turns off Bluetooth if a wrapper
 * reports it on, and calls Destroy().
 */
package com.alvonia.thomastoothbrush.helloar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.CheckIsPad;
import com.alvonia.thomastoothbrush.Tool.DialogUtils;
import com.alvonia.thomastoothbrush.Tool.GetGameNum;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.Tool.MyAnimationDrawable;
import com.alvonia.thomastoothbrush.Tool.ShareDialog;
import com.alvonia.thomastoothbrush.bluebooth.BleWrapper;
import com.alvonia.thomastoothbrush.blueboothsecond.GameView;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.constant.Variables;
import com.alvonia.thomastoothbrush.filetools.UtilTools;
import com.alvonia.thomastoothbrush.gameset.MyGaneListActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.AlertDialog;
import com.alvonia.thomastoothbrush.rewrite.MyImageView;
import com.alvonia.thomastoothbrush.rewrite.SceneAnimation;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AR室内植物大战僵尸
 * 
 */
@SuppressLint("ShowToast")
public class ArPlantGameActivity extends BaseWorkActivity implements
		OnClickListener, SurfaceHolder.Callback {

	/**
	 * Left and top margin, in pixels, for the next bullet ImageView. Both stay zero until the
	 * first doRefesh seeds them from the hero image; after that, onBoomChange overwrites them with
	 * the position GameView reports.
	 */
	private int boomWidth;
	private int boomY;
	/**
	 * 第一次请求打开蓝牙服务
	 */
	private static final int ENABLE_BT_REQUEST_ID = 1;

	/**
	 * 返回
	 */
	private ImageView game_back;
	/*
	 * 卡纸
	 */
	private SurfaceView surfaceview;

	private SurfaceHolder holder;
	/**
	 * 太极图标
	 */
	private ImageView ar_brush_game_time;
	/**
	 * 刷牙的动画
	 */
	private ImageView brush_animal_ig;
	/**
	 * 管理纸
	 */
	private SurfaceHolder surfaceholder;

	/**
	 * 游戏
	 */
	private GameView view;
	/**
	 * 跟布局
	 */
	private ViewGroup group;
	/**
	 * 跟布局
	 */
	private ViewGroup game1_big_layout;

	private String mDeviceAddress = "";
	private BleWrapper mBleWrapper;
	private BleWrapper mBleWrapper2 = null;
	/**
	 * progree进度条
	 */
	private ProgressBar progress_bar;
	/**
	 * 设置进度
	 */
	private int progress = 1000;
	/**
	 * Seconds left in the round. starConet loads it from the "gameduration" preference (default
	 * 60), and doTimeNum lowers it once a second. Zero ends the round, stops doOutTime from
	 * rescheduling itself, and makes doTime pin the progress bar to 0.
	 */
	private int time = 0;
	/**
	 * Period in milliseconds of the progress timer, set to time + 2. With 60 seconds the timer
	 * ticks every 62 ms, so the 1000 progress steps last about 62 s, roughly the round length.
	 */
	private int myTime=0;
	private boolean isConnect = false;
	private ImageView mConectionState;
	private TextView mDeviceStatus;
	/**
	 * 更新进度条
	 */
	private static final int UPDATE_PROGRESS = 0;
	/**
	 * 更新游戏
	 */
	private static final int UPDATE_PLANTGAME = 1;
	/**
	 * 倒计时
	 */
	private static final int UPDATE_DAOJISHI = 2;

	/**
	 * 初始化一些数据
	 */
	private static final int UPDATE_INITDATA = 3;

	private TextView game_time;
	private ImageView game_num;

	/**
	 * 游戏声音
	 */
	private MediaPlayer mPlayer;
	/**
	 * 结束声音
	 */
	private MediaPlayer mPlayer3;
	/**
	 * 开关声音
	 */
	private ImageView game_musci_btn;
	/**
	 * The user's music choice, toggled by the music button. onRestart only resumes music while
	 * this is true.
	 */
	private boolean isOn = true;
	/**
	 * Set by back(). From then on, stop() only stops mPlayer and no longer releases it or clears
	 * it.
	 */
	private boolean isback = false;

	private Timer timer;
	private TimerTask task;
	private Timer plantTimer;
	private TimerTask task2;
	/**
	 * 图片显示动画
	 */
	private TranslateAnimation animation;
	private Runnable timeProRunnable;
	private Runnable time2ProRunnable;
	/**
	 * 跳回主界面
	 */
	private LinearLayout mygame_back;
	/**
	 * 分数的个位显示
	 */
	private MyImageView mChange;

	/**
	 * 开始动画
	 */
	private boolean actionGame = false;

	private boolean isConnectAngia = false;

	/**
	 * True between onPause and onResume. While it is set, refresh runnables skip doRefesh and
	 * showGameNumDia will not open the end dialog.
	 */
	private boolean isOnPause = false;
	/**
	 * 削数字的工具类
	 */
	private GetGameNum getGameNum;
	private MyImageView change2;
	private MyImageView mChange3;
	private Bitmap start1Bitmap;
	private Bitmap start2Bitmap;
	private Bitmap start3Bitmap;
	/**
	 * 控制音效变量
	 */
	private AudioManager audioManager;
	private SoundPool sp;// 声音池
	private HashMap<Integer, Integer> spMap;

	private boolean isShowMusic = false;
	private int outTime = 60;
	private boolean gameOver = false;
	private boolean isFinish = false;

	/**
	 * 退出对话框
	 */
	private AlertDialog mExitDialog;
	/**
	 * 第一次连接超时的时间
	 */
	private static final long SCANNING_TIMEOUT = 10 * 1000;
	/**
	 * 蓝牙服务第一次超时的时间
	 */
	private static final long AGINACONNECT_TIMEOUT = 5 * 1000;

	private Timer outConnectTime;
	private Dialog aginaConnecttime;
	private Dialog connectBLeButton;
	private Dialog failConnectBLeButton;

	private Dialog actionButton;

	/**
	 * 超时倒计时
	 */
	private TextView aginaconnect_outtime_tx;

	private int outIndex = 0;
	private ImageView plant_game_brush_ig;
	private ImageView plant_game_paopao;
	/**
	 * 无论横竖屏get宝箱
	 */
	private Dialog endDialog;

	private ImageView readTimeImage;

	private Dialog readButton;
	private Dialog GameSoFast;

	private RelativeLayout.LayoutParams lp2;

	private Camera.Parameters parameters;
	private Camera camera=null;
	/**
	 * Every delayed step goes through this one handler: camera init, countdown ticks, progress and
	 * frame messages, and posted runnables. That lets back() drop all of them with a single
	 * removeCallbacksAndMessages(null).
	 */
	private final MyHandler handler = new MyHandler(this);
	/**
	 * Counts countdown ticks in threeTime. It is zero only before the first tick, which is how
	 * setCarema starts the countdown on the first resume and not on later ones.
	 */
	private int cutDownTime = 0;
	private GmaeFastRunnable GameFastRunnable;

	private int i = 0;
	
	private int mNum = 0;

	/**
	 * Starts at -1, so the first doRefesh moves it to 0 and does not record an interval. That
	 * first interval is measured from exitTim = 0 and would be meaningless.
	 */
	private int refreshNum = -1;
	
	/**
	 * Alternates the bubble between its two images on each shot.
	 */
	private boolean isTwoPao = true;
	private ShareDialog shareDialog;
	
	/**
	 * Scratch sum of the recent refresh intervals. It is reset to 0 after every check, so each
	 * check sums the window afresh.
	 */
	private int allTime=0;
	@Override
	protected void initBaseView() {
		LogUtils.I("initBaseView");
		// Fullscreen and landscape are forced before the views are bound. onStop and onRestart
		// apply the same two settings again.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);// 隐藏标题栏
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		connectViewsVariables();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		game_back.setVisibility(View.VISIBLE);
		LogUtils.I("请求游戏开始成功");
		// Dialog that shows the 3-2-1 images. threeTime swaps the image in it each second and
		// dismisses it once the round starts; its back button leaves the game through back() and
		// then Destroy().
		readButton = new DialogUtils().getArmaeTime(this);
		readTimeImage = (ImageView) readButton
				.findViewById(R.id.musicgame_read_time);
		ImageView img = (ImageView) readButton
				.findViewById(R.id.ar_dialog_game_back);
		img.setImageResource(R.drawable.plantgame_back);
		readButton.findViewById(R.id.ar_dialog_game_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						readButton.dismiss();
						back();
						Destroy();
					}
				});
		readButton.show();
	}

	@Override
	public void initSystemBar() {
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);// 隐藏任务栏
	}

	@Override
	public Map<String, Object> threadRun(int requestNumber, Object[] objects)
			throws Exception {
		// Builds the start-game request from objects[0] as toothId and objects[1] as type. Any
		// other request number returns null.
		Map<String, Object> data = null;
		if (requestNumber == RequestNumber.TOOTH_START_GAME) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("toothId", (String) objects[0]);
			params.put("type", (String) objects[1]);
			data = AnalyticalProcessing.TOOTH_START_GAME(params,
					CommendRequest.API_URL, CommendRequest.TOOTH_START_GAME);
		}

		return data;
	}

	@Override
	public void responseSuccessWork(Object data, int requestNumber,
			Object[] objects) {
		super.responseSuccessWork(data, requestNumber, objects);
		if (requestNumber == RequestNumber.TOOTH_START_GAME) {
			// A result of 0 means the server allowed the game. The game then starts only if the
			// device is connected, with the same timer setup threeTime uses; any other result
			// shows a blocking dialog whose confirm button calls back().
			int result = (Integer) data;
			if (result == 0) {
				if (isConnect) {
					game_back.setVisibility(View.VISIBLE);
					LogUtils.I("请求游戏开始成功");
					downloading();
					actionButton.dismiss();
					actionGame = true;
					plantTimer = new Timer();
					time2ProRunnable = new MyTime2Runnable(this);
					task2 = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(time2ProRunnable);
						}
					};
					// Frame period for GameView logic: 30 ms on tablets and 40 ms otherwise, which
					// is about 33 or 25 updates per second.
					if (CheckIsPad.isTablet(getApplicationContext())) {
						plantTimer.schedule(task2, 0, 30);
					} else {
						plantTimer.schedule(task2, 0, 40);
					}
					starAnimal(R.drawable.game_brush_animation, brush_animal_ig);
				}
			} else {
				AlertDialog dialog = new AlertDialog(this);
				dialog.wid = 0.5;
				dialog.builder();
				dialog.setCancelable(false);
				dialog.setTitle(getResources().getString(R.string.promt))
						.setMsg(getResources().getString(R.string.un_gametime))
						.setNegativeButton(
								getResources().getString(R.string.confirm),
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										back();
									}
								});
				dialog.show();
			}
		}

	}

	@Override
	public void responseFailsWork(int requestNumber, int reason) {
		super.responseFailsWork(requestNumber, reason);
	}

	/**
	 * 需要刷新的时候
	 */
	public void reFreshUi() {
		// The refresh runnable is created lazily and reused. Calls made while paused are dropped,
		// not queued.
		if (myRefreshRunnable == null) {
			LogUtils.I("创建runable刷新");
			myRefreshRunnable = new MyRefreshRunnable(this);
		}
		if (!isOnPause) {
			runOnUiThread(myRefreshRunnable);
		}
	}

	private Bitmap reFreshBitmap;
	private MyRefreshRunnable myRefreshRunnable;
	private MyAutoRefreshRunnable myAutoRefreshRunnable;

	/**
	 * 以最省内存的方式读取本地资源的图片
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		// RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory each digit bitmap
		// takes.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			// The resource stream is closed after decoding. A failure here is only logged, and the
			// decoded bitmap is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	
	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_ar_plantgame, null);
	}

	@Override
	protected void clickListener() {
		mDeviceStatus.setOnClickListener(this);
		game_back.setOnClickListener(this);
		game_musci_btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnPause = false;
		// Both branches post UPDATE_INITDATA with no delay, so the camera is reopened on every
		// resume whatever the Android version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			LogUtils.I("安卓7777");
			handler.sendEmptyMessageDelayed(UPDATE_INITDATA, 0);
		} else {
			handler.sendEmptyMessageDelayed(UPDATE_INITDATA, 0);
		}

		LogUtils.I("onResume");
	}

	/**
	 * 主界面暂停的时候关闭
	 */
	@Override
	public void onStop() {
		super.onStop();
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);// 隐藏标题栏
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		LogUtils.I("onstop");
		if (mPlayer != null && mPlayer.isPlaying()) {
			game_musci_btn.setImageResource(R.drawable.plantgame_music_off);
			stop();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.I("onRestart");
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);// 隐藏标题栏
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Music resumes only if the stored "gameOver" flag is not "1" and the user has not
		// switched music off.
		if (!sp_device.getString("gameOver", "0").equals("1") && isOn) {
			game_musci_btn.setImageResource(R.drawable.plantgame_music_on);
			startMusic();
		}

	}

	/**
	 * 主界面暂停的时候关闭
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.I("onpasue");
		isOnPause = true;
		if (mPlayer != null && mPlayer.isPlaying()) { // 游戏声音也得停
			LogUtils.I("停止==================");
			game_musci_btn.setImageResource(R.drawable.plantgame_music_off);
			stop();
		}
		// The camera is freed here, and onResume opens it again through UPDATE_INITDATA.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void connectViewsVariables() {
		// Binds views, the surface callback, sounds and the brush animation. It must run before
		// any other method here, because they all read these fields without null checks.
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		surfaceholder = surfaceview.getHolder();// SurfaceHolder是SurfaceView的控制接口
		surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceholder.addCallback(this);
		view = (GameView) findViewById(R.id.gameview);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		game1_big_layout = (ViewGroup) findViewById(R.id.game1_big_layout);
		/* 游戏更新的地方 */
		plant_game_brush_ig = (ImageView) findViewById(R.id.plant_game_brush_ig);
		// The callback and the layouts are handed to GameView before play starts. doRefesh and
		// changePlantData depend on view.hero and on the group container being set.
		view.setonClick(callBack);
		// 先将容器赋值给窗体并且通过窗体添加小人（因为需要区域来控制小人与障碍物之间的位置关系）
		view.setBigLayout(game1_big_layout, group);
		rel_net = (RelativeLayout) findViewById(R.id.loc_net_rel);
		img_progress = (ImageView) findViewById(R.id.loc_progress);
		game_back = (ImageView) findViewById(R.id.game_back);
		game_num = (ImageView) findViewById(R.id.game_num);

		brush_animal_ig = (ImageView) findViewById(R.id.brush_animal_ig);
		plant_game_paopao = (ImageView) findViewById(R.id.plant_game_paopao);
		game_musci_btn = (ImageView) findViewById(R.id.game_musci_btn);
		mDeviceStatus = (TextView) findViewById(R.id.peripheral_status);
		game_time = (TextView) findViewById(R.id.game_time);
		mygame_back = (LinearLayout) findViewById(R.id.mygame_backs);
		mChange = (MyImageView) findViewById(R.id.change);
		change2 = (MyImageView) findViewById(R.id.change2);
		mChange3 = (MyImageView) findViewById(R.id.change3);
		/* 游戏的地方 */
		ar_brush_game_time = (ImageView) findViewById(R.id.ar_brush_game_time);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		// The maximum of 1000 matches the initial progress value, so doTime's single-step
		// decrements move the bar by 1/1000 each tick.
		progress_bar.setMax(1000);
		/* 声音的应用 */
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		spMap = new HashMap<Integer, Integer>();

		spMap.put(1,sp.load(this, R.raw.ar_plant_game_click, 1));
		spMap.put(2,
				sp.load(this, R.raw.ar_plant_game_emeny, 2));
		// 动画
		brush_animal_ig.setBackgroundResource(R.drawable.game_brush_animation);
		// Cached here and started later by starAnimal. doTimeNum and back() stop it and set it to
		// null.
		animationDrawable = (AnimationDrawable) brush_animal_ig.getBackground();
	}

	/**
	 * 开始游戏
	 */
	private void starConet() {
		// Reads the round length and shows it. If the preference holds 0, the label still reads
		// 60.
		time = sp_device.getInt("gameduration", 60);
		myTime=time+2;
		if(time!=0){
			game_time.setText(""+time);
		}else{
			game_time.setText("60");
		}
		startMusic();
	}

	/**
	 * 开始计时
	 */
	private void downloading() {
		setNumTime();
		setTimeProgress();
	}

	private void setNumTime() {
		timeProRunnable = new MyTimeRunnable(this);
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(timeProRunnable);
			}
		};
		// Runs doTime every myTime ms, with the first tick at once.
		timer.schedule(task, 0, myTime);
		LogUtils.I("time==" + time);
	}

	/**
	 * 停止线程
	 */
	private void stopTimer() {
		// Hides the brush image, clears GameView and draws one last frame before cancelling both
		// timers, so the screen is left empty, not mid-frame.
		LogUtils.I("stoptimer");
		plant_game_brush_ig.setVisibility(View.GONE);
		view.setClear();
		view.logic(imageViewsList);
		view.invalidate();
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (plantTimer != null) {
			plantTimer.cancel();
			plantTimer.purge();
			plantTimer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}

		if (task2 != null) {
			task2.cancel();
			task2 = null;
		}

		if (timeProRunnable != null) {
			if (handler != null) {
				handler.removeCallbacks(timeProRunnable);
			}
		}
		timeProRunnable = null;
	}

	private Runnable timeNumRunnable;

	/**
	 * The first countdown step runs 1 s later, and doTimeNum reposts the same runnable each second
	 * until time reaches 0.
	 */
	private void setTimeProgress() {
		if (timeNumRunnable == null) {
			timeNumRunnable = new TimeNumRunnable(this);
		}
		handler.postDelayed(timeNumRunnable, 1000);
	}

	private SceneAnimation sceneAnimation;
	/**
	 * 网络加载进度
	 */
	private RelativeLayout rel_net;
	private ImageView img_progress;

	public void showNetProgress() {
		if (rel_net != null && img_progress != null) {
			rel_net.setVisibility(View.VISIBLE);
			img_progress.setVisibility(View.VISIBLE);
			sceneAnimation = new SceneAnimation(img_progress,
					Variables.mTapScreenTextAnimRes, 42, 42);
		}
	}

	public void closeNetProgress() {
		if (rel_net != null && img_progress != null) {
			img_progress.setVisibility(View.GONE);
			rel_net.setVisibility(View.GONE);
			if (sceneAnimation != null) {
				sceneAnimation.stopPlay();
			}
		}
	}

	/**
	 * 控制开关
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.peripheral_status:
			// Reconnecting is tried only when not already connected and a wrapper exists;
			// otherwise the tap does nothing.
			if (!isConnect && mBleWrapper != null) {
				mBleWrapper.connect(mDeviceAddress);
			}
			break;
		case R.id.game_back:
			back();
			break;
		case R.id.game_musci_btn:
			// Toggles by the player's actual state. stop() releases the player, so the next tap
			// takes the else branch and creates a new one.
			if (mPlayer != null && mPlayer.isPlaying()) {
				game_musci_btn.setImageResource(R.drawable.plantgame_music_off);
				stop();
				isOn = false;
			} else {
				game_musci_btn.setImageResource(R.drawable.plantgame_music_on);
				startMusic();
				isOn = true;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 停止音乐的
	 */
	@SuppressWarnings("static-access")
	private void stop() {
		// Before back() the player is stopped, released and set to null, so a later startMusic
		// builds a fresh one.
		if (!isback) {
			if (mPlayer != null) {
				LogUtils.I("停止音乐");
				mPlayer.stop();// 停止音乐的播放
				mPlayer.release();
				mPlayer = null;
			}
		} else {
			mPlayer.stop();
		}

	}

	private void startMusic() {
		// Any existing player is released first. A new looping player is then created, so music
		// always restarts from the beginning of the track.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mPlayer == null) {
			mPlayer = MediaPlayer.create(this, R.raw.game_music2);// 加载生成MediaPlayer对象
			mPlayer.setLooping(true);
			mPlayer.start();
		}
	}

	private void back() {
		// Makes repeated calls harmless: back buttons, key presses and the 3 s exit runnable can
		// all reach here.
		if (isFinishing()) {
			return;
		}
		LogUtils.I("back");
		isFinish = true;
		if (handler != null) {
			// Clears every pending post and message, including countdown ticks, auto-fire, the end
			// sound and the exit runnable.
			handler.removeCallbacksAndMessages(null);
		}
		if (animationDrawable != null) {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
				animationDrawable = null;
			}
		}
		isback = true;
		brush_animal_ig = null;
		gameOver = true;
		isConnect = false;
		if (plantTimer != null) {
			plantTimer.cancel();
			plantTimer = null;
		}
		if (task2 != null) {
			task2.cancel();
			task2 = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		}
		if (sp != null) {
			sp.release();
		}
		if (mPlayer3 != null) {
			mPlayer3.stop();
			mPlayer3.release();
			mPlayer3 = null;
		}
		if (callBack != null) {
			callBack = null;
		}
		// If either wrapper reports Bluetooth on, the whole adapter is turned off, not just
		// disconnected.
		if (mBleWrapper != null && mBleWrapper.isBtEnabled()
				|| mBleWrapper2 != null && mBleWrapper2.isBtEnabled()) {// 蓝牙打开的情况下才进行
			LogUtils.I("关闭蓝牙");
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.disable();
			}
		}
		// Stops monitoring, disconnects, closes and stops scanning, then drops the reference so no
		// later call reaches the wrapper.
		if (mBleWrapper != null) {
			mBleWrapper.stopMonitoringRssiValue();
			mBleWrapper.diconnect();
			mBleWrapper.close();
			mBleWrapper.stopScanning();
			mBleWrapper.stopMonitoringRssiValue();
			mBleWrapper = null;
		}
		if (mBleWrapper2 != null) {
			mBleWrapper2.close();
			mBleWrapper2.stopMonitoringRssiValue();
			mBleWrapper2.back();
			mBleWrapper2 = null;
		}
		Destroy();
	}

	/**
	 * 刷牙动画
	 */
	private AnimationDrawable animationDrawable; // 定义AnimationDrawable对象

	public void doChangeAnima(MyAnimationDrawable.MyFrame thisframe,
			List<MyAnimationDrawable.MyFrame> mylist,
			ImageView iv, Runnable returnafter, int thisframenum) {

	}

	private MyShowNumRunnable myShowNumRunnable;

	private void showGameNumDialog() {
		/*
		 * 先判断是否横竖屏 如果是横屏就调用dialog 如果是竖屏就运用新方法
		 */
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showGameNumDia();
		} else {
			handler.postDelayed(myShowNumRunnable, 1000);
		}
	}

	private ArrayList<Integer> refreshTimeList;
	private long exitTim=0;
	/**
	 * Fires one bullet, but only when GameView reports at least one enemy. It also shows a warning
	 * and skips the shot when the five most recent intervals between calls average under 70 ms.
	 */
	private void doRefesh() {
		if (view.getEnemyNum() > 0) {
			refreshNum++;
			if (refreshTimeList == null) {
				refreshTimeList = new ArrayList<Integer>();
			}
			// Milliseconds since the previous call. exitTim is updated straight away, so the next
			// call measures from now.
			int time= (int) (System.currentTimeMillis()-exitTim);
			LogUtils.I("时间差===="+time);
			exitTim=System.currentTimeMillis();
			// 最近5次刷新的平均间隔过短时提示太快
			if(refreshNum>0){
			// Example: stored intervals 60, 65, 70, 60, 55 sum to 310, and 310/5 = 62 < 70, so the
			// list is cleared, the warning is shown and this call fires nothing.
			if (refreshTimeList.size()>=5) {
				for(int i=0;i<refreshTimeList.size();i++){
					allTime+=refreshTimeList.get(i);
				}
				LogUtils.I("时间差时间总和="+allTime);
				if(allTime/5<70){
					refreshTimeList.clear();
					if (GameSoFast == null) {
						GameSoFast = new DialogUtils().getGameSoFast(this);
					}
					if (!GameSoFast.isShowing()) {
						GameSoFast.show();
						if (GameFastRunnable == null) {
							GameFastRunnable = new GmaeFastRunnable(this);
						}
						handler.postDelayed(GameFastRunnable, 1500);
					}
					allTime = 0;
					return;
				}else{
					// If the pace is acceptable, the oldest interval is dropped before the new one
					// is added, which keeps a sliding window of the five latest.
					refreshTimeList.remove(0);
				}
			} 
			allTime=0;
			refreshTimeList.add(time);
		}
			// No bullet is fired while the warning dialog is on screen.
			if (GameSoFast == null || !GameSoFast.isShowing()) {
				plant_game_paopao.setVisibility(View.VISIBLE);
				if (isTwoPao) {
					plant_game_paopao.setImageResource(R.drawable.plant_game_paopao2);
					isTwoPao = false;
				} else {
					plant_game_paopao.setImageResource(R.drawable.plant_game_paopao1);
					isTwoPao = true;
				}
				if (mPlayer != null) {
					if (mPlayer.isPlaying()) {
						playSounds(1, 0);
					}
				}
				if (animation == null) {
					animation = new TranslateAnimation(0,
							UtilTools.dip2px(getActivity()
									.getApplicationContext(), 20), 0, 0);
					animation.setDuration(100);
				}
				plant_game_brush_ig.startAnimation(animation);
				// Seeded once from the hero image: x is its width, and y is a fixed dp offset (180
				// on tablets, 125 otherwise) minus a third of its height. Later shots use the
				// position from onBoomChange.
				if (boomWidth == 0) {
					boomWidth = view.hero.image.getWidth();
					if (CheckIsPad.isTablet(getApplicationContext())) {
						boomY = UtilTools.dip2px(getApplicationContext(), 180)
								- view.hero.image.getHeight() / 3;
					} else {
						boomY = UtilTools.dip2px(getApplicationContext(), 125)
								- view.hero.image.getHeight() / 3;
					}
					LogUtils.I("======heroWidth=" + heroWidth);
				}
				// Each shot adds a new ImageView to group and to imageViewsList. GameView's logic
				// and playBoom then move the bullet using that list.
				lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp2.setMargins(boomWidth, boomY, 0, 0);
				ImageView imag2 = new ImageView(getApplicationContext());
				if (CheckIsPad.isTablet(getApplicationContext())) {
					imag2.setImageResource(R.drawable.plant_game_bullet_big);
				} else {
					imag2.setImageResource(R.drawable.plant_game_bullet);
				}
				group.addView(imag2, lp2);
				imageViewsList.add(imag2);
				view.playBoom(imag2, imageViewsList);
			}
		}
	}

	/**
	 * 引入回调函数
	 */
	GameView.ICoallBack callBack = new GameView.ICoallBack() {

		@Override
		public void onScoreChange(int score) {
			setScoreData(score);
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					playSounds(2, 0);
				}
			}
			LogUtils.I("分数回调");
		}

		// 子弹的位置发生改变就回调
		@Override
		public void onBoomChange(double x, double y) {
			// Stores the bullet position GameView reports, as the start point for the next shot's
			// margins.
			boomWidth = (int) x;
			boomY = (int) y;
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("surfacecreated");
		// Kept for setCarema, which binds the preview to this holder.
		this.holder=holder;	
	}
	
	private void setCarema(){
		// The countdown starts before the camera opens, on the first onResume only. This runs on
		// every onResume through UPDATE_INITDATA and uses the holder stored in surfaceCreated.
		if (cutDownTime == 0) {
			handler.sendEmptyMessageDelayed(UPDATE_DAOJISHI, 0);
		}
		// Camera.open() takes the default back camera. onPause and surfaceDestroyed release it, so
		// it must be reopened on each resume.
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			// In portrait the preview and the picture rotation are turned 90 degrees; in landscape
			// no rotation is applied.
			if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				parameters.set("orientation", "portrait");
				camera.setDisplayOrientation(90);
				parameters.setRotation(90);
			} else {
				parameters.set("orientation", "landscape");
				camera.setDisplayOrientation(0);
				parameters.setRotation(0);
			}
			// Continuous picture focus is set only when the device lists it as supported.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(parameters);
			camera.startPreview();
			System.out.println("camera.startpreview");
		} catch (IOException e) {
			e.printStackTrace();
			camera.release();
			camera = null;
			System.out.println("camera.release");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		System.out.println("surfacechanged");
		if(camera!=null){
			// Runs one autofocus pass on each surface change and cancels it when it reports back.
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					camera.cancelAutoFocus();
				}
			});
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		System.out.println("surfaceDestroyed");
		// Releases the camera when the surface goes away, so it is not held while the preview
		// surface is gone.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	
	private void setDisplayOrientation(Camera camera, int angle) {
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod(
					"setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null) {
				downPolymorphic.invoke(camera, new Object[] { angle });
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * 这边设定当前分数
	 * 
	 * @param index
	 */
	public void setScoreData(int index) {
		// Draws the score with one digit image per view. For 47, "4" goes to mChange and "7" to
		// change2. A score of 1000 or more has four digits and matches no branch, so the display
		// stays unchanged.
		if (getGameNum == null) {
			getGameNum = new GetGameNum();
		}
		int mNum = index;
		this.index = index;
		if (mNum < 10) {
			// The old bitmaps are recycled before new ones are decoded, so each digit view holds
			// one bitmap at a time.
			recBimap(this.start1Bitmap);// 删除重复的数字图片
			int photo = getGameNum.getPhothOneNum(mNum);
			start1Bitmap = readBitMap(getApplicationContext(), photo);
			mChange.setImageBitmap(start1Bitmap);
		} else if (mNum < 100) {
			String string = String.valueOf(mNum);
			if (string.length() == 2) {
				change2.setVisibility(View.VISIBLE);
				recBimap(this.start1Bitmap);
				recBimap(this.start2Bitmap);
				int num1 = getGameNum
						.getPhothOneNum(Integer.parseInt(string.substring(0, 1)));
				int num2 = getGameNum
						.getPhothOneNum(Integer.parseInt(string.substring(1, 2)));
				start1Bitmap = readBitMap(getApplicationContext(), num1);
				start2Bitmap = readBitMap(getApplicationContext(), num2);
				mChange.setImageBitmap(start1Bitmap);
				change2.setImageBitmap(start2Bitmap);
			}

		} else {
			String string = String.valueOf(mNum);
			if (string.length() == 3) {
				mChange3.setVisibility(View.VISIBLE);
				recBimap(this.start1Bitmap);
				recBimap(this.start2Bitmap);
				recBimap(this.start3Bitmap);
				int num1 = getGameNum
						.getPhothOneNum(Integer.parseInt(string.substring(0, 1)));
				int num2 = getGameNum
						.getPhothOneNum(Integer.parseInt(string.substring(1, 2)));
				int num3 = getGameNum
						.getPhothOneNum(Integer.parseInt(string.substring(2, 3)));
				start1Bitmap = readBitMap(getApplicationContext(), num1);
				start2Bitmap = readBitMap(getApplicationContext(), num2);
				start3Bitmap = readBitMap(getApplicationContext(), num3);
				mChange.setImageBitmap(start1Bitmap);
				change2.setImageBitmap(start2Bitmap);
				mChange3.setImageBitmap(start3Bitmap);
			}

		}
	}

	/**
	 * 播放音效
	 * 
	 * @param sound
	 * @param number
	 */
	public void playSounds(int sound, int number) {
		// Plays the SoundPool sample stored under key sound, at full left and right volume and
		// priority 1. number is the loop count: 0 plays once and -1 loops forever.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的最大音乐音量
		float audioCurrentVolumn = am
				.getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的音乐音量
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		sp.play(spMap.get(sound), 1, // 左声道音量
				1, // 右声道音量
				1, // 优先级，0为最低
				number, // 循环次数，0无不循环，-1无永远循环
				1);
	}

	private void doTime() {
		// Lowers progress by one and sends it to the handler. At 0, or once time is over, progress
		// is first set to 1, so the bar stays at 0 and never goes negative.
		if (progress == 0 || time == 0) {
			progress = 1;
		}
		Message msg = handler.obtainMessage();
		progress--;
		msg.what = UPDATE_PROGRESS;
		msg.arg1 = progress;
		msg.sendToTarget();
	}
	/**
	 * Hands a frame tick from the timer thread to the UI thread, where changePlantData runs the
	 * GameView logic.
	 */
	private void doTime2(){
		Message msg = handler.obtainMessage();
		msg.what = UPDATE_PLANTGAME;
		msg.sendToTarget();
	}

	/**
	 * 自动刷新
	 */
	private void doOutTime() {
		// Auto-fire loop: it fires through the refresh runnable and reposts itself every 200 ms
		// while time is not 0. Because 200 ms is far above the 70 ms limit, auto-fire alone never
		// trips the too-fast warning.
		if (time != 0) {
			if (myRefreshRunnable == null) {
				LogUtils.I("创建runable刷新");
				myRefreshRunnable = new MyRefreshRunnable(this);
			}
			if (!isOnPause) {
				LogUtils.I("刷新");
				runOnUiThread(myRefreshRunnable);
			}
			handler.postDelayed(myAutoRefreshRunnable, 200);
		}
	}

	private void doDissFastDialog() {
		// Posted 1.5 s after the too-fast warning opens, so the warning closes by itself.
		if (GameSoFast != null && GameSoFast.isShowing()) {
			GameSoFast.dismiss();
		}
	}

	private void doTimeNum() {
		// One second of the round. At 0 it stops the animation and music, notes whether music was
		// on (for the end sound), shows the end dialog and stops all timers; otherwise it counts
		// down and reschedules itself.
		if (time == 0) {
			LogUtils.I("游戏时间到");
			if (animationDrawable != null) {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
					animationDrawable = null;
				}
			}
			plant_game_paopao.setVisibility(View.GONE);
			gameOver = true;			
			if (mPlayer != null && mPlayer.isPlaying()) {
				isShowMusic = true;
			} else {
				isShowMusic = false;
			}
			// isShowMusic is captured before stop() so the end-dialog sound knows whether music
			// was playing.
			stop();
			showGameNumDia();
			stopTimer();
		} else {
			time--;
			game_time.setText("" + time);
			handler.postDelayed(timeNumRunnable, 1000);
		}
	}

	private void doTimeProgress() {
	}

	private void doProgress(int arg1) {
		// Runs on the UI thread through UPDATE_PROGRESS, with msg.arg1 carrying the value from
		// doTime.
		progress_bar.setProgress(arg1);
	}

	private void changePlantData() {
		// One GameView step: it advances the bullets in imageViewsList and redraws.
		view.logic(imageViewsList);
		view.invalidate();
	}

	/**
	 * 显示游戏结束的dialog
	 */
	private void showGameNumDia() {

		// The end dialog opens only once, and not while paused or finishing. A round that ends in
		// the background therefore shows no dialog.
		if ((endDialog == null || !endDialog.isShowing()) && !isOnPause
				&& !isFinishing() && this != null) {
			endDialog = new DialogUtils().arWarGetMoneyDialog(this);
			// 返回键
			endDialog.findViewById(R.id.game_back).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							back();
						}
					});
			// Any key on the end dialog, not only back, leaves the game.
			endDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					back();
					return true;
				}
			});

			if (!isFinishing()) {
				endDialog.show();
				// The end sound plays 200 ms after the dialog opens, and only if music was playing
				// when the round ended.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isShowMusic) {
							mPlayer3 = MediaPlayer.create(ArPlantGameActivity.this,
									R.raw.plant_game_end);// 加载生成MediaPlayer对象
							mPlayer3.setLooping(false);
							mPlayer3.start();
						}
					}
				}, 200);
				// Leaves the screen automatically 3 s after the end dialog appears, unless back()
				// has already cleared the handler.
				MyExitRunnable myExitRunnable = new MyExitRunnable(this);
				handler.postDelayed(myExitRunnable, 3000);
			}
		}
	}

	/**
	 * 退出去
	 */
	private void exitAr() {
		back();
	}

	private void starAnimal(int id, ImageView imgea) {
		// Starts the brush frame animation bound in connectViewsVariables.
		animationDrawable.start();
	}

	/**
	 * 退出游戏
	 */
	private void exitDialog() {
		if (mExitDialog == null) {
			mExitDialog = new AlertDialog(this);
			mExitDialog.wid = 0.5;
			mExitDialog.builder();

		}
		mExitDialog
				.setTitle(getResources().getString(R.string.promt))
				.setMsg(getResources().getString(R.string.exit_gmae))
				.setPositiveButton(getResources().getString(R.string.yes),
						new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						})
				.setNegativeButton(getResources().getString(R.string.not),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
	}

	/**
	 * 释放内存
	 * 
	 * @param bitmap
	 */
	private void recBimap(Bitmap bitmap) {
		// Recycles a bitmap only if it exists and is not already recycled, so it is safe to call
		// with null or a bitmap that was already freed.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Routes timer and lifecycle messages to activity methods on the main thread, holding the
	 * activity through a WeakReference.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<ArPlantGameActivity> mActivity;

		public MyHandler(ArPlantGameActivity activity) {
			mActivity = new WeakReference<ArPlantGameActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ArPlantGameActivity activity = mActivity.get();
			if (mActivity != null) {
				switch (msg.what) {
				// Carries the new bar value from doTime in arg1.
				case UPDATE_PROGRESS:
					// 更新进度条
					if (mActivity.get() != null) {
						mActivity.get().doProgress(msg.arg1);
					}
					if (msg.arg1 == 0) {
					}
					break;
				// Frame tick from plantTimer, sent by doTime2.
				case UPDATE_PLANTGAME:
					if (mActivity.get() != null) {
						mActivity.get().changePlantData();
					}
					break;
				// Posted by each onResume to reopen the camera.
				case UPDATE_INITDATA:
					mActivity.get().setCarema();
					break;
				// Countdown tick, first sent by setCarema and then by threeTime every second.
				case UPDATE_DAOJISHI:
					mActivity.get().threeTime();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Countdown state machine driven by UPDATE_DAOJISHI. Ticks 1, 2 and 3 show the images 3, 2 and
	 * 1 a second apart; tick 4 starts the round, about 3 s after the first tick.
	 */
	private void threeTime() {
	
			cutDownTime++;
			if (cutDownTime > 3) {
				ar_brush_game_time.setVisibility(View.GONE);
				readButton.dismiss();
				starConet();
				downloading();
				actionGame = true;
				plantTimer = new Timer();
				time2ProRunnable = new MyTime2Runnable(this);
				task2 = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(time2ProRunnable);
					}
				};
				if (CheckIsPad.isTablet(getApplicationContext())) {
					plantTimer.schedule(task2, 0, 30);
				} else {
					plantTimer.schedule(task2, 0, 40);
				}
				starAnimal(R.drawable.game_brush_animation,
						brush_animal_ig);
				// Auto-fire begins 200 ms after the round starts and is then kept alive by
				// doOutTime.
				myAutoRefreshRunnable = new MyAutoRefreshRunnable(this);
				handler.postDelayed(myAutoRefreshRunnable, 200);
			} else {
				if (cutDownTime == 1) {
					readTimeImage.setImageResource(R.drawable.ar_brush_time3);
				}
				if (cutDownTime == 2) {
					readTimeImage.setImageResource(R.drawable.ar_brush_time2);
				}
				if (cutDownTime == 3) {
					readTimeImage.setImageResource(R.drawable.ar_brush_time1);
				}
				// Schedules the next countdown tick 1 s later.
				handler.sendEmptyMessageDelayed(UPDATE_DAOJISHI, 1000);
			}
		}

	/**
	 * The runnables below share one pattern: each holds the activity weakly, returns if it has
	 * been collected, and otherwise calls one activity method.
	 */
	static class MyRefreshRunnable implements Runnable {
		WeakReference<ArPlantGameActivity> mThreadActivityRef;

		public MyRefreshRunnable(ArPlantGameActivity activity) {
			mThreadActivityRef = new WeakReference<ArPlantGameActivity>(
					activity);
		}

		@Override
		public void run() {
			if (mThreadActivityRef == null) {
				return;
			}
			if (mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().doRefesh();
		}
	}

	static class MyProRunnable implements Runnable {
		WeakReference<ArPlantGameActivity> mThreadActivityRef;

		private int arg1;

		public MyProRunnable(ArPlantGameActivity activity, int arg1) {
			mThreadActivityRef = new WeakReference<ArPlantGameActivity>(
					activity);
			this.arg1 = arg1;
		}

		@Override
		public void run() {
			if (mThreadActivityRef == null) {
				return;
			}
			if (mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().doProgress(arg1);
		}
	}

	static class TimeProRunnable implements Runnable {
		WeakReference<ArPlantGameActivity> mThreadActivityRef;

		public TimeProRunnable(ArPlantGameActivity activity) {
			mThreadActivityRef = new WeakReference<ArPlantGameActivity>(
					activity);
		}

		@Override
		public void run() {
			if (mThreadActivityRef == null) {
				return;
			}
			if (mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().doTimeProgress();
		}
	}

	/**
	 * Drives doTimeNum, the once-per-second round countdown.
	 */
	static class TimeNumRunnable implements Runnable {
		WeakReference<ArPlantGameActivity> mThreadActivityRef;

		public TimeNumRunnable(ArPlantGameActivity activity) {
			mThreadActivityRef = new WeakReference<ArPlantGameActivity>(
					activity);
		}

		@Override
		public void run() {
			if (mThreadActivityRef == null) {
				return;
			}
			if (mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().doTimeNum();
		}
	}

	static class MyShowNumRunnable implements Runnable {
		WeakReference<ArPlantGameActivity> mThreadActivityRef;

		public MyShowNumRunnable(ArPlantGameActivity activity) {
			mThreadActivityRef = new WeakReference<ArPlantGameActivity>(
					activity);
		}

		@Override
		public void run() {
			if (mThreadActivityRef == null) {
				return;
			}
			if (mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().showGameNumDialog();
		}
	}

	/**
	 * Posted 3 s after the end dialog opens to leave the game through exitAr.
	 */
	static class MyExitRunnable implements Runnable {
		WeakReference<ArPlantGameActivity> mThreadActivityRef;

		public MyExitRunnable(ArPlantGameActivity activity) {
			mThreadActivityRef = new WeakReference<ArPlantGameActivity>(
					activity);
		}

		@Override
		public void run() {
			if (mThreadActivityRef == null) {
				return;
			}
			if (mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().exitAr();
		}
	}

	/**
	 * Drives doOutTime, the 200 ms auto-fire loop.
	 */
	static class MyAutoRefreshRunnable implements Runnable {
		WeakReference<ArPlantGameActivity> mThreadActivityRef;

		public MyAutoRefreshRunnable(ArPlantGameActivity activity) {
			mThreadActivityRef = new WeakReference<ArPlantGameActivity>(
					activity);
		}

		@Override
		public void run() {
			if (mThreadActivityRef == null) {
				return;
			}
			if (mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().doOutTime();
		}
	}

	/**
	 * Dismisses the too-fast warning 1.5 s after it opens.
	 */
	static class GmaeFastRunnable implements Runnable {
		WeakReference<ArPlantGameActivity> mThreadActivityRef;

		public GmaeFastRunnable(ArPlantGameActivity activity) {
			mThreadActivityRef = new WeakReference<ArPlantGameActivity>(
					activity);
		}

		@Override
		public void run() {
			if (mThreadActivityRef == null) {
				return;
			}
			if (mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().doDissFastDialog();
		}
	}

	/**
	 * Run on the UI thread by the progress timer every myTime ms.
	 */
	static class MyTimeRunnable implements Runnable {
		WeakReference<ArPlantGameActivity> mThreadActivityRef;

		public MyTimeRunnable(ArPlantGameActivity activity) {
			mThreadActivityRef = new WeakReference<ArPlantGameActivity>(
					activity);
		}

		@Override
		public void run() {
			if (mThreadActivityRef == null) {
				return;
			}
			if (mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().doTime();
		}
	}

	/**
	 * Run on the UI thread by plantTimer every 30 or 40 ms.
	 */
	static class MyTime2Runnable implements Runnable {
		WeakReference<ArPlantGameActivity> mThreadActivityRef;

		public MyTime2Runnable(ArPlantGameActivity activity) {
			mThreadActivityRef = new WeakReference<ArPlantGameActivity>(
					activity);
		}

		@Override
		public void run() {
			if (mThreadActivityRef == null) {
				return;
			}
			if (mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().doTime2();
		}
	}

	private int heroWidth;
	/**
	 * 图片View集合
	 */
	private ArrayList<ImageView> imageViewsList = new ArrayList<ImageView>();

	private int index;

	/**
	 * 退出键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the full teardown in back() and is consumed. Other keys go to the
		// default handling.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 打开蓝牙的回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the request to turn Bluetooth on.
		if (requestCode == ENABLE_BT_REQUEST_ID) {
			LogUtils.I("打开蓝牙回调");
			// If the user declines, the screen is destroyed after 800 ms and the game list opens,
			// with the stored "allday" value passed along.
			if (resultCode == Activity.RESULT_CANCELED) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Destroy();
						// 进入到游戏的选择页面
						Bundle bundle = new Bundle();
						String allDay = sp_device.getString("allday", "0");
						bundle.putString("allday", allDay);
						MonitorActivity(MyGaneListActivity.class, bundle);
					}
				}, 800);
				return;
			} else {
				// If Bluetooth was turned on, the round length is loaded and the music starts.
				starConet();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
