/*
 * Runs a timed landscape brushing game tied to a Bluetooth LE toothbrush. It scans for the brush
 * by its advertised name, connects, and enables notifications. Once the server accepts a start
 * request, each reFreshUi call from the connection fires a bullet image into GameView. Meanwhile a
 * per-second countdown, a progress-bar timer and a 30 or 40 ms frame timer drive the game. BLE
 * callbacks, dialogs and timers share state through activity fields and reach the UI through
 * runOnUiThread or the weakly held MyHandler. A mid-game disconnect opens a 60-second reconnect
 * countdown, and back() tears everything down before calling Destroy().
 */
package com.alvonia.thomastoothbrush.blueboothsecond;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.CheckIsPad;
import com.alvonia.thomastoothbrush.Tool.DialogUtils;
import com.alvonia.thomastoothbrush.Tool.GetGameNum;
import com.alvonia.thomastoothbrush.Tool.LoadingAlertDialog;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.Tool.MyAnimationDrawable;
import com.alvonia.thomastoothbrush.Tool.ShareDialog;
import com.alvonia.thomastoothbrush.account.UserManualActivity;
import com.alvonia.thomastoothbrush.bluebooth.BleWrapper;
import com.alvonia.thomastoothbrush.bluebooth.BleWrapperUiCallbacks;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.constant.Variables;
import com.alvonia.thomastoothbrush.filetools.UtilTools;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Implements BleWrapperUiCallbacks so the connecting BleWrapper reports straight to this activity.
 * The scanning wrapper uses its own Null-based callbacks instead. Taps on the status text, back
 * and music buttons arrive through onClick.
 */
