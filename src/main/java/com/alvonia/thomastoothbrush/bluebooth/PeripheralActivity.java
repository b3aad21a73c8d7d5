/*
 * Runs a timed toothbrushing game that is tied to a Bluetooth LE toothbrush. After start-up, a
 * delayed handler message asks for Bluetooth to be enabled. A scan-only wrapper then looks for the
 * brush by its advertised name, and a second wrapper connects to it. Once connected, a start
 * dialog asks the server to begin the game. Acceptance starts two loops: a Timer that drains the
 * progress bar, and a once-per-second countdown. Each reFreshUi call meanwhile advances one frame
 * of a 32-frame brushing cycle. Everything is scheduled on the single MyHandler through
 * weak-reference runnables, coordinated by the flags isConnect, isback, actionGame, gameOver and
 * isOnPause, and torn down once through back().
 */
package com.alvonia.thomastoothbrush.bluebooth;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.DialogUtils;
import com.alvonia.thomastoothbrush.Tool.GetGameNum;
import com.alvonia.thomastoothbrush.Tool.LoadingAlertDialog;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.Tool.MyAnimationDrawable;
import com.alvonia.thomastoothbrush.Tool.ShareDialog;
import com.alvonia.thomastoothbrush.account.UserManualActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.constant.Variables;
import com.alvonia.thomastoothbrush.gameset.MyGaneListActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.AlertDialog;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.rewrite.MyImageView;
import com.alvonia.thomastoothbrush.rewrite.SceneAnimation;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class PeripheralActivity extends BaseWorkActivity implements
		BleWrapperUiCallbacks, OnClickListener {

	public final static String EXTRAS_DEVICE_NAME = "BLE_DEVICE_NAME";
	public final static String EXTRAS_DEVICE_ADDRESS = "BLE_DEVICE_ADDRESS";
	public final static String EXTRAS_DEVICE_RSSI = "BLE_DEVICE_RSSI";

	private static final String TAG = "PeripheralActivity";

	/**
	 * Delay after which the runnable armed by addScanningTimeout shows the failure dialog if no
	 * connection has been made by then.
	 */
	private static final long SCANNING_TIMEOUT = 10 * 1000;
	/**
	 * Delay after which the aginaConnectTimeout runnable closes the link and tries to connect
	 * again.
	 */
	private static final long AGINACONNECT_TIMEOUT = 5 * 1000;
     
	/**
	 * Connection wrapper that reports back to this activity; it is created when the scan finds the
	 * brush and is nulled in back().
	 */
	private BleWrapper mBleWrapper;
	/**
	 * Stays empty until the scan callback stores the found device's address; the retry button
	 * chooses between rescanning and reconnecting on this value.
	 */
	private String mDeviceAddress = "";

	/**
	 * Request code for the system enable-Bluetooth screen, checked in onActivityResult; it shares
	 * the value 1 with ENABLE_BT_REQUEST_ID, but that one is only a handler message code.
	 */
	private static final int REQUEST_BULE = 1;
	/**
	 * Scan-only wrapper whose callbacks override just uiDeviceFound; it is stopped and closed as
	 * soon as the brush is found.
	 */
	private BleWrapper mBleWrapper2 = null;

	/**
	 * Current 32-frame set, pointed at images0, images1 or images2 by starConet and getImages.
	 */
	private int images[];
	private AnimationDrawable mAnimationDrawable;
	private ImageView mConectionState, mGameOut;
	private TextView  mDeviceStatus;
	private ImageView mGameBack, mImageIn, mGameMusic, game_num;
	private MyImageView mImagePlay, mChange, change2;
	/**
	 * Counts down from 1000 in doTime, matching progress_bar's maximum of 1000.
	 */
	private int progress = 1000; // 总进度
	/**
	 * Remaining game seconds, read from the "gameduration" preference and decremented once per
	 * second by doTimeNum.
	 */
	private int time = 0;
	private Runnable myShowNumRunnable, timeNumRunnable,myTimeOutRunnable;

	private LinearLayout mygame_back;
	private ProgressBar progress_bar;
	private MediaPlayer mPlayer, mPlayer3;
	/**
	 * Timer period in milliseconds, set to time + 2 in starConet; with a 60 s game the bar moves
	 * every 62 ms, so its 1000 steps take about 62 s.
	 */
	private int myTime = 0;
	private boolean isConnect = false;
	/**
	 * The user's music choice from the music button; onRestart only resumes music when this is
	 * still true.
	 */
	private boolean isOn = true;
	/**
	 * Once true, the timeouts and the disconnect handler stop trying to reconnect.
	 */
	private boolean isback = false; // 是否停止异步线程
	/**
	 * Makes back() run its teardown only once.
	 */
	private boolean isFinish = false;
	private Dialog actionButton;
	private Dialog failConnectBLeButton;
	private Dialog connectBLeButton, aginaConnecttime;

	private ImageView ble_status, actionGameIg;
	private final static int ENABLE_BT_REQUEST_ID = 1;

	private TextView game_time;

	public Animation inFromLeft;
	public Animation inFromLeft2;

	private RelativeLayout game1_layout_in, game1_layout_play,
			game1_layout_out, game1_big_layout,rel_net;
	private ImageView img_progress,brush_animal_ig;

	private FrameLayout game1_layout;
	private SoundPool sp;
	private HashMap<Integer, Integer> spMap;
	/**
	 * actionGame turns true when the server accepts the start and gates frame refresh and the
	 * reconnect countdown. isConnectAngia tells a retry or connection apart from the user closing
	 * the failure dialog. isOnPause blocks refreshes and the end dialog while the activity is
	 * paused.
	 */
	private boolean actionGame = false, isConnectAngia = false,isOnPause = false;
	/**
	 * The single scheduler for every delayed runnable and message in this activity; it holds the
	 * activity only weakly.
	 */
	final MyHandler handler = new MyHandler(this);
	private Timer timer, outConnectTime;
	private TimerTask task;
	private Runnable timeProRunnable, timeout;
	private Runnable aginaConnectTimeout ;
	private static final int UPDATE_PROGRESS = 0;
	private AudioManager audioManager;
	private MyImageView game1_bg_layout;
	/**
	 * index counts completed 32-frame cycles and is the score shown at the end; outIndex selects
	 * which of the three exit and entrance animation families plays next.
	 */
	private int index = 0, outIndex = 0;
	private Bitmap mBitmap,reFreshBitmap,start1Bitmap,start2Bitmap;
	private AlertDialog mExitDialog;
    private ShareDialog shareDialog;
	private BluetoothGattCharacteristic mReadCharacteristic = null;
	private int i = 0;
	private TextView aginaconnect_outtime_tx;
	private int animaXml;
	private SceneAnimation sceneAnimation;
	private GetGameNum getGameNum;
	private LoadingAlertDialog mRequestDialog;
	/**
	 * While either flag is true, doRefesh skips frame changes so that an entrance or exit sequence
	 * is not overdrawn.
	 */
	private boolean statOutAnimaTag = false,statInAnimaTag = false;
	/**
	 * Ten frames repeated three times plus two closing frames make 32 entries (indexes 0–31);
	 * doRefesh treats mNum reaching 32 as a finished cycle.
	 */
	private final int [] images0 = {R.drawable.gameplay_30001, R.drawable.gameplay__30002, R.drawable.gameplay_30003, R.drawable.gameplay_30004,
		R.drawable.gameplay_30005, R.drawable.gameplay_30006, R.drawable.gameplay_30007, R.drawable.gameplay_30008, R.drawable.gameplay_30009, R.drawable.gameplay_30010
		, R.drawable.gameplay_30001, R.drawable.gameplay__30002, R.drawable.gameplay_30003, R.drawable.gameplay_30004,
		R.drawable.gameplay_30005, R.drawable.gameplay_30006, R.drawable.gameplay_30007, R.drawable.gameplay_30008, R.drawable.gameplay_30009, R.drawable.gameplay_30010
		,R.drawable.gameplay_30001, R.drawable.gameplay__30002, R.drawable.gameplay_30003, R.drawable.gameplay_30004,
			R.drawable.gameplay_30005, R.drawable.gameplay_30006, R.drawable.gameplay_30007, R.drawable.gameplay_30008, R.drawable.gameplay_30009, R.drawable.gameplay_30010
			, R.drawable.gameplay_30011,R.drawable.gameplay_end_30012};

	/**
	 * Index of the next frame in images; it runs from 0 to 32 and is reset to 0 when a cycle ends.
	 */
	private int mNum = 0;
	/**
	 * Second frame set with the same 32-entry layout, used when index % 3 == 1.
	 */
	private final int [] images1 = {R.drawable.gameplay2_0001, R.drawable.gameplay2_0002, R.drawable.gameplay2_0003, R.drawable.gameplay2_0004,
		R.drawable.gameplay2_0005, R.drawable.gameplay2_0006, R.drawable.gameplay2_0007, R.drawable.gameplay2_0008, R.drawable.gameplay2_0009, R.drawable.gameplay2_0010
		, R.drawable.gameplay2_0001, R.drawable.gameplay2_0002, R.drawable.gameplay2_0003, R.drawable.gameplay2_0004,
		R.drawable.gameplay2_0005, R.drawable.gameplay2_0006, R.drawable.gameplay2_0007, R.drawable.gameplay2_0008, R.drawable.gameplay2_0009, R.drawable.gameplay2_0010
		,R.drawable.gameplay2_0001, R.drawable.gameplay2_0002, R.drawable.gameplay2_0003, R.drawable.gameplay2_0004,
			R.drawable.gameplay2_0005, R.drawable.gameplay2_0006, R.drawable.gameplay2_0007, R.drawable.gameplay2_0008, R.drawable.gameplay2_0009, R.drawable.gameplay2_0010
			, R.drawable.gameplay2_0011,R.drawable.gameplay2_end_0012};
	
	/**
	 * Third frame set with the same 32-entry layout, used when index % 3 == 2.
	 */
	private final int [] images2 = {R.drawable.gameplay3_0001, R.drawable.gameplay3_0002, R.drawable.gameplay3_0003, R.drawable.gameplay3_0004,
		R.drawable.gameplay3_0005, R.drawable.gameplay3_0006, R.drawable.gameplay3_0007, R.drawable.gameplay3_0008, R.drawable.gameplay3_0009, R.drawable.gameplay3_0010
		, R.drawable.gameplay3_0001, R.drawable.gameplay3_0002, R.drawable.gameplay3_0003, R.drawable.gameplay3_0004,
		R.drawable.gameplay3_0005, R.drawable.gameplay3_0006, R.drawable.gameplay3_0007, R.drawable.gameplay3_0008, R.drawable.gameplay3_0009, R.drawable.gameplay3_0010
		,R.drawable.gameplay3_0001, R.drawable.gameplay3_0002, R.drawable.gameplay3_0003, R.drawable.gameplay3_0004,
				R.drawable.gameplay3_0005, R.drawable.gameplay3_0006, R.drawable.gameplay3_0007, R.drawable.gameplay3_0008, R.drawable.gameplay3_0009, R.drawable.gameplay3_0010
				, R.drawable.gameplay3_0011,R.drawable.gameplay3_0012};

	private Dialog endDialog;
	private TextView game_my_money;
	/**
	 * Like the other small runnables below, it reaches the activity through a WeakReference, so a
	 * pending post does not keep the activity alive, and it does nothing once the activity is
	 * gone. This one advances one frame via doRefesh.
	 */
	static class MyRefreshRunnable implements Runnable {
		WeakReference<PeripheralActivity> mThreadActivityRef;

		public MyRefreshRunnable(PeripheralActivity activity) {
			mThreadActivityRef = new WeakReference<PeripheralActivity>(activity);
		}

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

	/**
	 * Posted from onResume; its target re-posts it every second until the screen is landscape,
	 * then shows the end dialog.
	 */
	static class MyShowNumRunnable implements Runnable {
		WeakReference<PeripheralActivity> mThreadActivityRef;

		public MyShowNumRunnable(PeripheralActivity activity) {
			mThreadActivityRef = new WeakReference<PeripheralActivity>(activity);
		}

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
	 * Run on the UI thread by the Timer task to take one progress step through doTime.
	 */
	static class MyTimeRunnable implements Runnable {
		WeakReference<PeripheralActivity> mThreadActivityRef;

		public MyTimeRunnable(PeripheralActivity activity) {
			mThreadActivityRef = new WeakReference<PeripheralActivity>(activity);
		}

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
	 * Carries a fixed progress value to apply through doProgress when run.
	 */
	static class MyProRunnable implements Runnable {
		WeakReference<PeripheralActivity> mThreadActivityRef;
		private int arg;

		public MyProRunnable(PeripheralActivity activity, int arg0) {
			mThreadActivityRef = new WeakReference<PeripheralActivity>(activity);
			arg = arg0;
		}

		public void run() {
			if (mThreadActivityRef == null) {
				return;
			}
			if (mThreadActivityRef.get() == null) {
				return;
			}
			mThreadActivityRef.get().doProgress(arg);
		}
	}

	/**
	 * Runs doTimeProgress on the activity if the activity is still alive.
	 */
	static class TimeProRunnable implements Runnable {
		WeakReference<PeripheralActivity> mThreadActivityRef;

		public TimeProRunnable(PeripheralActivity activity) {
			mThreadActivityRef = new WeakReference<PeripheralActivity>(activity);
		}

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
	 * One tick of the seconds countdown; doTimeNum re-posts it every second while time is above
	 * zero.
	 */
	static class TimeNumRunnable implements Runnable {
		WeakReference<PeripheralActivity> mThreadActivityRef;

		public TimeNumRunnable(PeripheralActivity activity) {
			mThreadActivityRef = new WeakReference<PeripheralActivity>(activity);
		}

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

	/**
	 * One tick of the 60 s reconnect countdown; doOutTime re-posts it until it reaches zero or is
	 * removed.
	 */
	static class MyConnectTimeOutRunnable implements Runnable {
		WeakReference<PeripheralActivity> mThreadActivityRef;

		public MyConnectTimeOutRunnable(PeripheralActivity activity) {
			mThreadActivityRef = new WeakReference<PeripheralActivity>(activity);
		}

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
	 * Only TOOTH_START_GAME builds a request; any other request number returns null. parmse[0] is
	 * the tooth id and parmse[1] the type, both cast to String, matching what the start button in
	 * setActionGame sends.
	 */
	@Override
	public Map<String,Object> threadRun(int whichRequest,Object[] parmse) throws Exception {
		 Map<String, Object> map = null;
		if(whichRequest==RequestNumber.TOOTH_START_GAME){
			Map<String, String> param=new HashMap<String, String>();
			param.put("toothId", (String)parmse[0]);
			param.put("type",(String)parmse[1]);
			map=AnalyticalProcessing.TOOTH_START_GAME(param,CommendRequest.API_URL,CommendRequest.TOOTH_START_GAME);
		}
		return map;
	}
	@Override
	public void responseSuccessWork(Object object,int whichRequest,Object[] object1) {
		super.responseSuccessWork(object,whichRequest,object1);//超类访问
		if(whichRequest==RequestNumber.TOOTH_START_GAME){
			// The result is an Integer status: 0 means the server accepted the start, and any
			// other value shows the refusal dialog.
			int receiveInteger=(Integer)object;
			if(receiveInteger==0){
				// If the link dropped while the request was in flight, nothing starts, but the
				// start button and loading dialog are still released below.
				if(isConnect){
					mGameBack.setVisibility(View.VISIBLE);
					LogUtils.I("请求游戏开始成功");
					game1_layout.setVisibility(View.VISIBLE);
					myAnimal();
					downloading();
					actionButton.dismiss();
					actionGame = true;
				}
			}else{
				// The refusal dialog cannot be cancelled, so its confirm button, which leaves
				// through back(), is the only way out.
				final AlertDialog dialog = new AlertDialog(this);
				dialog.wid = 0.5;
				dialog.builder();
				dialog.setCancelable(false);
				dialog.setTitle(getResources().getString(R.string.promt))
				.setMsg(getResources().getString(R.string.un_gametime))
				.setNegativeButton(getResources().getString(R.string.confirm),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								back();
							}
						});
				dialog.show();
			}
			// The start image is re-enabled on every outcome so that another attempt can be made.
			if(actionGameIg!=null){
				actionGameIg.setEnabled(true);
			}
			if(mRequestDialog!=null){
				mRequestDialog.dismiss();
			}
		}
	}
	/**
	 * Any network failure shows a message and releases the start image and the loading dialog,
	 * leaving the start dialog open for another try.
	 */
	@Override
	public void responseFailsWork(int whichRequest,int error) {
		super.responseFailsWork(whichRequest,error);//超类访问
		PromptMessage.show("网络异常,无法连接到服务器");
		if(actionGameIg!=null){
			actionGameIg.setEnabled(true);
		}
		if(mRequestDialog!=null){
			mRequestDialog.dismiss();
		}
	}
	
	/**
	 * Arms a one-shot check SCANNING_TIMEOUT later. The runnable re-checks isback and isConnect
	 * when it fires, so a late firing after a connection or exit does nothing. A new runnable
	 * replaces timeout on each call, and uiDeviceConnected and back() remove the one it holds.
	 */
	private void addScanningTimeout() {

		// 搜索超时处理
		LogUtils.I("第一次搜索蓝牙超时重连");
		timeout = new Runnable() {
			@Override
			public void run() {
				if (!isback && !isConnect) {
					// The failure dialog replaces the connecting dialog; isConnectAngia is cleared
					// so that closing it without a retry ends the activity.
					failConnectBLeButton = new DialogUtils()
							.failConnectDialog(PeripheralActivity.this);
					failConnectBLeButton.show();
					isConnectAngia = false;
					if (connectBLeButton != null
							&& connectBLeButton.isShowing()) {
						connectBLeButton.dismiss();
					}

					TextView agina = (TextView) failConnectBLeButton
							.findViewById(R.id.game_agina_connect);
					TextView season = (TextView) failConnectBLeButton
							.findViewById(R.id.find_season);

					// A retry rescans with the scan wrapper when no address has been found yet, or
					// else reconnects to the stored address. It then swaps the failure dialog back
					// for the connecting dialog and arms another 10 s check.
					agina.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!isConnect) {
								LogUtils.I("重新处理连接");
								try {
									Thread.sleep(100);
									if (mDeviceAddress == null
											|| mDeviceAddress == "") {
										if (mBleWrapper2 != null) {
											mBleWrapper2.startScanning();
										}

									} else {
										if (mBleWrapper != null) {
											mBleWrapper
													.connect(mDeviceAddress);
										}
									}
									if (failConnectBLeButton != null
											&& failConnectBLeButton.isShowing()) {
										failConnectBLeButton.dismiss();
										// Set so that the dismiss listener below does not treat
										// this dismissal as the user giving up.
										isConnectAngia = true;
										if (connectBLeButton != null) {
											connectBLeButton.show();
											addScanningTimeout();
										}
									}

								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						}

					});
					// Opens the user manual for help with connecting; it uses request code 0,
					// which onActivityResult passes straight to the superclass.
					season.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(PeripheralActivity.this,
									UserManualActivity.class);
							startActivityForResult(i, 0);
						}
					});

					// Closing the failure dialog in any way other than through a retry or a
					// successful connection leaves the activity.
					failConnectBLeButton
							.setOnDismissListener(new OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									if (!isConnectAngia) {
										isback = true;
										back();
									}

								}
							});
				}
			}
		};
		handler.postDelayed(timeout, SCANNING_TIMEOUT);
	}

	/**
	 * The runnable is built once and reused, so a single removeCallbacks(aginaConnectTimeout)
	 * cancels every pending post of it. When it fires 5 s later with no connection and a known
	 * address, it closes the link, cancels service discovery, waits 100 ms on the calling thread
	 * and connects again. It does not re-arm itself; the next arming comes from another disconnect
	 * or from the scan callback.
	 */
	private void aginaConnectTimeout() {

		LogUtils.I("设置断开重新连接定时器");
		if (!isback && !isConnect) {
			if (aginaConnectTimeout == null) {
				LogUtils.I("第一次设置断开重新连接定时器");
				aginaConnectTimeout = new Runnable() {
					@Override
					public void run() {
						if (mBleWrapper != null && !isConnect
								&& mDeviceAddress != null
								&& mDeviceAddress != "" && !isback) {
							LogUtils.I("断开连接重连超时");
							mBleWrapper.close();
							mBleWrapper.cancleServicesDiscover();
							try {
								Thread.sleep(100);
								mBleWrapper.connect(mDeviceAddress);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
			}

			handler.postDelayed(aginaConnectTimeout, AGINACONNECT_TIMEOUT);
		}
	}

	/**
	 * Callbacks arrive off the UI thread, so the work is moved onto it. Coming from the failure
	 * dialog or the connecting dialog opens the start dialog through setActionGame, and a
	 * reconnect during play closes the countdown dialog and stops its ticks.
	 */
	@Override
	public void uiDeviceConnected(BluetoothGatt gatt,
			final BluetoothDevice device) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isConnectAngia = true;
				if (failConnectBLeButton != null
						&& failConnectBLeButton.isShowing()) {
					failConnectBLeButton.dismiss();
					setActionGame();
				}
				if (timeout != null && handler != null) {
					handler.removeCallbacks(timeout);
				}
				if (actionButton != null && actionButton.isShowing()
						&& mConectionState != null) {
					mConectionState.setImageResource(R.drawable.ble_connect_bg);
				}
				// A reconnect during play cancels the 60 s countdown; the next disconnect resets
				// it to 60 before showing it again.
				if (aginaConnecttime != null && aginaConnecttime.isShowing()) {
					LogUtils.I("停止重连框,重新计时");
					aginaConnecttime.dismiss();
					if(myTimeOutRunnable!=null){
						handler.removeCallbacks(myTimeOutRunnable);
					}
				}
				if (connectBLeButton != null && connectBLeButton.isShowing()) {
					connectBLeButton.dismiss();
					setActionGame();
				}

				// Marked connected before the pending retry is removed, so even a retry that is
				// already running sees isConnect as true and does nothing.
				isConnect = true;
				if (aginaConnectTimeout != null) {
					handler.removeCallbacks(aginaConnectTimeout);
				}
				LogUtils.I("连接牙刷成功");
				ble_status.setImageResource(R.drawable.ble_connect_bg);
			}
		});
	}

	/**
	 * The reconnect countdown appears only during a running game that has not ended; its dialog is
	 * built on the first disconnect and reused afterwards.
	 */
	@Override
	public void uiDeviceDisconnected(BluetoothGatt gatt,
			final BluetoothDevice device) {
		runOnUiThread(new Runnable() {
			public void run() {
				game1_layout_in.setVisibility(View.INVISIBLE);
				game1_layout_out.setVisibility(View.INVISIBLE);
				if (actionGame && !gameOver) {

					if (aginaConnecttime == null) {
						aginaConnecttime = new DialogUtils()
								.AginaConnectTime(PeripheralActivity.this);
						aginaconnect_outtime_tx=(TextView) aginaConnecttime.findViewById(R.id.aginaconnect_outtime_tx);
						aginaConnecttime.findViewById(R.id.aginaconnect_outtime_back).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								back();
							}
						});
					}

					if (aginaConnecttime != null
							&& !aginaConnecttime.isShowing()) {
						// The first tick is posted one second ahead, so resetting outTime to 60
						// just after still takes effect before that tick runs.
						setOutTime();
						LogUtils.I("连接断开,停止计时器");
						outTime = 60;
						aginaconnect_outtime_tx.setText(getResources().getString(R.string.agina_boothbrush60));
						LogUtils.I("初始化倒计时");
						aginaConnecttime.show();
					}

				}
				// Unless the activity is leaving, it closes the link and cancels service discovery,
				// then connects again half a second later, unless the game has ended meanwhile,
				// and arms the 5 s retry.
				if (!isback) {
					LogUtils.I("蓝牙断开,重新连接");
					mBleWrapper.close();
					mBleWrapper.cancleServicesDiscover();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!gameOver) {
								mBleWrapper.connect(mDeviceAddress);
								aginaConnectTimeout();
							}
						}
					}, 500);
				}

				// Set after the reconnect is scheduled; the delayed connect and the 5 s retry both
				// run later on the UI thread, by which time this flag is already false.
				isConnect = false;
				ble_status.setImageResource(R.drawable.ble_unconnct_bg);
				if (mConectionState != null &&mConectionState!=null && actionButton.isShowing())
					mConectionState.setImageResource(R.drawable.ble_unconnct_bg);

			}
		});
	}

	@Override
	public void uiNewRssiAvailable(BluetoothGatt gatt,
			final BluetoothDevice device, final int rssi) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Looks up the brush's fixed service, turns on notifications for one of its characteristics,
	 * and keeps another characteristic in mReadCharacteristic.
	 */
	@Override
	public void uiAvailableServices(BluetoothGatt gatt,
			final BluetoothDevice device,
			final List<BluetoothGattService> services) {
		LogUtils.I("设置通知");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BluetoothGattService service = gatt
						.getService(UUID
								.fromString("669a0c20-0008-0398-e411-22641008654d"));
				BluetoothGattCharacteristic notifyCharacteristic_2 = service
						.getCharacteristic(UUID
								.fromString("669a0c20-0008-0398-e411-22641008654e"));
				mBleWrapper.setNotificationForCharacteristic(
						notifyCharacteristic_2, true);
				mReadCharacteristic = service
						.getCharacteristic(UUID
								.fromString("669a0c20-0008-0398-e411-22641008654f"));
			}
		});
	}

	@Override
	public void uiCharacteristicForService(BluetoothGatt gatt,
			BluetoothDevice device, BluetoothGattService service,
			final List<BluetoothGattCharacteristic> chars) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private MyRefreshRunnable myRefreshRunnable;

	/**
	 * Each call advances at most one frame through doRefesh on the UI thread. It is called from
	 * the wrapper's callback interface and also by tapping the Bluetooth status icon. The runnable
	 * is created once and reused, and calls made while paused are dropped rather than queued.
	 */
	@Override
	public void reFreshUi() {
		if (myRefreshRunnable == null) {
			LogUtils.I("创建runable刷新");
			myRefreshRunnable = new MyRefreshRunnable(this);
		}

		if (!isOnPause) {
			LogUtils.I("刷新");
			runOnUiThread(myRefreshRunnable);
		}
	}

	@Override
	public void readData(int value) {

	}

	/**
	 * Decodes a raw resource at RGB_565, two bytes per pixel instead of four for ARGB_8888, and
	 * closes the stream afterwards. The caller owns the returned bitmap and frees it with
	 * recBimap; BitmapFactory returns null if decoding fails.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void uiCharacteristicsDetails(BluetoothGatt gatt,
			BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic characteristic) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	/**
	 * 收到牙刷发过来的数据
	 */
	@Override
	public void uiNewValueForCharacteristic(BluetoothGatt gatt,
			BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic ch, String strValue, int intValue,
			byte[] rawValue, String timestamp) {
		// Notified values are only logged here; the game is advanced through reFreshUi, not
		// through this callback.
		LogUtils.I("有蓝牙消息了");
		LogUtils.I("有蓝牙消息了=====strValue" + strValue + "intValue===" + intValue);
	}

	/**
	 * Write results are shown only as long toasts on the UI thread; no game state changes.
	 */
	@Override
	public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic ch,
			final String description) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(),
						"Writing to " + description + " was finished successfully!",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic ch,
			final String description) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(),
						"Writing to " + description + " FAILED!",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void uiGotNotification(BluetoothGatt gatt,
			final BluetoothDevice device,

			final BluetoothGattService service,
			final BluetoothGattCharacteristic ch) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	@Override
	public void uiDeviceFound(final BluetoothDevice device, int rssi,
			byte[] record) {

	}

	/**
	 * Resets the stored "gameOver" flag to "0" so that onResume does not show an end dialog left
	 * over from an earlier game, then posts the Bluetooth request 500 ms later through the
	 * handler.
	 */
	@Override
	protected void initBaseView() {
		LogUtils.I("initBaseView");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		connectViewsVariables();
		editor_device.putString("gameOver", "0");
		editor_device.commit();
		handler.sendEmptyMessageDelayed(ENABLE_BT_REQUEST_ID, 500);
		mBitmap = PeripheralActivity.readBitMap(PeripheralActivity.this,
				R.drawable.game_ai_bg);
		game1_bg_layout.setImageBitmap(mBitmap);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE); // / 初始化音频管理器

		mRequestDialog= new LoadingAlertDialog(this);
	}

	/**
	 * Without an adapter the activity shows a message and closes. A disabled adapter opens the
	 * system enable prompt, whose answer is handled in onActivityResult. An enabled adapter starts
	 * scanning at once.
	 */
	private void requesBlue(){
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			if (!bluetoothAdapter.isEnabled()) {
				final Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_BULE);
			} else {
				starConet();
			}
		} else {
			Toast.makeText(this, "手机不支持蓝牙", Toast.LENGTH_SHORT).show();
			Destroy();
		}
	}
	
	@Override
	public void initSystemBar() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Starts the brushing AnimationDrawable and plays the first dirty entrance sequence. It then
	 * builds the two slides: inFromLeft moves one full parent width right in 1.3 s, and
	 * inFromLeft2 moves half a parent width. When inFromLeft ends it hides mImageIn, and when
	 * inFromLeft2 ends it hides mGameOut.
	 */
	private void myAnimal() {

		mAnimationDrawable.start();
		starInAnimal(R.drawable.game1_move_dirty,mImageIn);
		inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(1300);
		inFromLeft.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				mImageIn.setVisibility(View.INVISIBLE);
			}
		});

		inFromLeft2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft2.setDuration(1300);
		inFromLeft2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				mGameOut.setVisibility(View.INVISIBLE);
			}
		});
		mImageIn.setAnimation(inFromLeft2);
		mImageIn.startAnimation(inFromLeft2);
	}

	
	 /** 出场动画 **/ 
	private void starAnimal( int xml,ImageView imageView){
		MyAnimationDrawable.animateRawManuallyFromXML(xml,
				imageView, new Runnable() {
					@Override
					public void run() {
						LogUtils.I("动画开始");
						statOutAnimaTag = true;
						game1_layout_out.setVisibility(View.VISIBLE);
						game1_layout_in.setVisibility(View.GONE);
					}
				}, new Runnable() {
					@Override
					public void run() {
						LogUtils.I("动画结束");
						getImages(1);
						statOutAnimaTag = false;
						game1_layout_out.setVisibility(View.GONE);
						mImageIn.setAnimation(inFromLeft2);
						mImageIn.startAnimation(inFromLeft2);
						starInAnimal(animaXml, mImageIn);
					}
				});
	}

	/**
	 * At its start the entrance sequence shows images[mNum], which is frame 0 after a cycle,
	 * behind the animation, and statOutAnimaTag pauses refreshes. When it ends it hides the in
	 * layout and reveals the play layout 10 ms later.
	 */
	private void starInAnimal( int xml,ImageView imageView){
		MyAnimationDrawable.animateRawManuallyFromXML(xml,
				imageView, new Runnable() {
					@Override
					public void run() {
						LogUtils.I("动画开始");
						game1_layout_in.setVisibility(View.VISIBLE);
						statOutAnimaTag = true;
						game1_layout_out.setVisibility(View.GONE);
						reFreshBitmap = PeripheralActivity.readBitMap(PeripheralActivity.this,images[mNum]);
						mImagePlay.setImageBitmap(reFreshBitmap);
					}
				}, new Runnable() {
					@Override
					public void run() {
						LogUtils.I("动画结束");
						statOutAnimaTag = false;
						game1_layout_in.setVisibility(View.GONE);
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								game1_layout_play.setVisibility(View.VISIBLE);
							}
						}, 10);
					}
				});
	}
	@Override
	protected View setConView() {
		return getLayoutInflater().inflate(R.layout.activity_peripheral, null);
	}

	@Override
	protected void clickListener() {
		mDeviceStatus.setOnClickListener(this);
		mGameBack.setOnClickListener(this);
		mGameMusic.setOnClickListener(this);
	}

	/**
	 * Returning to a game that had already ended, with "gameOver" stored as "1", schedules the end
	 * dialog one second later; showGameNumDialog keeps retrying until the screen is landscape.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isOnPause = false; 
		if(!isOnPause&&sp_device.getString("gameOver", "0").equals("1")){
			if (myShowNumRunnable == null) {
				myShowNumRunnable = new MyShowNumRunnable(this);
			}
			handler.postDelayed(myShowNumRunnable, 1000);
		}
		LogUtils.I("onResume");
	}

	/**
	 * Music is stopped with the off icon shown, but isOn is left as it was so that onRestart can
	 * bring the music back.
	 */
	@Override
	public void onStop() {
		super.onStop();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏顶部栏
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		LogUtils.I("onstop");
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mGameMusic.setImageResource(R.drawable.game_music_off);
				stop();
			}
		}

	}

	/**
	 * Music resumes only if the stored game has not ended and the user had music switched on.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.I("onRestart");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏顶部栏
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		if (!sp_device.getString("gameOver", "0")
				.equals("1")) {
			if (isOn == true) {
				mGameMusic.setImageResource(R.drawable.game_music_on);
				startMusic();
			}
		}
	}

	/**
	 * isOnPause makes reFreshUi drop frame updates and makes showGameNumDia return early until
	 * onResume clears it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.I("onpasue");
		isOnPause = true;
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				LogUtils.I("停止==================");
				mGameMusic.setImageResource(R.drawable.game_music_off);
				stop();
			}
		}
	}

	private boolean gameOver = false;
	/**
	 * Binds every view and sets up the shared SoundPool. The pool holds up to five streams, and
	 * key 1 in spMap maps to the brushing sound that doRefesh plays through playSounds(1, 0).
	 */
	private void connectViewsVariables() {
		rel_net = (RelativeLayout)findViewById(R.id.loc_net_rel);
		game1_layout_in = (RelativeLayout) findViewById(R.id.game1_layout_in);
		game1_layout_play = (RelativeLayout) findViewById(R.id.game1_layout_play);
		game1_layout_out = (RelativeLayout) findViewById(R.id.game1_layout_out);
		game1_big_layout = (RelativeLayout) findViewById(R.id.game1_big_layout);
		brush_animal_ig = (ImageView)findViewById(R.id.brush_animal_ig);
		game1_layout = (FrameLayout) findViewById(R.id.game1_layout);
		img_progress = (ImageView)findViewById(R.id.loc_progress);
		game1_bg_layout = (MyImageView) findViewById(R.id.game1_bg_layout);
		ble_status = (ImageView) findViewById(R.id.ble_status);
		ble_status.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reFreshUi();
			}
		});
		mGameBack = (ImageView) findViewById(R.id.game_back);
		game_num = (ImageView) findViewById(R.id.game_num);
		mChange = (MyImageView) findViewById(R.id.change);
		change2 = (MyImageView) findViewById(R.id.change2);
		mGameMusic = (ImageView) findViewById(R.id.game_musci_btn);
		mDeviceStatus = (TextView) findViewById(R.id.peripheral_status);
		game_time = (TextView) findViewById(R.id.game_time);
		mygame_back = (LinearLayout) findViewById(R.id.mygame_backs);
		mImageIn = (ImageView) findViewById(R.id.game_in);
		mImagePlay = (MyImageView) findViewById(R.id.game_on);
		mGameOut = (ImageView) findViewById(R.id.game_getout);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		progress_bar.setMax(1000); // 进度条的总长度
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		spMap = new HashMap<Integer, Integer>();
		spMap.put(1, sp.load(this, R.raw.boothbrush, 1));
	
		// The brushing AnimationDrawable is taken from this view's background so that myAnimal can
		// start it and back() can stop it.
		brush_animal_ig.setBackgroundResource(R.drawable.game_brush_animation);
		mAnimationDrawable = (AnimationDrawable)brush_animal_ig.getBackground();
		
		
	}

	/**
	 * Seconds left in the reconnect countdown; it is reset to 60 on each disconnect during play,
	 * and reaching 0 calls back().
	 */
	private int outTime=60;
	/**
	 * Reads the game length, defaulting to 60, and derives myTime from it. It then starts music,
	 * builds the scan-only wrapper, starts scanning, arms the 10 s scan timeout and shows the
	 * connecting dialog. Pressing back or the back key on that dialog leaves through back().
	 */
	private void starConet() {
		time = sp_device.getInt("gameduration", 60);
		myTime = time + 2;
		if (time != 0) {
			game_time.setText("" + time);
		} else {
			// A stored duration of 0 only changes the label to "60"; time itself stays 0.
			game_time.setText("60");
		}
		images = images0;
		startMusic();
		mBleWrapper2 = new BleWrapper(getApplicationContext(),
				new BleWrapperUiCallbacks.Null() {
					@Override
					public void uiDeviceFound(final BluetoothDevice device,
							int rssi, byte[] record) {
						LogUtils.I("搜索兰芽成功");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only a device whose advertised name equals the fixed name below
								// is taken; any other result is ignored and scanning continues.
								if (device != null
										&& device.getName() != null
										&& device.getName().toString() != "null") {
									if (device.getName().toString()
											.equals("L006-TB")) {
										if (handler != null && timeout != null) {
											LogUtils.I("dename="
													+ device.getName()
													+ "deadress=="
													+ device.getAddress());
										}
										mDeviceAddress = device.getAddress();
										LogUtils.I("deviceadress=="
												+ mDeviceAddress);
										if (mDeviceAddress != ""
												&& mDeviceAddress != null) {
											// The connection wrapper is created only once, so a
											// later scan result reuses it; if initialize fails,
											// the activity is closed.
											if (mBleWrapper == null) {
												mBleWrapper = new BleWrapper(
														getApplicationContext(),
														PeripheralActivity.this);
											
											}
											if (mBleWrapper != null
													&& !mBleWrapper
															.initialize()) {
												Destroy();
											}
											if (mBleWrapper != null) {
												mBleWrapper
														.connect(mDeviceAddress);
												aginaConnectTimeout();
											}
											
											// Scanning stops once the brush is found, so no
											// further device callbacks start a second connection.
											if (mBleWrapper2 != null) {
												mBleWrapper2.stopScanning();
												mBleWrapper2.close();
											}

										} else {
											Destroy();
						
										}

									}

								}

							}

						});
					}

				});

		mBleWrapper2.initialize();
		mBleWrapper2.startScanning();
		addScanningTimeout();
		mDeviceStatus.setText(getResources().getString(R.string.booth_connecting));
		connectBLeButton = new DialogUtils().connectBleDialog(this);
		connectBLeButton.findViewById(R.id.game_coneting_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				connectBLeButton.dismiss();
				back();
			}
		});
		connectBLeButton.show();

		connectBLeButton.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isback = true;
					back();
					return true;
				}
				return false;
			}
		});

		LogUtils.I("开始搜索蓝牙");
	}

	/**
	 * Builds a fresh start dialog on each call. The start image sends TOOTH_START_GAME with the
	 * stored tooth id and type "2" while connected; a showing loading dialog blocks a second
	 * request while one is pending. When not connected, it only shows a notice.
	 */
	private void setActionGame() {
		actionButton = new DialogUtils().getGameDialog(this);
		mConectionState = (ImageView) actionButton
				.findViewById(R.id.dialog_ble_status);
		actionButton.findViewById(R.id.game_aciton_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionButton.dismiss();
				back();
			}
		});
		mConectionState.setImageResource(R.drawable.ble_connect_bg);
        actionGameIg = (ImageView) actionButton .findViewById(R.id.game_star_image);
		actionGameIg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isConnect){
					if(mRequestDialog!=null&&!mRequestDialog.isShowing()){
						mRequestDialog.show();
					   String toothId=sp_device.getString("toothId","");
					   sendRequest("2", RequestNumber.TOOTH_START_GAME,new Object[]{toothId,"2"});
					}
				}else{
					actionGameIg.setEnabled(true);
					final AlertDialog dialog = new AlertDialog(PeripheralActivity.this);
					dialog.wid = 0.5;
					dialog.builder();
					dialog.setTitle(getResources().getString(R.string.promt))
					.setMsg(getResources().getString(R.string.boothbrush_ble_connecting))
					.setNegativeButton(getResources().getString(R.string.confirm),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									actionGameIg.setEnabled(true);
								}
							});
					dialog.show();
				}
			}
		});

		actionButton.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isback = true;
					back();
					return true;
				}
				return false;
			}
		});
		actionButton.show();
	}

	/**
	 * Starts both game clocks together: the fast progress-bar Timer and the one-second countdown.
	 */
	private void downloading() {
		setNumTime();
		setTimeProgress();
	}

	/**
	 * The Timer thread fires every myTime ms and hands each tick to the UI thread. For example,
	 * with time = 60 the period is 62 ms, and 1000 progress steps take about 62 s.
	 */
	private void setNumTime() {
		timeProRunnable = new MyTimeRunnable(this);
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				runOnUiThread(timeProRunnable);
			}
		};
		timer.schedule(task, 0, myTime);
		LogUtils.I("time==" + time);

	}

	// 停止定时器
	private void stopTimer() {
		LogUtils.I("stoptimer");
		if (timer != null) {
			timer.cancel();
			timer.purge(); 
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timeProRunnable != null && handler != null) {
			handler.removeCallbacks(timeProRunnable);
		}
	
		if(aginaConnectTimeout!=null&&handler!=null){
			handler.removeCallbacks(aginaConnectTimeout);
		}
		timeProRunnable = null;
	}

	// 设置文字计时器
	private void setTimeProgress() {
		if (timeNumRunnable == null) {
			timeNumRunnable = new TimeNumRunnable(this);

		}
		handler.postDelayed(timeNumRunnable, 1000);
	}
	
	/**
	 * Only the first tick is posted here; doOutTime posts each later tick itself.
	 */
	private void setOutTime(){
		if(myTimeOutRunnable==null){
			myTimeOutRunnable=new MyConnectTimeOutRunnable(this);
		}
		handler.postDelayed(myTimeOutRunnable,1000);
	}
	/**
	 * Shows the network overlay and starts a frame animation on it; closeNetProgress hides the
	 * overlay and stops the animation.
	 */
	public void showNetProgress(){
		if(rel_net!=null&&img_progress!=null){
			rel_net.setVisibility(View.VISIBLE);
			img_progress.setVisibility(View.VISIBLE);
			sceneAnimation = new SceneAnimation(img_progress,  Variables.mTapScreenTextAnimRes, 42, 42L);
		}
	}
	public void closeNetProgress(){
		if(rel_net!=null&&img_progress!=null){
			img_progress.setVisibility(View.GONE);
			rel_net.setVisibility(View.GONE);
			if(sceneAnimation!=null){
				sceneAnimation.stopPlay();
			}
		
		}
	}
	/**
	 * The status text reconnects by hand when disconnected, the back image asks for confirmation,
	 * and the music button toggles playback and records the user's choice in isOn.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.peripheral_status:
			if (!isConnect) {
				mBleWrapper.connect(mDeviceAddress);
			}
			break;
		case R.id.game_back:
			 exitDialog();
		break;
		case R.id.game_musci_btn:
			if (null != mPlayer && mPlayer.isPlaying() != false) {
				mGameMusic.setImageResource(R.drawable.game_music_off);
				stop();
				isOn = false;
			} else {
				mGameMusic.setImageResource(R.drawable.game_music_on);
				startMusic();
				isOn = true;
			}
			break;
		}
	}

	/**
	 * When not leaving, the player is released and nulled so that startMusic builds a new one;
	 * once isback is true, it is only stopped, and back() does the release.
	 */
	private void stop() {
		if (isback == false) {
			if (mPlayer != null) {
				LogUtils.I("停止音乐");
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		} else {
			mPlayer.stop();
		}
	}

	/**
	 * Any existing player is released first, so music always restarts from the beginning on a new
	 * looping player.
	 */
	private void startMusic() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mPlayer == null) {
			mPlayer =  MediaPlayer.create(this, R.raw.game_music1);
				mPlayer.setLooping(true);

			mPlayer.start();
		}

	}

	/**
	 * index % 3 chooses the frame set, and outIndex % 3 chooses the animation family, with tag 1
	 * picking the dirty entrance and tag 0 the clean exit. Trace of the first cycle: index 0→1 and
	 * getImages(0) give images1 and game1_move. outIndex then becomes 1, and the exit's end calls
	 * getImages(1), which gives game2_move_dirty.
	 */
	private void getImages(int tag){
		LogUtils.I("inde=="+index);
		LogUtils.I("outIndex=="+outIndex);
		if(index%3==0){
			images = images0;
			LogUtils.I("进入0");
		}else if(index%3==1) {
			images = images1;
			LogUtils.I("进入1");
		} else {
			images = images2;
			LogUtils.I("进入2");
		}
		if(outIndex%3==0){
			if(tag==1){
				animaXml = R.drawable.game1_move_dirty;
			}else{
				animaXml = R.drawable.game1_move;
			}
		}else if(outIndex%3==1){
			if(tag==1){
				animaXml = R.drawable.game2_move_dirty;
			}else{
				animaXml = R.drawable.game2_move;
			}
		}else{
			if(tag==1){
				animaXml = R.drawable.game3_move_dirty;
			}else{
				animaXml = R.drawable.game3_move;
			}
		}
	}
	/**
	 * The single teardown path, which runs only once. Handler posts are cleared first so that no
	 * timeout or countdown fires mid-teardown. isback is set so that disconnect callbacks do not
	 * reconnect. Players, the sound pool, both wrappers and the bitmaps are released, and the
	 * Bluetooth adapter is disabled if either wrapper reports it enabled. The stored game flag is
	 * reset before Destroy.
	 */
	private void back() {
		if(!isFinish){
			isFinish = true;
			LogUtils.I("back");
			if(mAnimationDrawable!=null&&mAnimationDrawable.isRunning()){
				mAnimationDrawable.stop();
				mAnimationDrawable = null;
			}
			if(aginaConnectTimeout!=null&&handler!=null){
				handler.removeCallbacks(aginaConnectTimeout);
			}
			if(timeout!=null&&handler!=null){
				handler.removeCallbacks(timeout);
			}
			if(myTimeOutRunnable!=null){
				handler.removeCallbacks(myTimeOutRunnable);
			}
			if(handler!=null){
				handler.removeCallbacksAndMessages(null);
			}
			isback = true;
			isConnect = false;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (task != null) {
				task.cancel();
				task = null;
			}
			
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
			if (sp != null) {
				sp.release();
			}
			if (mPlayer3 != null) {
				mPlayer3.stop();
				mPlayer3.release();
				mPlayer3 = null;
			}
			if ((mBleWrapper != null && mBleWrapper.isBtEnabled())
					|| (mBleWrapper2 != null && mBleWrapper2.isBtEnabled())) {
				LogUtils.I("关闭蓝牙");
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter != null) {
					bluetoothAdapter.disable();
				}
			}
			if (mBleWrapper != null) {
				mBleWrapper.stopMonitoringRssiValue();
				mBleWrapper.diconnect();
				mBleWrapper.close();
				mBleWrapper.stopScanning();
				mBleWrapper.stopMonitoringRssiValue();
				mBleWrapper.back();
 				mBleWrapper = null;
			}
			if (mBleWrapper2 != null) {
				mBleWrapper2.close();
				mBleWrapper2.stopMonitoringRssiValue();
				mBleWrapper2.back();
				mBleWrapper2 = null;
			}
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
				mBitmap = null;
			}
			recBimap(reFreshBitmap);
			recBimap(start1Bitmap);
			recBimap(start2Bitmap);
			editor_device.putString("gameOver", "0");
			editor_device.commit();
			Destroy();
			// Only when the game never started does it open the game list, passing the stored
			// "allday" value; after a game, it only closes.
			if (actionGame == false) {
				Bundle bundle = new Bundle();
				String allDay = sp_device.getString("allday", "0");
				bundle.putString("allday", allDay);
				MonitorActivity(MyGaneListActivity.class, bundle);
			}
		}
	}

	/**
	 * Stops the reconnect countdown if the wrapper reports a live connection.
	 */
	private void checkConet() {
		if (mBleWrapper.isConnected()) {
			if (myTimeOutRunnable!=null) {
				handler.removeCallbacks(myTimeOutRunnable);
			}
		}
	}

	/**
	 * The end dialog waits for landscape orientation and re-checks once a second until then.
	 */
	private void showGameNumDialog() {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showGameNumDia();
		} else {
			handler.postDelayed(myShowNumRunnable, 1000);
		}

	}
	

	/**
	 * Shows one frame per call and skips while an animation is running, before the game starts,
	 * while paused, or after it ends. The brushing sound plays only while music is playing. Each
	 * time mNum reaches 32, the score rises by one, its digits are shown, and the exit animation
	 * starts.
	 */
	private void doRefesh() {
		if(statOutAnimaTag||statInAnimaTag||!actionGame||isOnPause){
			return;
		}
		LogUtils.I("mNum======="+mNum);
		LogUtils.I("mNum%12======="+mNum%32);
		if(statOutAnimaTag||statInAnimaTag||gameOver){
			return;
		}
		 if	    (mPlayer!=null&&mPlayer.isPlaying()){
					playSounds(1, 0);									//加牙刷声音效果
				}
				i = i + 1;
				if(mNum==32){										 //转换开始动画
					index++;
					if(getGameNum==null){
						getGameNum=new GetGameNum();
					}
					change2.setVisibility(View.GONE);
					mChange.setVisibility(View.GONE);
					// Scores 1–9 use one digit image. Scores 10–99 are split into two, so 23
					// becomes digits 2 and 3. From 100 on, the length is 3 and neither branch
					// runs, so the previous images stay.
					if(index<10){
						recBimap(start1Bitmap);
						int photo=getGameNum.getPhothOneNum(index); 
						start1Bitmap=PeripheralActivity
								.readBitMap(PeripheralActivity.this, photo);
						mChange.setImageBitmap(start1Bitmap);
					}else{
						String num=String.valueOf(index);
						if(num.length()==2){
							recBimap(start1Bitmap);
							recBimap(start2Bitmap);
							int num1=getGameNum.getPhothOneNum(Integer.parseInt(num.substring(0, 1)));
							int num2=getGameNum.getPhothOneNum(Integer.parseInt(num.substring(1, 2)));
							start1Bitmap=PeripheralActivity
									.readBitMap(PeripheralActivity.this, num1);
							start2Bitmap=PeripheralActivity
									.readBitMap(PeripheralActivity.this, num2);
							mChange.setImageBitmap(start1Bitmap);
							change2.setImageBitmap(start2Bitmap);
						}
					}
					   // The digits appear 160 ms later, and the second digit only when the score
					   // has two places.
					   handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(index>=10){
							change2.setVisibility(View.VISIBLE);	
							}
							mChange.setVisibility(View.VISIBLE);
						}
					}, 160);
					MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.game1_start_move_dirty, game_num, new Runnable() {
						@Override
						public void run() {
						}
					}, new Runnable() {
						@Override
						public void run() {
							game_num.setImageResource(R.drawable.allstart);
						}
					});
	                // Called with tag 0 before outIndex is incremented, so the exit that follows
	                // uses the current family's clean animation.
	                getImages(0);
				}
				if (mNum == 32) {                       //牙刷运动结束后, 牙刷出场
					mGameOut.setAnimation(inFromLeft);
					mGameOut.startAnimation(inFromLeft);
					game1_layout_play.setVisibility(View.GONE);
					mNum = 0;
					outIndex++;
					starAnimal(animaXml, mGameOut);
				}else {
				// The previous frame's bitmap is recycled before the next one is decoded, so only
				// one frame bitmap is held at a time.
				recBimap(reFreshBitmap);
				reFreshBitmap = PeripheralActivity.readBitMap(PeripheralActivity.this, images[mNum]);
				mImagePlay.setImageBitmap(reFreshBitmap);
					mNum = mNum + 1;
				}
	}

	/**
	 * Plays the sound stored under key sound in spMap at full left and right volume, priority 1,
	 * loop count number (0 plays once) and normal rate.
	 */
	public void playSounds(int sound, int number) {
		AudioManager am = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float audioCurrentVolumn = am
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;

		sp.play(spMap.get(sound), 1, 1, 1, number, 1);
	}

	/**
	 * Each tick lowers progress by one and posts it to the handler, which sets the bar. When
	 * progress or time reaches 0, the reconnect dialog is closed, the Timer is stopped, and
	 * progress is set to 1 so that this last tick sends exactly 0. For example, the time running
	 * out at progress 400 snaps the bar to 0.
	 */
	private void doTime() {
		if (progress == 0 || time == 0) {
			if (aginaConnecttime!=null&&aginaConnecttime.isShowing()) {
				aginaConnecttime.dismiss();
				if(myTimeOutRunnable!=null){
					handler.removeCallbacks(myTimeOutRunnable);
				} 
			}
			stopTimer();
			progress = 1;
		}
		Message msg = handler.obtainMessage();
		progress = progress - 1;
		msg.what = UPDATE_PROGRESS;
		msg.arg1 = progress;
		msg.sendToTarget();
	}
	/**
	 * Each tick lowers the count and shows the prefix text followed by the seconds, so "59s"
	 * appears after the first tick from 60. At 0 it leaves through back(). Nothing runs before the
	 * countdown dialog's text view exists.
	 */
	private void doOutTime(){
		if(aginaconnect_outtime_tx!=null){
		 if(outTime==0){
			 back();
		 }else{
			outTime=outTime-1;
		    aginaconnect_outtime_tx.setText(getResources().getString(R.string.agina_boothbrush)+outTime+"s");
		    handler.postDelayed(myTimeOutRunnable, 1000);
		 }
		}
	}

	/**
	 * At zero the game ends. The brushing animation stops and "gameOver" is stored as "1" so that
	 * onResume can show the end dialog later. Whether music was playing is recorded for the end
	 * sound, and then the music stops. Otherwise it lowers time, updates the label, and ticks
	 * again one second later.
	 */
	private void doTimeNum() {
		if (time == 0) {
			LogUtils.I("游戏时间到");
			if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
				mAnimationDrawable.stop();
				mAnimationDrawable = null;
			}
			gameOver = true;
			editor_device.putString("gameOver", "1");
			editor_device.commit();
			if (mPlayer != null && mPlayer.isPlaying()) {
				isShowMusic = true;
			} else {
				isShowMusic = false;
			}
			stop();
			// The disconnect, the freezing of animations and the end dialog all sit inside this
			// null check, so they happen only while a connection wrapper exists.
			if (mBleWrapper != null) {
				mBleWrapper.diconnect();
				mBleWrapper.close();
				// The retry runnable is cancelled and nulled here, and only in this branch is the
				// Bluetooth adapter disabled.
				if(aginaConnectTimeout!=null){
					LogUtils.I("取消定时器");
					 handler.removeCallbacks(aginaConnectTimeout);
					 aginaConnectTimeout=null;
					if ((mBleWrapper != null && mBleWrapper.isBtEnabled())
							|| (mBleWrapper2 != null && mBleWrapper2.isBtEnabled())) {
						LogUtils.I("关闭蓝牙");
						BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						if (bluetoothAdapter != null) {
							bluetoothAdapter.disable();
						}
					}
				}

				// Setting both flags makes doRefesh ignore any later refresh calls after the game
				// has ended.
				statInAnimaTag = true;
				statOutAnimaTag = true;
				inFromLeft2.cancel();	
				inFromLeft.cancel();
				game1_layout.setVisibility(View.INVISIBLE);
				showGameNumDia();
			}
		} else {
			LogUtils.I("文字计时器是否还在进行");
			time = time - 1;
			game_time.setText("" + time);
			handler.postDelayed(timeNumRunnable, 1000);
		}
	}

	private boolean isShowMusic = false;

	private void doTimeProgress() {

	}

	private void doProgress(int arg) {
		progress_bar.setProgress(arg);

	}

	/**
	 * Does nothing if the dialog is already showing, the activity is paused, the stored game has
	 * not ended, or the activity is finishing. The dialog shows index as the score. Its button or
	 * any key press leaves through back(). The end sound plays once, 200 ms after the dialog
	 * appears, only if music was on when the game ended.
	 */
	private void showGameNumDia() {

		if (endDialog != null && endDialog.isShowing()) {

		} else {
			if(isOnPause){
				return;
			}
			if (sp_device.getString("gameOver", "0")
					.equals("1") == true) {

			} else {
				return;
			}
			if(isFinishing()||this==null){
				return;
			}

			endDialog = new DialogUtils().getMoneyDialog(this);
			game_my_money = (TextView) endDialog
					.findViewById(R.id.game_my_money);
			game_my_money.setText("" + index);
			endDialog.findViewById(R.id.game_star_image).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							back();
						}
					});

			endDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					back();
					return true;
				}
			});

			if(!isFinishing()){
				endDialog.show();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (isShowMusic) {
							mPlayer3 = MediaPlayer.create(PeripheralActivity.this, R.raw.game_end);
							mPlayer3.setLooping(false);
							mPlayer3.start();
						}
					}
				}, 200);
			}
		
		}
	}

	/**
	 * The dialog is built once and reused; "yes" leaves through back(), and "no" only closes it.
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
								back();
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
	 * Does nothing for a null or already recycled bitmap, so it can be called on fields that were
	 * never filled.
	 */
	private void recBimap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();

		}
	}

	/**
	 * A refusal to enable Bluetooth returns to the game list after 800 ms, passing "allday"; any
	 * other answer starts scanning. Other request codes fall through to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_BULE) {
			LogUtils.I("打开蓝牙回调");
			if (resultCode == RESULT_CANCELED) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Destroy();
						Bundle bundle = new Bundle();
						String allDay = sp_device.getString("allday",
								"0");
						bundle.putString("allday", allDay);
						MonitorActivity(MyGaneListActivity.class, bundle);
					}
				}, 800);
				return;
			} else {
				starConet();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The back key opens the exit confirmation instead of closing the activity directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog();
			return true;

		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Handles the two message codes: UPDATE_PROGRESS applies arg1 to the progress bar, and
	 * ENABLE_BT_REQUEST_ID starts the Bluetooth request. Messages that arrive after the activity
	 * has been collected are dropped.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<PeripheralActivity> mActivity;

		public MyHandler(PeripheralActivity activity) {
			mActivity = new WeakReference<PeripheralActivity>(activity);
		}

		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			PeripheralActivity activity = mActivity.get();
			if (mActivity != null) {
				switch (msg.what) {

				case UPDATE_PROGRESS:
					if(mActivity.get()!=null){
						mActivity.get().doProgress(msg.arg1);
					}
					if (msg.arg1 == 0) {

					}
					break;
				 case ENABLE_BT_REQUEST_ID:  
					 if(mActivity.get()!=null){
						 mActivity.get().requesBlue();
					 }
			         break;
				}
			}
		}
	}
}