public class PlantGameActivity extends BaseWorkActivity implements
    BleWrapperUiCallbacks, View.OnClickListener
{
    /**
     * Shows the remaining whole seconds; doTimeNum rewrites it on each one-second tick.
     */
    private TextView game_time;

    private static final String TAG = "PeripheralActivity";
    public static final String EXTRAS_DEVICE_NAME = "BLE_DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "BLE_DEVICE_ADDRESS";
    public static final String EXTRAS_DEVICE_RSSI = "BLE_DEVICE_RSSI";

    private String mDeviceAddress = "";
    /**
     * mBleWrapper holds the GATT connection and reports to this activity. mBleWrapper2 only scans,
     * and it is stopped and closed once a matching brush is found.
     */
    private BleWrapper mBleWrapper, mBleWrapper2 = null;

    private TextView mDeviceStatus;
    private ImageView ble_status, game_back, game_musci_btn, game_num;
    private LoadingAlertDialog mRequestDialog;
    /**
     * aginaConnecttime is the mid-game reconnect countdown and actionButton is the start-game
     * dialog. endDialog shows the final score, and GameSoFast is the brushing-too-fast warning.
     */
    private Dialog aginaConnecttime, actionButton, endDialog,GameSoFast;

    private TextView aginaconnect_outtime_tx;

    /**
     * connectBLeButton is the spinner shown while scanning; failConnectBLeButton appears when the
     * 10-second scan timeout fires without a connection.
     */
    private Dialog connectBLeButton, failConnectBLeButton;
    private ShareDialog shareDialog;
    /**
     * Status icon inside the start-game dialog, updated by the connect and disconnect callbacks
     * only while that dialog is showing.
     */
    private ImageView mConectionState;
    private ImageView actionGameIg;
    private AlertDialog mExitDialog;

    /**
     * Latest score reported by GameView, drawn as digit images and shown on the end dialog.
     */
    private int index;

    /**
     * Handler message codes; REQUEST_BULE (2) goes to the same handler, so all three values must
     * stay distinct.
     */
    private static final int UPDATE_PROGRESS = 0;
    private static final int UPDATE_PLANTGAME = 1;

    /**
     * timer drives the progress bar through doTime and plantTimer drives GameView frames through
     * doTime2; stopTimer and back() cancel both.
     */
    private Timer timer, plantTimer, outConnectTime;
    private TimerTask task, task2;

    private MediaPlayer mPlayer;
    private ProgressBar progress_bar;
    private Runnable timeProRunnable, timeNumRunnable, time2ProRunnable;
    private Runnable timeout, aginaConnectTimeout;
    /**
     * Counts down from the progress bar's max of 1000, one step per progress-timer tick.
     */
    private int progress = 1000;
    /**
     * Game length in seconds from preferences, decremented once a second by doTimeNum; reaching 0
     * ends the game.
     */
    private int time = 0;
    /**
     * Period in milliseconds of the progress timer, set to time + 2; with 60 s it is 62 ms, so
     * 1000 steps take about 62 s.
     */
    private int myTime = 0;
    /**
     * How long the first scan may run before the failure dialog appears.
     */
    private static final long SCANNING_TIMEOUT = 10 * 1000;
    /**
     * Delay before a disconnected brush gets one forced close-and-reconnect attempt.
     */
    private static final long AGINACONNECT_TIMEOUT = 5 * 1000;

    /**
     * True from uiDeviceConnected until uiDeviceDisconnected or back(); it gates the start request
     * and all reconnect attempts.
     */
    private boolean isConnect = false;
    /**
     * The music choice made with the music button; onRestart resumes music only when it is still
     * true.
     */
    private boolean isOn = true;
    /**
     * Set once leaving begins; it suppresses reconnects, the scan-timeout dialog and the release
     * in stop().
     */
    private boolean isback = false;
    /**
     * Becomes true only when the server accepts the start request. It decides whether a disconnect
     * opens the reconnect countdown and whether back() returns to the game list.
     */
    private boolean actionGame = false;
    /**
     * Tells the failure dialog's dismiss listener that the dismissal came from a retry or a
     * connection, so it must not exit.
     */
    private boolean isConnectAngia = false;
    /**
     * isOnPause makes reFreshUi drop brush events and stops the end dialog from appearing while
     * paused. isShowMusic records whether music was on at game end, so the end sound plays only
     * then.
     */
    private boolean isOnPause = false, isShowMusic = false;

    /**
     * Bullet views currently in the group; doRefesh appends to it and GameView.logic receives it
     * every frame.
     */
    private ArrayList<ImageView> imageViewsList = new ArrayList<ImageView>();
    private GameView view;
    /**
     * ENABLE_BT_REQUEST_ID is the request code for the enable-Bluetooth screen, while REQUEST_BULE
     * is a handler message code.
     */
    private static final int ENABLE_BT_REQUEST_ID = 1;
    private static final int REQUEST_BULE = 2;

    /**
     * One-shot end-of-game sound, stopped and released in back().
     */
    private MediaPlayer mPlayer3;

    /**
     * Static handler holding the activity weakly, so delayed messages don't keep it reachable;
     * back() removes everything queued on it.
     */
    private final MyHandler handler = new MyHandler(this);

    private int i = 0;
    private MyImageView mChange, change2, mChange3, game1_bg_layout;
    private RelativeLayout.LayoutParams lp2;
    private LinearLayout mygame_back;
    private GetGameNum getGameNum = null;
    /**
     * Score digit bitmaps, recycled before each replacement, plus mBitmap for the background.
     */
    private Bitmap start1Bitmap, start2Bitmap, start3Bitmap, reFreshBitmap,
        mBitmap;
    private TranslateAnimation animation;
    /**
     * boomWidth and boomY are the left and top margins where a new bullet starts. They come from
     * onBoomChange, or doRefesh defaults them while boomWidth is still 0.
     */
    private int heroWidth, boomWidth, boomY;
    private ViewGroup group, game1_big_layout;

    private MyRefreshRunnable myRefreshRunnable;
    private GmaeFastRunnable GameFastRunnable;
    private ImageView brush_animal_ig, plant_game_brush_ig;

    private AnimationDrawable animationDrawable;
    private int mNum = 0;
    /**
     * Maps sound key 1 (click on each shot) and key 2 (score change) to SoundPool ids.
     */
    private HashMap<Integer, Integer> spMap;

    private AudioManager audioManager;
    private SoundPool sp;

    private MyShowNumRunnable myShowNumRunnable;
    /**
     * 正在下载的view
     */
    private RelativeLayout rel_net;
    /**
     * 正在下载的
     */
    private ImageView img_progress, plant_game_paopao;
    private SceneAnimation sceneAnimation;
    private boolean statOutAnimaTag = false, statInAnimaTag = false;
    /**
     * Intervals in milliseconds between recent brush events, at most five, used for the too-fast
     * check.
     */
    private ArrayList<Integer> refreshTimeList;
    /**
     * Starts at -1 so the first brush event only stamps exitTim and records no interval.
     */
    private int refreshNum = -1;
    /**
     * Alternates the two bubble images on successive shots.
     */
    private boolean isTwoPao = true;
    /**
     * Timestamp in milliseconds of the previous brush event.
     */
    private long exitTim = 0;
    /**
     * Scratch sum of the five stored intervals, reset to 0 after every check.
     */
    private int allTime = 0;
    /**
     * GameView reports score changes and bullet launch points through this callback; back() drops
     * the reference.
     */
    GameView.ICoallBack callBack = new GameView.ICoallBack()
    {

        @Override
        public void onScoreChange(int score)
        {
            setScoreData(score);
            // The score sound plays only while background music is on, so muting music also
            // silences effects.
            if (mPlayer != null && mPlayer.isPlaying())
            {
                playSounds(2, 0);
            }
            LogUtils.I("分数回调");
        }

        @Override
        public void onBoomChange(double x, double y)
        {
            // Kept for the margins of the next bullet that doRefesh creates.
            boomWidth = (int) x;
            boomY = (int) y;
        }
    };
    /**
     * outTime counts the reconnect dialog down from 60 seconds.
     */
    private int outIndex = 0, outTime = 60;
    /**
     * gameOver stops a disconnect from opening the reconnect countdown after the game has ended.
     */
    private boolean gameOver = false, isFinish = false;

    /**
     * Arms a 10-second check after scanning starts. If the brush is still unconnected and the user
     * isn't leaving, it swaps the connecting dialog for a failure dialog offering retry or the
     * user manual. A new Runnable is stored in timeout on each call, and uiDeviceConnected removes
     * it once a connection happens.
     */
    private void addScanningTimeout()
    {
        LogUtils.I("第一次搜索蓝牙超时重连");
        timeout = new Runnable()
        {
            @Override
            public void run()
            {
                // A connection or an exit that happened during the wait turns this into a no-op.
                if (!isback && !isConnect)
                {
                    failConnectBLeButton = new DialogUtils()
                        .failConnectDialog(PlantGameActivity.this);
                    failConnectBLeButton.show();
                    // Cleared first, so closing this dialog any way other than retry or a
                    // successful connection leaves the activity.
                    isConnectAngia = false;
                    if (connectBLeButton != null
                        && connectBLeButton.isShowing())
                    {
                        connectBLeButton.dismiss();
                    }

                    TextView agina = (TextView) failConnectBLeButton
                        .findViewById(R.id.game_agina_connect);
                    TextView season = (TextView) failConnectBLeButton
                        .findViewById(R.id.find_season);
                    agina.setOnClickListener(new OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // Retry branches on whether an address was ever found. No address
                            // means the brush was never seen, so scanning restarts; otherwise the
                            // known address is reconnected.
                            if (!isConnect)
                            {
                                LogUtils.I("重新处理连接");
                                try
                                {
                                    Thread.sleep(100);
                                    if (mDeviceAddress == null
                                            || mDeviceAddress == "")
                                    {
                                        if (mBleWrapper2 != null)
                                        {
                                            mBleWrapper2.startScanning();
                                        }
                                    }
                                    else
                                    {
                                        if (mBleWrapper != null)
                                        {
                                            mBleWrapper
                                                .connect(mDeviceAddress);
                                        }
                                        
                                    }

                                    // Setting isConnectAngia keeps the dismiss listener from
                                    // calling back(). The connecting dialog then returns and a
                                    // fresh 10-second timeout is armed.
                                    if (failConnectBLeButton != null
                                        && failConnectBLeButton.isShowing())
                                    {
                                        failConnectBLeButton.dismiss();
                                        isConnectAngia = true;
                                        if (connectBLeButton != null)
                                        {
                                            connectBLeButton.show();
                                            addScanningTimeout();
                                        }
                                    }

                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    season.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent i = new Intent(PlantGameActivity.this,
                                UserManualActivity.class);
                            // Request code 0 falls through onActivityResult straight to super.
                            startActivityForResult(i, 0);
                        }
                    });

                    failConnectBLeButton
                        .setOnDismissListener(new DialogInterface.OnDismissListener()
                        {

                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                // Only a dismissal that was not a retry or a connection exits the
                                // game.
                                if (!isConnectAngia)
                                {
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
     * Arms a single 5-second reconnect attempt while unconnected and not leaving. The Runnable is
     * created once and reused, so removeCallbacks in uiDeviceConnected, stopTimer and doTimeNum
     * cancels a pending copy. It does not re-post itself; each further attempt needs another call,
     * which uiDeviceDisconnected and the scan result make.
     */
    private void aginaConnectTimeout()
    {
        LogUtils.I("设置断开重新连接定时器");
        if (!isback && !isConnect)
        {
            if (aginaConnectTimeout == null)
            {
                LogUtils.I("第一次设置断开重新连接定时器");
                aginaConnectTimeout = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Rechecks at fire time: a connection, an exit or a missing address since
                        // posting skips the reconnect.
                        if (mBleWrapper != null && !isConnect
                                && mDeviceAddress != null
                                && mDeviceAddress != "" && !isback)
                        {
                            LogUtils.I("断开连接重连超时");
                            // Closes the old GATT and cancels its service discovery before
                            // connecting again to the same address.
                            mBleWrapper.close();
                            mBleWrapper.cancleServicesDiscover();
                            try
                            {
                                Thread.sleep(100);
                                mBleWrapper.connect(mDeviceAddress);
                            }
                            catch (InterruptedException e)
                            {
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
     * Builds the network call for a request index. Only TOOTH_START_GAME is handled: it posts
     * toothId and type through AnalyticalProcessing and returns the parsed map. Any other index
     * returns null.
     */
    @Override
    public Map<String, Object> threadRun(int index, Object[] params)
        throws Exception
    {
        Map<String, Object> map = null;
        if (index == RequestNumber.TOOTH_START_GAME)
        {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("toothId", (String) params[0]);
            map1.put("type", (String) params[1]);
            map = AnalyticalProcessing.TOOTH_START_GAME(map1,
                CommendRequest.API_URL, CommendRequest.TOOTH_START_GAME);
        }
        return map;
    }

    /**
     * For the start request, result is an Integer state. A value of 0 starts the game if the brush
     * is still connected; any other value shows a dialog whose confirm button exits. Either way
     * the start button is re-enabled and the loading dialog closes.
     */
    @Override
    public void responseSuccessWork(Object result, int index, Object[] object)
    {
        super.responseSuccessWork(result, index, object);
        if (index == RequestNumber.TOOTH_START_GAME)
        {
            int state = (Integer) result;
            if (state == 0)
            {
                // If the brush dropped while the request was in flight, nothing starts and the
                // start dialog stays open for another try.
                if (isConnect)
                {
                    game_back.setVisibility(ViewGroup.VISIBLE);
                    LogUtils.I("请求游戏开始成功");
                    // Starts the per-second countdown and the progress-bar timer.
                    downloading();
                    actionButton.dismiss();
                    // From here on, a disconnect opens the reconnect countdown and back() no
                    // longer returns to the game list.
                    actionGame = true;
                    plantTimer = new Timer();
                    time2ProRunnable = new MyTime2Runnable(this);
                    task2 = new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            runOnUiThread(time2ProRunnable);
                        }
                    };
                    // Frames run every 30 ms on tablets and 40 ms otherwise, about 33 or 25
                    // GameView steps a second; each tick hops to the UI thread.
                    if (CheckIsPad.isTablet(getApplicationContext()))
                    {
                        plantTimer.schedule(task2, 0, 30);
                    }
                    else
                    {
                        plantTimer.schedule(task2, 0, 40);
                    }

                    // starAnimal starts the brush frame animation that connectViewsVariables
                    // prepared on brush_animal_ig.
                    starAnimal(R.drawable.game_brush_animation, brush_animal_ig);
                }
            }
            else
            {
                AlertDialog dialog = new AlertDialog(this);
                dialog.wid = 0.5;
                dialog.builder();
                dialog.setCancelable(false);
                dialog
                    .setTitle(getResources().getString(R.string.promt))
                    .setMsg(
                        getResources().getString(R.string.un_gametime))
                    .setNegativeButton(
                        getResources().getString(R.string.confirm),
                        new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                back();
                            }
                        });
                dialog.show();
            }

            if (actionGameIg != null)
            {
                actionGameIg.setEnabled(true);
            }

            if (mRequestDialog != null)
            {
                mRequestDialog.dismiss();
            }
        }
    }

    /**
     * A failed request shows a network-error prompt and restores the start button and the loading
     * dialog, so the user can tap start again.
     */
    @Override
    public void responseFailsWork(int index, int type)
    {
        super.responseFailsWork(index, type);
        PromptMessage.show(("网络异常,无法连接到服务器"));
        if (actionGameIg != null)
        {
            actionGameIg.setEnabled(true);
        }
        if (mRequestDialog != null)
        {
            mRequestDialog.dismiss();
        }
    }

    /**
     * Decodes a raw resource as RGB_565, two bytes per pixel instead of four for ARGB_8888, with
     * the purgeable and input-shareable options set. The stream is closed after decoding, and a
     * close failure is only logged.
     */
    public static Bitmap readBitMap(Context context, int resId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try
        {
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /*
     * UI功能响应
     */

    @Override
    public void uiDeviceConnected(final BluetoothGatt gatt,
        final BluetoothDevice device)
    {
        // Runs on the UI thread because it changes dialogs and icons. The start-game dialog is
        // built only when the connecting or failure dialog was showing, so a mid-game reconnect
        // doesn't reopen it.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Marks the failure dialog's coming dismissal as non-exiting before it is
                // dismissed.
                isConnectAngia = true;
                if (failConnectBLeButton != null
                    && failConnectBLeButton.isShowing())
                {
                    failConnectBLeButton.dismiss();
                    setActionGame();
                }

                // Cancels the pending 10-second scan timeout.
                if (timeout != null && handler != null)
                {
                    handler.removeCallbacks(timeout);
                }

                if (actionButton != null && actionButton.isShowing())
                {
                    if (mConectionState != null)
                    {
                        mConectionState.setImageResource(R.drawable.ble_connect_bg);
                    }
                }

                // A mid-game reconnect closes the 60-second countdown and stops its ticking.
                if (aginaConnecttime != null && aginaConnecttime.isShowing())
                {
                    LogUtils.I("停止重连框,重新计时");
                    aginaConnecttime.dismiss();
                    if (myTimeOutRunnable != null)
                    {
                        handler.removeCallbacks(myTimeOutRunnable);
                    }
                }

                if (connectBLeButton != null && connectBLeButton.isShowing())
                {
                    connectBLeButton.dismiss();
                    setActionGame();
                }

                isConnect = true;
                // Cancels any pending 5-second reconnect attempt now that the link is up.
                if (aginaConnectTimeout != null)
                {
                    handler.removeCallbacks(aginaConnectTimeout);
                }
                LogUtils.I("连接牙刷成功");
                ble_status.setImageResource(R.drawable.ble_connect_bg);
            }

        });

    }

    @Override
    public void uiDeviceDisconnected(BluetoothGatt gatt,
        final BluetoothDevice device)
    {
        // During a running game, shows the reconnect countdown. Then, unless the user is leaving,
        // it closes the GATT, reconnects after 500 ms and arms the 5-second retry. Connection
        // state and icons switch to disconnected afterwards.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (actionGame && !gameOver)
                {
                    // The countdown dialog is built on the first disconnect only and reused later;
                    // its back button exits.
                    if (aginaConnecttime == null)
                    {
                        aginaConnecttime = new DialogUtils()
                            .AginaConnectTime(PlantGameActivity.this);
                        aginaconnect_outtime_tx = (TextView) aginaConnecttime
                            .findViewById(R.id.aginaconnect_outtime_tx);
                        aginaConnecttime.findViewById(
                            R.id.aginaconnect_outtime_back)
                            .setOnClickListener(new OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    back();
                                }
                            });
                    }

                    // A disconnect while the countdown is already showing leaves it running
                    // instead of restarting at 60.
                    if (aginaConnecttime != null
                        && !aginaConnecttime.isShowing())
                    {
                        // setOutTime posts the first tick in 1 s, and outTime is reset to 60
                        // before the dialog shows, giving 60 one-second ticks before back().
                        setOutTime();
                        LogUtils.I("连接断开,停止计时器");
                        outTime = 60;
                        aginaconnect_outtime_tx.setText(getResources()
                            .getString(R.string.agina_boothbrush60));
                        LogUtils.I("初始化倒计时");
                        aginaConnecttime.show();
                    }
                }

                if (!isback)
                {
                    LogUtils.I("蓝牙断开,重新连接");
                    mBleWrapper.close();
                    mBleWrapper.cancleServicesDiscover();
                    try
                    {
                        // Blocks the UI thread for 500 ms between closing and reconnecting.
                        Thread.sleep(500);
                        mBleWrapper.connect(mDeviceAddress);
                        aginaConnectTimeout();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                isConnect = false;
                ble_status.setImageResource(R.drawable.ble_unconnct_bg);
                // The start dialog's icon changes only while that dialog is showing.
                if (mConectionState != null)
                {

                    if (mConectionState != null && actionButton.isShowing())
                    {
                        mConectionState
                            .setImageResource(R.drawable.ble_unconnct_bg);
                    }
                }

            }

        });

    }

    /**
     * RSSI updates are accepted but ignored.
     */
    @Override
    public void uiNewRssiAvailable(BluetoothGatt gatt,
        final BluetoothDevice device, final int rssi)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

            }
        });
    }

    /**
     * After service discovery, looks up a fixed service and characteristic by UUID and enables
     * notifications on that characteristic through mBleWrapper, on the UI thread.
     */
    @Override
    public void uiAvailableServices(BluetoothGatt gatt,
        final BluetoothDevice device, List<BluetoothGattService> services)
    {
        LogUtils.I("设置通知");
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                BluetoothGattService service = gatt
                    .getService(UUID
                        .fromString("669a0c20-0008-0398-e411-22641008654d"));
                BluetoothGattCharacteristic readCharacteristic_2 = service
                    .getCharacteristic(UUID
                        .fromString("669a0c20-0008-0398-e411-22641008654e"));
                if (readCharacteristic_2 != null)
                {
                    mBleWrapper.setNotificationForCharacteristic(
                        readCharacteristic_2, true);

                }

            }
        });
    }

    @Override
    public void uiCharacteristicForService(BluetoothGatt gatt,
        final BluetoothDevice device, BluetoothGattService service,
        List<BluetoothGattCharacteristic> chars)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

            }
        });
    }

    @Override
    public void readData(final int num)
    {

    }

    /**
     * Called by the connection wrapper; each call becomes one doRefesh on the UI thread, through a
     * Runnable built once and reused. Calls made while paused are dropped, not queued.
     */
    @Override
    public void reFreshUi()
    {
        if (myRefreshRunnable == null)
        {
            LogUtils.I("创建runable刷新");
            myRefreshRunnable = new MyRefreshRunnable(PlantGameActivity.this);
        }
        if (!isOnPause)
        {
            runOnUiThread(myRefreshRunnable);
        }
    }

    @Override
    public void uiCharacteristicsDetails(BluetoothGatt gatt,
        final BluetoothDevice device, BluetoothGattService service,
        final BluetoothGattCharacteristic characteristic)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            }
        });
    }

    @Override
    public void uiNewValueForCharacteristic(final BluetoothGatt gatt,
        final BluetoothDevice device, final BluetoothGattService service,
        final BluetoothGattCharacteristic ch, final String strValue,
        final int intValue, final byte[] rawValue, final String timestamp)
    {

    }

    /**
     * Shows a toast when a characteristic write succeeds.
     */
    @Override
    public void uiSuccessfulWrite(BluetoothGatt gatt,
        final BluetoothDevice device, BluetoothGattService service,
        BluetoothGattCharacteristic ch, final String description)
    {

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(getApplicationContext(),
                    "Writing to " + description + " was finished successfully!",
                    Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows a toast when a characteristic write fails.
     */
    @Override
    public void uiFailedWrite(BluetoothGatt gatt,
        final BluetoothDevice device, BluetoothGattService service,
        BluetoothGattCharacteristic ch, final String description)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(getApplicationContext(),
                    "Writing to " + description + " FAILED!", Toast.LENGTH_LONG)
                    .show();
            }
        });
    }

    @Override
    public void uiGotNotification(BluetoothGatt gatt,
        final BluetoothDevice device, BluetoothGattService service,
        final BluetoothGattCharacteristic ch)
    {

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

            }
        });

    }

    @Override
    public void uiDeviceFound(final BluetoothDevice device, final int rssi,
        final byte[] record)
    {

    }

    /**
     * Forces fullscreen landscape and binds the views. It resets the persisted gameOver flag to
     * "0", so onResume won't show an old result, then starts the Bluetooth check 500 ms later
     * through MyHandler.
     */
    @Override
    protected void initBaseView()
    {
        LogUtils.I("initBaseView");
        // 去掉Activity上面的状态条
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        connectViewsVariables();
        editor_device.putString("gameOver", "0");
        editor_device.commit();
        // Handled by MyHandler as REQUEST_BULE, which calls requesBlue.
        handler.sendEmptyMessageDelayed(REQUEST_BULE, 500);
        mBitmap = readBitMap(this, R.drawable.second_game_bg); // 获取资源图片
        game1_bg_layout.setImageBitmap(mBitmap);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 初始化加载dialog
        mRequestDialog = new LoadingAlertDialog(PlantGameActivity.this);
    }

    /**
     * With no adapter, shows a toast and calls Destroy. With a disabled adapter, asks the system
     * to enable it and continues in onActivityResult. With an enabled adapter, scanning starts
     * straight away.
     */
    private void requesBlue()
    {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
            .getDefaultAdapter();
        // 检查设备上是否支持蓝牙
        if (mBluetoothAdapter == null)
        {
            Toast.makeText(this, "手机不支持蓝牙", Toast.LENGTH_SHORT).show();
            // 不支持蓝牙

            Destroy();
            return;
        }

        // 打开蓝牙设备
        if (!mBluetoothAdapter.isEnabled())
        {
            Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, ENABLE_BT_REQUEST_ID);
        }
        else
        {
            starConet();
        }

    }

    @Override
    public void initSystemBar()
    {

        // 去掉Activity上面的状态条
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected View setConView()
    {
        return getLayoutInflater().inflate(R.layout.activity_plantgame, null);
    }

    /**
     * Routes the status text, back button and music button to onClick.
     */
    @Override
    protected void clickListener()
    {
        mDeviceStatus.setOnClickListener(this);
        game_back.setOnClickListener(this);
        game_musci_btn.setOnClickListener(this);

    }

    /**
     * If the game ended while away (gameOver preference "1"), re-shows the result dialog 1 s later
     * through showGameNumDialog, which waits for landscape.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        isOnPause = false;
        if (!isOnPause
            && sp_device.getString("gameOver", "0").equals("1"))
        {
            if (myShowNumRunnable == null)
            {
                myShowNumRunnable = new MyShowNumRunnable(this);
            }
            handler.postDelayed(myShowNumRunnable, 1000);
        }
        LogUtils.I("onResume");
    }

    /**
     * Re-asserts fullscreen landscape and stops music. The icon shows off but isOn is untouched,
     * so onRestart can resume the music.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        LogUtils.I("onstop");
        if (mPlayer != null && mPlayer.isPlaying())
        {
            game_musci_btn.setImageResource(R.drawable.plantgame_music_off);
            stop();
        }

    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        LogUtils.I("onRestart");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Music resumes only for an unfinished game and only if the user hadn't muted it.
        if (!sp_device.getString("gameOver", "0").equals("1"))
        {
            if (isOn)
            {
                game_musci_btn.setImageResource(R.drawable.plantgame_music_on);
                startMusic();
            }
        }
    }

    /**
     * isOnPause makes reFreshUi drop brush events and showGameNumDia skip while the activity is
     * paused.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        LogUtils.I("onpasue");
        isOnPause = true;
        if (mPlayer != null && mPlayer.isPlaying())
        {
            LogUtils.I("停止==================");
            game_musci_btn.setImageResource(R.drawable.plantgame_music_off);
            stop();
        }
    }

    /**
     * Binds the views, connects GameView to callBack and to the layouts it draws into, loads the
     * two effect sounds and prepares the brush frame animation.
     */
    private void connectViewsVariables()
    {

        view = (GameView) this.findViewById(R.id.gameview);
        group = (ViewGroup) findViewById(R.id.viewGroup);
        game1_big_layout = (ViewGroup) findViewById(R.id.game1_big_layout);
        plant_game_brush_ig = (ImageView) findViewById(R.id.plant_game_brush_ig);
        
        view.setonClick(callBack);
        
        view.setBigLayout(game1_big_layout, group);
        rel_net = (RelativeLayout) findViewById(R.id.loc_net_rel);
        img_progress = (ImageView) findViewById(R.id.loc_progress);
        game1_bg_layout = (MyImageView) findViewById(R.id.game1_bg_layout);

        ble_status = (ImageView) findViewById(R.id.ble_status);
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

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        // Matches the 1000 that the progress field starts from, so a full bar means no progress
        // ticks yet.
        progress_bar.setMax(1000);

        // SoundPool with up to 10 simultaneous streams on the music stream.
        sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        spMap = new HashMap<Integer, Integer>();
        // Keys 1 and 2 are what doRefesh and onScoreChange pass to playSounds.
        spMap.put(1, sp.load(this, R.raw.plant_game_click, 1));
        spMap.put(2, sp.load(this, R.raw.plant_game_emeny, 2));

        // 蓝牙牙刷动画
        brush_animal_ig.setBackgroundResource(R.drawable.game_brush_animation);

        animationDrawable = (AnimationDrawable) brush_animal_ig.getBackground();

    }

    /**
     * Reads the game length and starts music. It creates the scanning wrapper, starts a scan with
     * a 10-second timeout and shows the connecting dialog. A device is picked only by its
     * advertised name; on a match, scanning stops and mBleWrapper connects to that address.
     */
    private void starConet()
    {
        // Defaults to 60 s when no duration is saved. A saved 0 still displays 60, but time stays
        // 0, so doTimeNum ends the game on its first tick.
        time = sp_device.getInt("gameduration", 60);
        // For example, 60 gives the 62 ms progress period used in setNumTime.
        myTime = time + 2;
        if (time != 0)
        {
            game_time.setText("" + time);
        }
        else
        {
            game_time.setText("" + 60);
        }
        startMusic();
        mBleWrapper2 = new BleWrapper(getApplicationContext(),
            new BleWrapperUiCallbacks.Null()
            {
                @Override
                public void uiDeviceFound(final BluetoothDevice device,
                    final int rssi, final byte[] record)
                {
                    LogUtils.I("搜索兰芽成功");
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Any device not advertising the expected name is ignored, and the
                            // scan keeps running.
                            if (device != null && device.getName() != null
                                    && device.getName().toString() != "null"
                                    && device.getName().toString()
                                        .equals("L006-TB"))
                            {
                                if (handler != null)
                                {
                                    if (timeout != null)
                                    {
                                        LogUtils.I("dename=" + device.getName()
                                                + "deadress==" + device.getAddress());
                                    }
                                }
                                mDeviceAddress = device.getAddress();
                                LogUtils.I("deviceadress==" + mDeviceAddress);
                                if (mDeviceAddress != ""
                                        && mDeviceAddress != null)
                                {
                                    // Created once; a later match reuses the same connection
                                    // wrapper.
                                    if (mBleWrapper == null)
                                    {
                                        mBleWrapper = new BleWrapper(
                                            getApplicationContext(),
                                            PlantGameActivity.this);
                                    }

                                    if (mBleWrapper != null)
                                    {
                                        // If the connection wrapper fails to initialize, the
                                        // activity ends.
                                        if (!mBleWrapper.initialize())
                                        {
                                            Destroy();
                                        }
                                    }
                                    if (mBleWrapper != null)
                                    {
                                        mBleWrapper.connect(mDeviceAddress);
                                        aginaConnectTimeout();
                                    }
                                    // Scanning stops and its wrapper closes as soon as a matching
                                    // address is chosen.
                                    if (mBleWrapper2 != null)
                                    {
                                        mBleWrapper2.stopScanning();
                                        mBleWrapper2.close();
                                    }

                                }
                                else
                                {
                                    Destroy();
                                }

                            }

                        }
                    });
                }

            });

        mBleWrapper2.initialize();
        mBleWrapper2.startScanning();
        addScanningTimeout();
        mDeviceStatus.setText(getResources().getString(
            R.string.booth_connecting));
        connectBLeButton = new DialogUtils().connectBleDialog(this);
        ImageView back = (ImageView) connectBLeButton
            .findViewById(R.id.game_coneting_back);
        back.setImageResource(R.drawable.plantgame_back);
        back.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                connectBLeButton.dismiss();
                back();
            }
        });

        connectBLeButton.show();

        // The back key while connecting exits the game; other keys pass through unhandled.
        connectBLeButton.setOnKeyListener(new Dialog.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                KeyEvent event)
            {
                /**
                 * 监听返回键
                 */
                boolean backBool = false;
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    isback = true;
                    back();
                    backBool = true;
                }
                else
                {
                    backBool = false;
                }
                return backBool;
            }
        });
        LogUtils.I("开始搜索蓝牙");
    }

    /**
     * Builds and shows the start-game dialog. Tapping start while connected shows the loading
     * dialog and sends the start request with the saved toothId and type "2". A visible loading
     * dialog blocks duplicate sends. While unconnected, the tap only explains that the brush is
     * still connecting.
     */
    private void setActionGame()
    {

        actionButton = new DialogUtils().getGameDialog(this);
        mConectionState = (ImageView) actionButton
            .findViewById(R.id.dialog_ble_status);
        ImageView back = (ImageView) actionButton
            .findViewById(R.id.game_aciton_back);
        back.setImageResource(R.drawable.plantgame_back);
        back.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                actionButton.dismiss();
                back();
            }
        });
        mConectionState.setImageResource(R.drawable.ble_connect_bg);
        actionGameIg = (ImageView) actionButton
            .findViewById(R.id.game_star_image);

        actionGameIg.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (isConnect)
                {
                    if (mRequestDialog != null)
                    {
                        if (!mRequestDialog.isShowing())
                        {
                            mRequestDialog.show();
                            String toothId = sp_device.getString("toothId",
                                "");
                            // The answer arrives in responseSuccessWork or responseFailsWork, and
                            // both close the loading dialog.
                            sendRequest("2", RequestNumber.TOOTH_START_GAME,
                                new Object[]
                                {toothId, "2"});
                        }
                    }

                }
                else
                {

                    actionGameIg.setEnabled(true);
                    AlertDialog dialog = new AlertDialog(
                        PlantGameActivity.this);
                    dialog.wid = 0.5;
                    dialog.builder();
                    dialog
                        .setTitle(getResources().getString(R.string.promt))
                        .setMsg(
                            getResources()
                                .getString(
                                    R.string.boothbrush_ble_connecting))
                        .setNegativeButton(
                            getResources().getString(R.string.confirm),
                            new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    actionGameIg.setEnabled(true);
                                }
                            });
                    dialog.show();
                }
            }
        });

        actionButton.setOnKeyListener(new Dialog.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                KeyEvent event)
            {
                /**
                 * 监听返回键
                 */
                boolean backBool = false;
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    isback = true;
                    back();
                    backBool = true;
                }
                else
                {
                    backBool = false;
                }
                return backBool;
            }
        });

        actionButton.show();

    }

    /**
     * Starts both game clocks: the progress-bar timer and the per-second countdown.
     */
    private void downloading()
    {
        setNumTime();
        setTimeProgress();
    }

    /**
     * Schedules MyTimeRunnable every myTime ms, starting immediately, and each run hops to the UI
     * thread for doTime.
     */
    private void setNumTime()
    {
        timeProRunnable = new MyTimeRunnable(this);

        timer = new Timer();
        task = new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(timeProRunnable);
            }
        };
        timer.schedule(task, 0, myTime);
        LogUtils.I("time==" + time);

    }

    /**
     * Clears GameView and runs one final logic and invalidate, so the cleared state is drawn. It
     * then cancels both Timers and their tasks and removes queued progress and reconnect
     * runnables. Nulling the timers lets back() skip them later.
     */
    private void stopTimer()
    {
        LogUtils.I("stoptimer");
        plant_game_brush_ig.setVisibility(View.GONE);
        view.setClear();
        view.logic(imageViewsList);
        view.invalidate();
        if (timer != null)
        {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (plantTimer != null)
        {
            plantTimer.cancel();
            plantTimer.purge();
            plantTimer = null;
        }

        if (task != null)
        {
            task.cancel();
            task = null;
        }
        if (task2 != null)
        {
            task2.cancel();
            task2 = null;
        }
        if (timeProRunnable != null && handler != null)
        {
            handler.removeCallbacks(timeProRunnable);
        }
        if (aginaConnectTimeout != null && handler != null)
        {
            handler.removeCallbacks(aginaConnectTimeout);
        }
        timeProRunnable = null;

    }

    /**
     * The first countdown tick is posted 1 s out; doTimeNum re-posts itself each second after
     * that.
     */
    private void setTimeProgress()
    {
        if (timeNumRunnable == null)
        {
            timeNumRunnable = new TimeNumRunnable(this);
        }
        handler.postDelayed(timeNumRunnable, 1000);
    }

    /**
     * Starts the reconnect countdown 1 s out, and doOutTime keeps re-posting it. The Runnable is
     * reused, so one removeCallbacks cancels it.
     */
    private void setOutTime()
    {
        if (myTimeOutRunnable == null)
        {
            myTimeOutRunnable = new MyConnectTimeOutRunnable(this);
        }
        handler.postDelayed(myTimeOutRunnable, 1000);
    }

    /**
     * Shared by setOutTime, doOutTime and the cancels in uiDeviceConnected, doTime and checkConet.
     */
    private MyConnectTimeOutRunnable myTimeOutRunnable;

    /**
     * 显示正在下载的进度
     */
    public void showNetProgress()
    {
        if (rel_net != null && img_progress != null)
        {
            rel_net.setVisibility(View.VISIBLE);
            img_progress.setVisibility(View.VISIBLE);
            sceneAnimation = new SceneAnimation(img_progress,
                Variables.mTapScreenTextAnimRes, 42, 42);
        }
    }

    /**
     * 关闭正在下载的进度
     */
    public void closeNetProgress()
    {
        if (rel_net != null && img_progress != null)
        {
            img_progress.setVisibility(View.GONE);
            rel_net.setVisibility(View.GONE);
            if (sceneAnimation != null)
            {
                sceneAnimation.stopPlay();
            }
        }

    }

    /**
     * Handles the status text, back and music buttons registered in clickListener.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.peripheral_status:
                // Tapping the status text forces a reconnect when disconnected and the connection
                // wrapper exists.
                if (!isConnect && mBleWrapper != null)
                {
                    mBleWrapper.connect(mDeviceAddress);
                }
                break;
            case R.id.game_back:
                // The on-screen back button asks for confirmation before leaving.
                exitDialog();
                break;
            case R.id.game_musci_btn:
                // Toggling music records the choice in isOn, which onRestart consults.
                if (mPlayer != null && mPlayer.isPlaying())
                {
                    game_musci_btn
                        .setImageResource(R.drawable.plantgame_music_off);
                    stop();
                    isOn = false;
                }
                else
                {
                    game_musci_btn
                        .setImageResource(R.drawable.plantgame_music_on);
                    startMusic();
                    isOn = true;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Before leaving, stops and releases the player and clears mPlayer, so startMusic creates a
     * fresh one. Once isback is set, it only stops the player.
     */
    private void stop()
    {
        if (!isback)
        {
            if (mPlayer != null)
            {
                LogUtils.I("停止音乐");
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        }
        else
        {
            mPlayer.stop();
        }

    }

    /**
     * Releases any existing player and starts a new looping one, so repeated calls leave only one
     * player alive.
     */
    private void startMusic()
    {
        if (mPlayer != null)
        {
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayer == null)
        {
            mPlayer = MediaPlayer.create(this, R.raw.game_music2);
            mPlayer.setLooping(true);
            mPlayer.start();
        }
    }

    /**
     * Teardown guarded by isFinishing. Queued handler work is dropped first, so no timeout,
     * countdown or dialog fires midway. Then animation, timers, audio, Bluetooth and the
     * background bitmap are released, and Destroy() is called.
     */
    private void back()
    {
        if (!isFinishing())
        {
            LogUtils.I("back");
            isFinish = true;
            if (handler != null)
            {
                // A null token removes every queued callback and message on this handler.
                handler.removeCallbacksAndMessages(null);
            }

            if (animationDrawable != null && animationDrawable.isRunning())
            {
                animationDrawable.stop();
                animationDrawable = null;
            }
            isback = true;
            brush_animal_ig = null;
            gameOver = true;
            isConnect = false;

            if (plantTimer != null)
            {
                plantTimer.cancel();
                plantTimer = null;
            }

            if (task2 != null)
            {
                task2.cancel();
                task2 = null;
            }

            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }

            if (task != null)
            {
                task.cancel();
                task = null;
            }

            if (mPlayer != null)
            {
                if (mPlayer.isPlaying())
                {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
            }

            if (sp != null)
            {
                sp.release();
            }

            if (mPlayer3 != null)
            {
                mPlayer3.stop();
                mPlayer3.release();
                mPlayer3 = null;
            }

            if (callBack != null)
            {
                callBack = null;
            }

            // Turns off the phone's Bluetooth adapter if either wrapper reports Bluetooth enabled,
            // before the wrappers themselves are shut down.
            if (mBleWrapper != null && mBleWrapper.isBtEnabled()
                || mBleWrapper2 != null && mBleWrapper2.isBtEnabled())
            {
                LogUtils.I("关闭蓝牙");
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
                if (mBluetoothAdapter != null)
                {
                    mBluetoothAdapter.disable();
                }
            }
            if (mBleWrapper != null)
            {
                mBleWrapper.stopMonitoringRssiValue();
                mBleWrapper.diconnect();
                mBleWrapper.close();
                mBleWrapper.stopScanning();
                mBleWrapper.stopMonitoringRssiValue();
                mBleWrapper = null;
            }
            if (mBleWrapper2 != null)
            {
                mBleWrapper2.close();
                mBleWrapper2.stopMonitoringRssiValue();
                mBleWrapper2.back();
                mBleWrapper2 = null;
            }
            if (mBitmap != null)
            {
                if (!mBitmap.isRecycled())
                {
                    mBitmap.recycle();
                    mBitmap = null;
                }

            }

            // Resets the persisted flag so the next game starts with gameOver "0".
            editor_device.putString("gameOver", "0");
            editor_device.commit();
            // Only a game that never started navigates to the game list, passing along the saved
            // "allday" value.
            if (!actionGame)
            {
                Bundle bundle = new Bundle();
                String allDay = sp_device.getString("allday", "0");
                bundle.putString("allday", allDay);
                MonitorActivity(MyGaneListActivity.class, bundle);
            }
            Destroy();
        }

    }

    public void doChangeAnima(final MyAnimationDrawable.MyFrame thisFrame,
        List<MyAnimationDrawable.MyFrame> myFrames, final ImageView imageView,
        Runnable onComplete, int frameNumber)
    {
    }

    /**
     * Stops the reconnect countdown if the connection wrapper reports connected; mBleWrapper must
     * be non-null when this runs.
     */
    private void checkConet()
    {
        if (mBleWrapper.isConnected())
        {
            if (myTimeOutRunnable != null)
            {
                handler.removeCallbacks(myTimeOutRunnable);
            }
        }

    }

    /**
     * Checks once a second until the screen is landscape, then shows the result dialog. It
     * re-posts myShowNumRunnable, which exists because only that Runnable calls this.
     */
    private void showGameNumDialog()
    {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            showGameNumDia();
        }
        else
        {
            handler.postDelayed(myShowNumRunnable, 1000);
        }
    }

    /**
     * Handles one brush event and ignores it when GameView has no enemies left. It keeps the last
     * five intervals between events. With five stored and a mean under 70 ms, the list clears, the
     * too-fast dialog shows for 1.5 s and no shot fires. Otherwise a bullet view is added at the
     * launch point and handed to GameView.
     */
    private void doRefesh()
    {
        if (view.getEnemyNum() > 0)
        {
            refreshNum++;
            if (refreshTimeList == null)
            {
                refreshTimeList = new ArrayList<Integer>();
            }
            // This local time shadows the countdown field, which stays untouched here. On the very
            // first event it is measured from 0 and then discarded.
            int time = (int) (System.currentTimeMillis() - exitTim);
            LogUtils.I("时间差====" + time);
            exitTim = System.currentTimeMillis();
            // The first event (refreshNum 0) records no interval.
            if (refreshNum > 0)
            {
                if (refreshTimeList.size() >= 5)
                {
                    // Worked example: intervals 60, 65, 50, 80 and 55 sum to 310, and 310 / 5 = 62
                    // < 70, so it counts as too fast. With integer division a sum of 349 (69)
                    // still trips it while 350 (70) does not.
                    for (int i = 0; i < refreshTimeList.size(); i++)
                    {
                        allTime = allTime + refreshTimeList.get(i);
                    }
                    LogUtils.I("时间差时间总和=" + allTime);
                    // 平均间隔过短时提示刷得太快
                    if (allTime / 5 < 70)
                    {
                        refreshTimeList.clear();
                        if(GameSoFast==null)
                        {
                            GameSoFast = new DialogUtils().getGameSoFast(PlantGameActivity.this);
                        }
                        
                        if(!GameSoFast.isShowing())
                        {
                            GameSoFast.show();
                            if(GameFastRunnable==null)
                            {
                                  GameFastRunnable = new GmaeFastRunnable(PlantGameActivity.this);
                            }
                          
                            handler.postDelayed(GameFastRunnable, 1500);
                        }
                      allTime = 0;
                        return;
                    }
                    else
                    {
                        // Not too fast: drop the oldest interval so adding the new one keeps
                        // exactly five.
                        refreshTimeList.remove(0);
                    }
                }
                allTime = 0;
                refreshTimeList.add(time);
            }
            
         
        // No shot fires while the too-fast dialog is visible.
        if(GameSoFast==null||!GameSoFast.isShowing())
        {
            plant_game_paopao.setVisibility(View.VISIBLE);
            if (isTwoPao)
            {
                plant_game_paopao.setImageResource(R.drawable.plant_game_paopao2);
                isTwoPao = false;
            }
            else
            {
                plant_game_paopao.setImageResource(R.drawable.plant_game_paopao1);
                isTwoPao = true;
            }
            if (mPlayer != null)
            {
                if (mPlayer.isPlaying())
                {
                    playSounds(1, 0);
                }
            }

            // Built once and reused: slides the brush image 20 dp right over 100 ms on each shot.
            if (animation == null)
            {
                animation = new TranslateAnimation(0,
                    UtilTools.dip2px(getActivity().getApplicationContext(),
                        20), 0, 0);
                animation.setDuration(100);
            }
            plant_game_brush_ig.startAnimation(animation);

            // Until GameView reports a launch point, x is the hero image width. y is 180 dp on
            // tablets or 125 dp otherwise, raised by a third of the hero height.
            if (boomWidth == 0)
            {
                boomWidth = view.hero.image.getWidth();
                if (CheckIsPad.isTablet(getApplicationContext()))
                {
                    boomY = UtilTools.dip2px(getApplicationContext(), 180)
                            - view.hero.image.getHeight() / 3;
                }
                else
                {
                    boomY = UtilTools.dip2px(getApplicationContext(), 125)
                            - view.hero.image.getHeight() / 3;
                }

                LogUtils.I("======heroWidth=" + heroWidth);
            }
            lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            // Left and top margins place the new bullet inside the group.
            lp2.setMargins(boomWidth, boomY, 0, 0);

            ImageView imageView = new ImageView(getApplicationContext());
            if (CheckIsPad.isTablet(getApplicationContext()))
            {
                imageView.setImageResource(R.drawable.plant_game_bullet_big);
            }
            else
            {
                imageView.setImageResource(R.drawable.plant_game_bullet);
            }
            group.addView(imageView, lp2);
            imageViewsList.add(imageView);
            // GameView moves the bullet from here, and the shared list keeps it visible to logic
            // on every frame.
            view.playBoom(imageView, imageViewsList);
        }
        }
       

    }

    /**
     * Shows the score as up to three digit images. GetGameNum maps each digit to a drawable, and
     * old bitmaps are recycled before new ones are decoded. For example, 47 puts "4" in mChange
     * and "7" in change2. Scores of 1000 or more leave the display unchanged.
     */
    public void setScoreData(int score)
    {
        index = score;
        if (getGameNum == null)
        {
            getGameNum = new GetGameNum();
        }
        if (index < 10)
        {
            recBimap(start1Bitmap);
            int photo = getGameNum.getPhothOneNum(index);
            start1Bitmap = readBitMap(getApplicationContext(), photo);
            mChange.setImageBitmap(start1Bitmap);
        }
        else if (index < 100)
        {
            String num = String.valueOf(index);
            if (num.length() == 2)
            {
                // change2 becomes visible the first time the score reaches two digits and is not
                // hidden again here.
                change2.setVisibility(View.VISIBLE);
                recBimap(start1Bitmap);
                recBimap(start2Bitmap);
                int num1 = getGameNum.getPhothOneNum(Integer.parseInt(num
                    .substring(0, 1)));
                int num2 = getGameNum.getPhothOneNum(Integer.parseInt(num
                    .substring(1, 2)));
                start1Bitmap = readBitMap(getApplicationContext(), num1);
                start2Bitmap = readBitMap(getApplicationContext(), num2);
                mChange.setImageBitmap(start1Bitmap);
                change2.setImageBitmap(start2Bitmap);
            }
        }
        else
        {
            String num = String.valueOf(index);
            if (num.length() == 3)
            {
                mChange3.setVisibility(View.VISIBLE);
                recBimap(start1Bitmap);
                recBimap(start2Bitmap);
                recBimap(start3Bitmap);
                int num1 = getGameNum.getPhothOneNum(Integer.parseInt(num
                    .substring(0, 1)));
                int num2 = getGameNum.getPhothOneNum(Integer.parseInt(num
                    .substring(1, 2)));
                int num3 = getGameNum.getPhothOneNum(Integer.parseInt(num
                    .substring(2, 3)));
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
     * Plays the preloaded sound for the key at full left and right volume, priority 1 and normal
     * rate. number is the SoundPool loop count, and 0 plays it once.
     */
    public void playSounds(int sound, int number)
    {
        AudioManager am = (AudioManager) this
            .getSystemService(AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的最大音乐音量
        float audioCurrentVolumn = am
            .getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的音乐音量
        float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
        sp.play(spMap.get(sound), 1, 1, 1, number, 1f);
    }

    /**
     * One progress tick. When progress or the countdown reaches 0, it closes the reconnect dialog
     * and sets progress to 1, so the decrement leaves it at 0 and the bar stays empty. Otherwise
     * 1000 becomes 999 and so on. The value reaches the bar through MyHandler as UPDATE_PROGRESS.
     */
    private void doTime()
    {
        if (progress == 0 || time == 0)
        {
            if (aginaConnecttime != null && aginaConnecttime.isShowing())
            {
                aginaConnecttime.dismiss();
                if (myTimeOutRunnable != null)
                {
                    handler.removeCallbacks(myTimeOutRunnable);
                }
            }
            progress = 1;
        }
        Message msg = handler.obtainMessage();
        progress--;
        msg.what = UPDATE_PROGRESS;
        msg.arg1 = progress;
        msg.sendToTarget();
    }

    /**
     * Frame tick from plantTimer, routed through MyHandler to changePlantData.
     */
    private void doTime2()
    {
        Message msg = handler.obtainMessage();
        msg.what = UPDATE_PLANTGAME;
        msg.sendToTarget();
    }

    /**
     * One second of the reconnect countdown. At 0 it exits through back(); otherwise it
     * decrements, shows the new count with an "s" suffix and re-posts. Starting from 60 gives 60
     * seconds before exit. Nothing happens if the dialog's text view was never bound.
     */
    private void doOutTime()
    {
        if (aginaconnect_outtime_tx != null)
        {
            if (outTime == 0)
            {
                back();
            }
            else
            {
                outTime--;
                aginaconnect_outtime_tx.setText(getResources().getString(
                    R.string.agina_boothbrush)
                        + outTime + "s");
                handler.postDelayed(myTimeOutRunnable, 1000);
            }
        }
    }
    /**
     * Closes the too-fast warning after its 1.5 s, which lets shots fire again.
     */
    private void doDissFastDialog()
    {
        if(GameSoFast!=null&&GameSoFast.isShowing())
        {
            GameSoFast.dismiss();
        }
    }
    
    /**
     * Per-second countdown. At 0 it ends the game; otherwise it decrements, shows the new value
     * and re-posts itself 1 s later.
     */
    private void doTimeNum()
    {
        if (time == 0)
        {
            LogUtils.I("游戏时间到");
            if (animationDrawable != null && animationDrawable.isRunning())
            {
                animationDrawable.stop();
                animationDrawable = null;
            }
            plant_game_paopao.setVisibility(View.GONE);
            gameOver = true;
            // Persisted so showGameNumDia and onResume know the game has ended.
            editor_device.putString("gameOver", "1");
            editor_device.commit();
            // Captured before stop() so the end sound plays only if music was on.
            if (mPlayer != null && mPlayer.isPlaying())
            {
                isShowMusic = true;
            }
            else
            {
                isShowMusic = false;
            }
            stop();
            // The end dialog and stopTimer run only inside this check, that is, only when the
            // connection wrapper exists.
            if (mBleWrapper != null)
            {
                mBleWrapper.diconnect();
                mBleWrapper.close();

                if (aginaConnectTimeout != null)
                {
                    LogUtils.I("取消定时器");
                    handler.removeCallbacks(aginaConnectTimeout);
                    // Cleared so a later aginaConnectTimeout call would build a fresh Runnable.
                    aginaConnectTimeout = null;
                    // Turns off the phone's Bluetooth adapter if either wrapper reports it
                    // enabled.
                    if (mBleWrapper != null && mBleWrapper.isBtEnabled()
                        || mBleWrapper2 != null && mBleWrapper2.isBtEnabled())
                    {
                        LogUtils.I("关闭蓝牙");
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                            .getDefaultAdapter();
                        if (mBluetoothAdapter != null)
                        {
                            mBluetoothAdapter.disable();
                        }
                    }
                }

                statInAnimaTag = true;
                statOutAnimaTag = true;
                showGameNumDia();
                stopTimer();
            }

        }
        else
        {
            time--;
            game_time.setText("" + time);
            handler.postDelayed(timeNumRunnable, 1000);
        }
    }

    private void doTimeProgress()
    {
    }

    private void doProgress(int arg)
    {
        progress_bar.setProgress(arg);
    }

    /**
     * Advances GameView one step with the live bullet list and requests a redraw.
     */
    private void changePlantData()
    {

        view.logic(imageViewsList);
        view.invalidate();

    }

    /**
     * Shows the result dialog at most once at a time. It is skipped while one is showing, while
     * paused, before gameOver is "1", or while finishing. It displays index as the score, and the
     * button or any key event exits through back(). 200 ms after showing, it plays the end sound
     * once if music was on at game end.
     */
    private void showGameNumDia()
    {
        if (endDialog == null || !endDialog.isShowing())
        {
            if (!isOnPause)
            {
                if (sp_device.getString("gameOver", "0").equals("1"))
                {
                    if (!isFinishing() && this != null)
                    {
                        endDialog = new DialogUtils().getMoneyDialog(this);
                        TextView money = ((TextView) endDialog
                            .findViewById(R.id.game_my_money));
                        money.setText(index + "");
                        endDialog.findViewById(R.id.game_star_image)
                            .setOnClickListener(new OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    back();
                                }
                            });
                        endDialog
                            .setOnKeyListener(new Dialog.OnKeyListener()
                            {
                                @Override
                                public boolean onKey(DialogInterface dialog,
                                    int keyCode, KeyEvent event)
                                {
                                    back();
                                    return true;
                                }
                            });
                        if (!isFinishing())
                        {
                            endDialog.show();
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (isShowMusic)
                                    {
                                        mPlayer3 = MediaPlayer.create(
                                            PlantGameActivity.this,
                                            R.raw.plant_game_end);
                                        mPlayer3.setLooping(false);
                                        mPlayer3.start();
                                    }

                                }
                            }, 200);
                        }
                    }

                }
            }
        }

    }

    private void starAnimal(int resId, ImageView imageView)
    {
        animationDrawable.start();
    }

    /**
     * Built once and reused. "Yes" exits through back(), and "no" does nothing further.
     */
    private void exitDialog()
    {
        if (mExitDialog == null)
        {
            mExitDialog = new AlertDialog(this);
            mExitDialog.wid = 0.5;
            mExitDialog.builder();
        }
        mExitDialog
            .setTitle(getResources().getString(R.string.promt))
            .setMsg(
                getResources().getString(R.string.exit_gmae))
            .setPositiveButton(
                getResources().getString(R.string.yes),
                new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        back();
                    }
                })
            .setNegativeButton(
                getResources().getString(R.string.not),
                new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                    }
                }).show();
    }

    /**
     * Frees a bitmap's pixels unless already freed. Callers replace the field right afterwards,
     * because a recycled bitmap can no longer be drawn.
     */
    private void recBimap(Bitmap bitmap)
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
    }

    /**
     * Dispatches progress, frame and Bluetooth-check messages to the activity, and does nothing
     * once the weakly held activity has been collected.
     */
    private static class MyHandler extends Handler
    {
        private final WeakReference<PlantGameActivity> mActivity;

        public MyHandler(PlantGameActivity activity)
        {
            mActivity = new WeakReference<PlantGameActivity>(activity);// 弱引用
        }

        @Override
        public void handleMessage(Message msg)
        {
            PlantGameActivity activity = mActivity.get();
            if (mActivity != null)
            {
                switch (msg.what)
                {
                    case UPDATE_PROGRESS:
                        if (mActivity.get() != null)
                        {
                            mActivity.get().doProgress(msg.arg1);
                        }

                        if (msg.arg1 == 0)
                        {
                        }
                        break;

                    case UPDATE_PLANTGAME:
                        if (mActivity.get() != null)
                        {
                            mActivity.get().changePlantData();
                        }

                        break;
                    case REQUEST_BULE:
                        if (mActivity.get() != null)
                        {
                            mActivity.get().requesBlue();
                        }
                        break;
                    default:
                        break;
                }

            }
        }

    }

    /**
     * Holds the activity weakly and closes the too-fast dialog if it is still reachable. The other
     * static Runnables below follow the same pattern, so a delayed post doesn't keep the activity
     * alive.
     */
    static class GmaeFastRunnable implements Runnable
    {

        WeakReference<PlantGameActivity> mThreadActivityRef;

        public GmaeFastRunnable(PlantGameActivity activity)
        {
            mThreadActivityRef = new WeakReference<PlantGameActivity>(activity);
        }

        @Override
        public void run()
        {
            if (mThreadActivityRef == null)
            {
                return;
            }
            if (mThreadActivityRef.get() == null)
            {
                return;
            }
            mThreadActivityRef.get().doDissFastDialog();
        }

    }

    /**
     * Forwards one brush event to doRefesh.
     */
    static class MyRefreshRunnable implements Runnable
    {

        WeakReference<PlantGameActivity> mThreadActivityRef;

        public MyRefreshRunnable(PlantGameActivity activity)
        {
            mThreadActivityRef = new WeakReference<PlantGameActivity>(activity);
        }

        @Override
        public void run()
        {
            if (mThreadActivityRef == null)
            {
                return;
            }
            if (mThreadActivityRef.get() == null)
            {
                return;
            }
            mThreadActivityRef.get().doRefesh();
        }

    }

    /**
     * Sets the progress bar to the value captured at construction.
     */
    static class MyProRunnable implements Runnable
    {

        WeakReference<PlantGameActivity> mThreadActivityRef;
        private int arg;

        public MyProRunnable(PlantGameActivity activity, int arg)
        {
            mThreadActivityRef = new WeakReference<PlantGameActivity>(activity);
            this.arg = arg;
        }

        @Override
        public void run()
        {
            if (mThreadActivityRef == null)
            {
                return;
            }
            if (mThreadActivityRef.get() == null)
            {
                return;
            }
            mThreadActivityRef.get().doProgress(arg);
        }

    }

    /**
     * Forwards to doTimeProgress, which has an empty body.
     */
    static class TimeProRunnable implements Runnable
    {

        WeakReference<PlantGameActivity> mThreadActivityRef;

        public TimeProRunnable(PlantGameActivity activity)
        {
            mThreadActivityRef = new WeakReference<PlantGameActivity>(activity);
        }

        @Override
        public void run()
        {
            if (mThreadActivityRef == null)
            {
                return;
            }
            if (mThreadActivityRef.get() == null)
            {
                return;
            }
            mThreadActivityRef.get().doTimeProgress();
        }

    }

    /**
     * Forwards one second of the game countdown to doTimeNum.
     */
    static class TimeNumRunnable implements Runnable
    {

        WeakReference<PlantGameActivity> mThreadActivityRef;

        public TimeNumRunnable(PlantGameActivity activity)
        {
            mThreadActivityRef = new WeakReference<PlantGameActivity>(activity);
        }

        @Override
        public void run()
        {
            if (mThreadActivityRef == null)
            {
                return;
            }
            if (mThreadActivityRef.get() == null)
            {
                return;
            }
            mThreadActivityRef.get().doTimeNum();
        }

    }

    /**
     * Forwards one second of the reconnect countdown to doOutTime.
     */
    static class MyConnectTimeOutRunnable implements Runnable
    {

        WeakReference<PlantGameActivity> mThreadActivityRef;

        public MyConnectTimeOutRunnable(PlantGameActivity activity)
        {
            mThreadActivityRef = new WeakReference<PlantGameActivity>(activity);
        }

        @Override
        public void run()
        {
            if (mThreadActivityRef == null)
            {
                return;
            }
            if (mThreadActivityRef.get() == null)
            {
                return;
            }
            mThreadActivityRef.get().doOutTime();
        }

    }

    /**
     * Forwards one frame tick to doTime2.
     */
    static class MyTime2Runnable implements Runnable
    {

        WeakReference<PlantGameActivity> mThreadActivityRef;

        public MyTime2Runnable(PlantGameActivity activity)
        {
            mThreadActivityRef = new WeakReference<PlantGameActivity>(activity);
        }

        @Override
        public void run()
        {
            if (mThreadActivityRef == null)
            {
                return;
            }
            if (mThreadActivityRef.get() == null)
            {
                return;
            }
            mThreadActivityRef.get().doTime2();
        }

    }

    /**
     * Forwards one progress tick to doTime.
     */
    static class MyTimeRunnable implements Runnable
    {

        WeakReference<PlantGameActivity> mThreadActivityRef;

        public MyTimeRunnable(PlantGameActivity activity)
        {
            mThreadActivityRef = new WeakReference<PlantGameActivity>(activity);
        }

        @Override
        public void run()
        {
            if (mThreadActivityRef == null)
            {
                return;
            }
            if (mThreadActivityRef.get() == null)
            {
                return;
            }
            mThreadActivityRef.get().doTime();
        }

    }

    /**
     * Forwards to showGameNumDialog, which re-posts this same instance until landscape.
     */
    static
    class MyShowNumRunnable implements Runnable
    {

        WeakReference<PlantGameActivity> mThreadActivityRef;

        public MyShowNumRunnable(PlantGameActivity activity)
        {
            mThreadActivityRef = new WeakReference<PlantGameActivity>(activity);
        }

        @Override
        public void run()
        {
            if (mThreadActivityRef == null)
            {
                return;
            }
            if (mThreadActivityRef.get() == null)
            {
                return;
            }
            mThreadActivityRef.get().showGameNumDialog();
        }

    }

    /**
     * Handles the enable-Bluetooth result. A cancel waits 800 ms, then calls Destroy and opens the
     * game list with "allday"; any other result starts scanning. super is skipped on cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == ENABLE_BT_REQUEST_ID)
        {
            LogUtils.I("打开蓝牙回调");
            if (resultCode == Activity.RESULT_CANCELED)
            {
                handler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        Destroy();
                        Bundle bundle = new Bundle();
                        String allDay = sp_device.getString(
                            "allday", "0");
                        bundle.putString("allday", allDay);
                        MonitorActivity(MyGaneListActivity.class,
                            bundle);
                    }
                }, 800);

                return;
            }
            else
            {
                starConet();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The hardware back key asks for confirmation instead of finishing; other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exitDialog();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
