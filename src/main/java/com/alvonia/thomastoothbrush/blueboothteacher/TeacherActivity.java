/*
 * Runs a timed brushing game that needs a connected toothbrush. The flow is: Bluetooth is checked
 * and enabled, a scan finds the brush by name, and a separate BleWrapper connects to it. A start
 * dialog then sends a start request, and its success launches the countdown, progress bar, music
 * and a cycle of picture-plus-sound rounds. In parallel, a 2 s polling loop on MyHandler fetches
 * picture and voice URLs from the server and downloads both files; an entry moves to
 * mTeacherFinisList once both local paths are set. Disconnects trigger reconnect attempts and a 60
 * s countdown dialog, and back() is the shared exit that tears everything down.
 */
package com.alvonia.thomastoothbrush.blueboothteacher;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.BitmapTool;
import com.alvonia.thomastoothbrush.Tool.DialogUtils;
import com.alvonia.thomastoothbrush.Tool.GetGameNum;
import com.alvonia.thomastoothbrush.Tool.LoadingAlertDialog;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.account.UserManualActivity;
import com.alvonia.thomastoothbrush.bluebooth.BleWrapper;
import com.alvonia.thomastoothbrush.bluebooth.BleWrapperUiCallbacks;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.datatools.DateTimeUtils;
import com.alvonia.thomastoothbrush.entitys.TeacherData;
import com.alvonia.thomastoothbrush.filetools.UtilTools;
import com.alvonia.thomastoothbrush.gameset.MyGaneListActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.AlertDialog;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.rewrite.MyImageView;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;
import com.alvonia.thomastoothbrush.uploading.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the BleWrapper callback target for the connection wrapper and as click listener for
 * the back button. Server calls go through the base class: threadRun builds each call for a
 * request ID, and responseSuccessWork or responseFailsWork receive its outcome.
 */
public class TeacherActivity extends BaseWorkActivity implements BleWrapperUiCallbacks, View.OnClickListener {

    private MyImageView game1_bg_layout;
    /**
     * Message codes for MyHandler. UPDATE_PLANTGAME is accepted but does nothing, UPDATE_LOAD
     * drives the download polling loop, UPDATE_IMAGE shows a round and REQUEST_BULE starts the
     * Bluetooth check.
     */
    private static final int UPDATE_PLANTGAME = 1;
    /**
     * 切换图片
     */
    private static final int UPDATE_IMAGE = 2;
    private static final int UPDATE_LOAD = 3;
    private static final int REQUEST_BULE = 4;

    /**
     * sd下载录音的缓存文件
     */
    private String voicePath;
    private String picPath;
    /**
     * 页面是否已经返回
     */
    private boolean isback = false;
    /**
     * 第一次连接是否弹了提示
     */
    private boolean isConnectAngia = false;
    /**
     * 初始化蓝牙的请求码
     */
    private static final int ENABLE_BT_REQUEST_ID = 1;
    /**
     * 搜索蓝牙的超时时间
     */
    private static final long SCANNING_TIMEOUT = 10 * 1000;
    /**
     * 游戏开始的标签
     */
    private boolean actionGame = false;
    /**
     * 设备地址
     */
    private String mDeviceAddress = "";
    /**
     * 蓝牙的包装类
     */
    private BleWrapper mBleWrapper;
    /**
     * Scan-only wrapper created in starConet with the no-op callback base, overriding just
     * uiDeviceFound. It is stopped and closed once the brush is found, while mBleWrapper, with
     * this activity as callbacks, owns the connection.
     */
    private BleWrapper mBleWrapper2 = null;
    /**
     * 是否已经连接到蓝牙
     */
    private boolean isConnect = false;
    /**
     * 下载器
     */
    private DownloadManager downloadManager;
    private ImageView game_back;
    private MyImageView mChange;
    private MyImageView change2;
    private TextView game_time;
    /**
     * 蓝牙状态的实时显示
     */
    private ImageView ble_status;
    /**
     * 游戏时间进度条
     */
    private ProgressBar progress_bar;
    /**
     * 游戏开始按钮
     */
    private ImageView actionGameIg;
    private MyImageView game_list_bg;
    private Bitmap mBitmap;
    private ImageView game_num;
    /**
     * Remaining progress-bar units, counted down from the bar maximum of 1000 by one per Timer
     * tick in doTime.
     */
    private int progress = 1000;
    /**
     * 游戏总时长
     */
    private int time = 0;
    /**
     * Tick period in milliseconds for the progress Timer, set to time + 2. With time = 60, the
     * 1000 ticks take 1000 × 62 ms = 62 s, so the bar drains about two seconds after the 60 s
     * countdown ends.
     */
    private int myTime = 0;
    private Timer timer;
    private TimerTask task;
    /**
     * 更新游戏进度条运行线程
     */
    private Runnable timeProRunnable;
    /**
     * 更新刷新页面运行线程
     */
    private MyRefreshRunnable myRefreshRunnable;
    private Runnable timeNumRunnable;
    /**
     * 获取数字图片
     */
    private GetGameNum mNum;
    private ImageView brush_animal_ig;
    private boolean isReFresh;
    /**
     * Set by a playback completion listener in upDateImage and consumed by reFreshUi, so a new
     * round starts only after the previous sound has finished.
     */
    private boolean isRead = false;
    private Animation animation;
    private AnimationDrawable animationDrawable;
    private MediaPlayer mPlayer1;
    private MediaPlayer mPlayer2;
    private MediaPlayer mPlayer3;
    /**
     * 是否处于暂停状态
     */
    private boolean isOnPause = false;
    private AlertDialog mExitDialog;
    private Dialog endDialog;
    private Dialog connectBLeButton;
    private Dialog failConnectBLeButton;
    private Dialog actionButton;
    private ImageView mConectionState;
    /**
     * Scan timeout runnable from addScanningTimeout; uiDeviceConnected removes it from the handler
     * once the brush connects.
     */
    private Runnable timeout;
    private LoadingAlertDialog mDialog;
    /**
     * 从网上拉取的音频或者配图
     */
    private ArrayList<TeacherData> mTeacherDownList;
    /**
     * 音频和配图都下载完成的素材
     */
    private ArrayList<TeacherData> mTeacherFinisList;
    /**
     * The downloaded item played in the current round. Its completion listener removes it from
     * mTeacherFinisList and clears this field.
     */
    private TeacherData teacherBean = null;

    /**
     * VOICE_RES and PIC_RES are parallel arrays: upDateImage plays the asset at index num and
     * shows the drawable at the same index. Both must therefore keep the same order and a length
     * of 10, matching random.nextInt(10).
     */
    private String[] VOICE_RES = {"apple.mp3", "banana.mp3", "cherry.mp3", "grape.mp3", "lemon.mp3", "mango.mp3", "orange.mp3", "pear.mp3", "strawberry.mp3", "watermelon.mp3"};
    private int[] PIC_RES = {R.drawable.apple, R.drawable.banana, R.drawable.cherry, R.drawable.grape, R.drawable.lemon, R.drawable.mango, R.drawable.orange, R.drawable.pear, R.drawable.strawberry, R.drawable.watermelon};
    /**
     * Entry animations for the round picture. upDateImage picks one with random.nextInt(12), so
     * the array must keep at least 12 entries.
     */
    private int[] ANIMA = {R.anim.abc_fade_in, R.anim.abc_slide_in_bottom, R.anim.abc_slide_in_top, R.anim.right_in, R.anim.actionsheet_dialog_in, R.anim.svfade_in_center, R.anim.svslide_in_top, R.anim.slide_top_in, R.anim.abc_slide_in_top, R.anim.scale_in, R.anim.slide_bottom_in, R.anim.slide_in_bottom};
    /**
     * Round backgrounds, picked with random.nextInt(3) in upDateImage.
     */
    private int[] IMAEBG = {R.drawable.brushbooth_teach, R.drawable.brushbooth_teach2, R.drawable.brushbooth_teach3};
    private Random random;
    private MyImageView brushbooth_showig;

    /**
     * Single handler bound to the looper of the thread that creates the activity. It carries the
     * polling, image, progress and Bluetooth-start messages as well as every postDelayed runnable,
     * so back() can clear all of them with removeCallbacksAndMessages(null).
     */
    private final MyHandler handler = new MyHandler(this);
    private Bitmap teachBimap;
    private Runnable time2ProRunnable;
    private static final long AGINACONNECT_TIMEOUT = 5 * 1000;
    /**
     * Reused 5 s reconnect retry, built lazily in aginaConnectTimeout. It is removed on connection
     * and in stopTimer, and removed and nulled at game end.
     */
    private Runnable aginaConnectTimeout;
    private int i = 0;
    private Bitmap start1Bitmap;
    private Bitmap start2Bitmap;
    /**
     * Round counter, shown both as digit images and as the final score. It starts at -1 so that
     * reFreshData's first increment shows 0.
     */
    private int index = -1;
    /**
     * Image options that enable both disk and memory caching for the loadImage calls in
     * loadPicVoiceData.
     */
    private DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).build();
    private Dialog GameSoFast;
    private Dialog aginaConnecttime;
    /**
     * Reconnect countdown runnable. It is removed when the connection returns or when doTime finds
     * progress or time at 0.
     */
    private MyConnectTimeOutRunnable myTimeOutRunnable;
    /**
     * 连接重新的倒计时界面
     */
    private TextView aginaconnect_outtime_tx;
    /**
     * 断开连接后60s内未重连就退出
     */
    private int outTime = 60;
    private boolean statOutAnimaTag = false;
    private boolean statInAnimaTag = false;
    /**
     * 游戏已经结束，不再进行自动重连
     */
    private boolean gameOver = false;

    @Override
    public Map<String, Object> threadRun(int Id, Object[] params) throws Exception {
        Map<String, Object> map = null;
        if (Id == RequestNumber.TOOTH_START_GAME) {
            Map<String, String> params_1 = new HashMap<>();
            params_1.put("toothId", (String) params[0]);
            params_1.put("type", (String) params[1]);
            map = AnalyticalProcessing.TOOTH_START_GAME(params_1, CommendRequest.API_URL, CommendRequest.TOOTH_START_GAME);
        } else if (Id == RequestNumber.TOOTH_BULEBOOTH_GETPIC) {
            Map<String, String> params_1 = new HashMap<>();
            params_1.put("toothId", (String) params[0]);
            params_1.put("way", (String) params[1]);
            map = AnalyticalProcessing.ProceMethod(params_1, CommendRequest.API_URL,
                    CommendRequest.TOOTH_BULEBOOTH_GETPIC);
        }
        return map;
    }

    @Override
    public void responseSuccessWork(Object object, int ID,
                                    Object[] object2) {
        super.responseSuccessWork(object, ID, object2);
        if (ID == RequestNumber.TOOTH_START_GAME) {
            // A start response carries an integer state, and 0 means the game may begin. It only
            // begins if the brush is still connected; otherwise nothing starts, and only the
            // button and loading dialog are reset below.
            int state = (Integer) object;
            if (state == 0) {
                if (isConnect) {
                    game_back.setVisibility(View.VISIBLE);
                    LogUtils.I("请求游戏开始成功");
                    // downloading() starts the countdown, progress timer and music. actionGame =
                    // true marks the game as running, so disconnects now show the reconnect
                    // countdown and back() no longer opens the game list. UPDATE_IMAGE shows the
                    // first round.
                    downloading();
                    actionButton.dismiss();
                    actionGame = true;
                    starAnimal(R.drawable.game_brush_animation, brush_animal_ig);
                    handler.sendEmptyMessage(UPDATE_IMAGE);
                }
            } else {
                // Any nonzero state shows a non-cancelable prompt whose only button exits through
                // back().
                AlertDialog dialog = new AlertDialog(this);
                dialog.wid = 0.5;
                dialog.builder();
                dialog.setCancelable(false);
                dialog.setTitle(getResources().getString(R.string.promt))
                        .setMsg(getResources().getString(R.string.un_gametime))
                        .setNegativeButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                back();
                            }
                        });
                dialog.show();
            }
            // Runs for both outcomes, so the start button becomes usable again and the loading
            // dialog shown by the start click is closed.
            if (actionGameIg != null) {
                actionGameIg.setEnabled(true);
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } else if (ID == RequestNumber.TOOTH_BULEBOOTH_GETPIC) {
            LogUtils.I("" + object.toString());
            try {
                // Expects result.content to be an array, and only its first element is used. Its
                // image and voice URLs become a new pending entry whose two files are downloaded
                // at once. An empty array adds nothing, and malformed JSON is printed and
                // otherwise ignored.
                JSONObject object1 = new JSONObject(object.toString());
                JSONArray mArray = object1.getJSONObject("result").getJSONArray(
                        "content");
                if (mArray.length() > 0) {
                    JSONObject object_2 = (JSONObject) mArray.get(0);
                    String picUrl = object_2.getString("image");
                    String voiceUrl = object_2.getString("voice");
                    LogUtils.I("picUrl=" + picUrl);
                    LogUtils.I("voiceUrl=" + voiceUrl);
                    TeacherData mData = new TeacherData(picUrl, voiceUrl, "", "");
                    mTeacherDownList.add(mData);
                    loadPicVoiceData(mData.getNetPicUrl(),
                            mData.getNetVoiceUrl());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求失败相关参数
     *
     * @param ID
     * @param tag
     */
    @Override
    public void responseFailsWork(int ID, int tag) {
        // Every failed request, whether start or picture, lands here. The user is told the server
        // could not be reached, and the start button and loading dialog are reset so the start can
        // be tried again.
        super.responseFailsWork(ID, tag);
        LogUtils.I("type");
        PromptMessage.show("网络异常,无法连接到服务器");
        if (actionGameIg != null) {
            //开启游戏点击
            actionGameIg.setEnabled(true);
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record) {

    }

    @Override
    public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                isConnectAngia = true;
                if (failConnectBLeButton != null && failConnectBLeButton.isShowing()) {
                    failConnectBLeButton.dismiss();
                    setActionGame();
                }
                if (timeout != null && handler != null) {
                    handler.removeCallbacks(timeout);
                }
                if (actionButton != null && actionButton.isShowing()) {
                    if (mConectionState != null) {
                        mConectionState.setImageResource(R.drawable.ble_connect_bg);
                    }
                }

                if (aginaConnecttime != null && aginaConnecttime.isShowing()) {
                    LogUtils.I("停止重连框,重新计时");
                    aginaConnecttime.dismiss();
                    if (myTimeOutRunnable != null) {
                        handler.removeCallbacks(myTimeOutRunnable);
                    }
                }
                if (connectBLeButton != null && connectBLeButton.isShowing()) {
                    connectBLeButton.dismiss();
                    setActionGame();
                }

                isConnect = true;
                if (aginaConnectTimeout != null) {
                    handler.removeCallbacks(aginaConnectTimeout);
                }
                LogUtils.I("连接牙刷成功");
                ble_status.setImageResource(R.drawable.ble_connect_bg);
            }
        });
    }

    @Override
    public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (actionGame && !gameOver) {
                    if (aginaConnecttime == null) {
                        aginaConnecttime = new DialogUtils().AginaConnectTime(TeacherActivity.this);
                        aginaconnect_outtime_tx = (TextView) aginaConnecttime.findViewById(R.id.aginaconnect_outtime_tx);
                        aginaConnecttime.findViewById(R.id.aginaconnect_outtime_back).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //返回按钮
                                back();
                            }
                        });
                    }
                    if (aginaConnecttime != null && !aginaConnecttime.isShowing()) {
                        setOutTime();
                        LogUtils.I("连接断开,停止计时器");
                        outTime = 60;
                        aginaconnect_outtime_tx.setText(getResources().getString(R.string.agina_boothbrush60));
                        LogUtils.I("初始化倒计时");
                        aginaConnecttime.show();
                    }
                }
                // While the page is open, every disconnect triggers a reconnect to the stored
                // address: close, then 500 ms later, unless the game has ended meanwhile, connect
                // and arm the 5 s retry. The wait is posted, so the UI thread is not held.
                if (!isback) {
                    //页面没有被返回
                    LogUtils.I("蓝牙断开,重新连接");
                    //重新连接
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
                // Connection state and both status icons are updated on every disconnect, whether
                // or not a game is running.
                isConnect = false;
                ble_status.setImageResource(R.drawable.ble_unconnct_bg);
                if (mConectionState != null) {
                    if (actionButton.isShowing()) {
                        mConectionState.setImageResource(R.drawable.ble_unconnct_bg);
                    }
                }

            }
        });

    }

    @Override
    public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    @Override
    public void uiAvailableServices(final BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {
        LogUtils.I("设置通知");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //牙刷
                BluetoothGattService service = gatt.getService(UUID.fromString("669a0c20-0008-0398-e411-22641008654d"));
                BluetoothGattCharacteristic readCharacteristic_2 = service.getCharacteristic(UUID.fromString("669a0c20-0008-0398-e411-22641008654e"));
                mBleWrapper.setNotificationForCharacteristic(readCharacteristic_2, true);
            }
        });
    }

    @Override
    public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, List<BluetoothGattCharacteristic> chars) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    @Override
    public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void uiNewValueForCharacteristic(final BluetoothGatt gatt, final BluetoothDevice device, final BluetoothGattService service, final BluetoothGattCharacteristic characteristic, String strValue, int intValue, final byte[] rawValue, String timestamp) {

    }

    @Override
    public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, final String description) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "Writing to " + description + " was finished successfully!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, final String description) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "Writing to " + description + " FAILED!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    @Override
    public void reFreshUi() {
        if (time != 0 && isRead) {
            isRead = false;
            LogUtils.I("刷新进来");
            handler.sendEmptyMessage(UPDATE_IMAGE);
            if (mTeacherFinisList.size() < 3) {
                handler.removeMessages(UPDATE_LOAD); // one polling chain, not one more per round
                handler.sendEmptyMessageDelayed(UPDATE_LOAD, 0);
            }
        }
    }

    /**
     * Advances the round counter and renders it as digit images from GetGameNum. Below 10, one
     * digit goes in mChange; from 10 to 99, the tens digit goes in mChange and the ones digit in
     * change2 (index 23 gives substrings "2" and "3"). At 100 or more, neither branch draws new
     * digits. The previous digit bitmaps are recycled before new ones are read.
     */
    private void reFreshData() {
        LogUtils.I("index进来11=" + index);
        index++;
        LogUtils.I("index进来2222=" + index);
        if (mNum == null) {
            mNum = new GetGameNum();
        }
        // Both digit views are hidden now and shown again 160 ms later, so each number change
        // appears as a short blink; change2 is shown only for two-digit values.
        change2.setVisibility(View.GONE);
        mChange.setVisibility(View.GONE);
        LogUtils.I("index=" + index);
        if (index < 10) {
            recBimap(start1Bitmap);
            int num = mNum.getPhothOneNum(index);
            start1Bitmap = BitmapTool.readBitmap(this, num);
            if (start1Bitmap != null && !start1Bitmap.isRecycled()) {
                mChange.setImageBitmap(start1Bitmap);
            }
        } else {
            String index2 = String.valueOf(index);
            if (index2.length() == 2) {
                recBimap(start1Bitmap);
                recBimap(start2Bitmap);
                int num1 = mNum.getPhothOneNum(Integer.parseInt(index2.substring(0, 1)));
                int num2 = mNum.getPhothOneNum(Integer.parseInt(index2.substring(1, 2)));
                start1Bitmap = BitmapTool.readBitmap(this, num1);
                start2Bitmap = BitmapTool.readBitmap(this, num2);
                if (start1Bitmap != null && !start1Bitmap.isRecycled()) {
                    mChange.setImageBitmap(start1Bitmap);
                }
                if (start2Bitmap != null && !start2Bitmap.isRecycled()) {
                    change2.setImageBitmap(start2Bitmap);
                }
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index >= 10) {
                    change2.setVisibility(View.VISIBLE);
                }
                mChange.setVisibility(View.VISIBLE);
            }
        }, 160);
    }

    @Override
    public void readData(int num) {

    }

    /**
     * Recycles a bitmap unless it is null or already recycled. Callers then replace the field,
     * because a recycled bitmap must not be drawn.
     */
    private void recBimap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        LogUtils.I("onStart");
        // Sets the full-screen flag again each time the activity starts, so the window returns to
        // full screen whenever it becomes visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置全屏
    }

    @Override
    protected void initBaseView() {
        LogUtils.I("initBaseView");
        setContentView(R.layout.activity_teachgame);
        initView();
        voicePath = FileUtils.getVoiceDir();
        picPath = FileUtils.getPicDir();
        initData();
        handler.sendEmptyMessageDelayed(REQUEST_BULE, 500);
    }

    /**
     * If Bluetooth is off, asks the system to enable it and continues in onActivityResult; if it
     * is on, starts the scan right away. A device without an adapter ends the page.
     */
    private void requesBlue() {
        //打开蓝牙请求代码
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, ENABLE_BT_REQUEST_ID);
            } else {
                starConet();
            }
        } else {
            //设备不支持蓝牙的主机
            Toast.makeText(this, "手机不支持蓝牙", Toast.LENGTH_SHORT).show();
            Destroy();
        }
    }

    private void initView() {
        game_back = (ImageView) findViewById(R.id.game_back);
        game_time = (TextView) findViewById(R.id.game_time);
        ble_status = (ImageView) findViewById(R.id.ble_status);
        brushbooth_showig = (MyImageView) findViewById(R.id.brushbooth_showig);
        brush_animal_ig = (ImageView) findViewById(R.id.brush_animal_ig);
        // The frame animation is taken from the background set just above, so starAnimal can later
        // start it without reloading.
        brush_animal_ig.setBackgroundResource(R.drawable.game_brush_animation);
        animationDrawable = (AnimationDrawable) brush_animal_ig.getBackground();
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        game_list_bg = (MyImageView) findViewById(R.id.game_list_bg);
        // The bar range 0–1000 matches the initial progress value that doTime counts down.
        progress_bar.setMax(1000);
        mBitmap = BitmapTool.readBitmap(getApplicationContext(), R.drawable.brushbooth_teach);
        game_list_bg.setImageBitmap(mBitmap);
        game_num = (ImageView) findViewById(R.id.game_num);
        mChange = (MyImageView) findViewById(R.id.change);
        change2 = (MyImageView) findViewById(R.id.change2);
        mDialog = new LoadingAlertDialog(this);
    }

    private void initData() {
        mTeacherDownList = new ArrayList<>();
        mTeacherFinisList = new ArrayList<>();
        // Polling starts immediately, before Bluetooth or the game, so material can download
        // during the connection phase.
        handler.sendEmptyMessageDelayed(UPDATE_LOAD, 0);
    }

    /**
     * 开始读取服务器的配图和音频
     */
    private void downLoadData() {
        // One polling step. It first promotes fully downloaded entries; then, while fewer than 5
        // are ready, it asks the server for one more item and schedules the next step 2 s later.
        // At 5 or more, the chain stops until reFreshUi restarts it. Requests keep coming every 2
        // s whether or not earlier downloads finished, so several entries can be pending at once.
        LogUtils.I("请求网络数据" + mTeacherFinisList.size());
        LogUtils.I("请求网络数据" + mTeacherDownList.size());
        checkFinisData();
        if (mTeacherFinisList.size() >= 5) {
            LogUtils.I("超过了五条");
        } else {
            String toothIds = sp_device.getString("toothId", "");
            sendRequest(true, RequestNumber.TOOTH_BULEBOOTH_GETPIC,
                    new Object[]{toothIds, "blue"});
            handler.sendEmptyMessageDelayed(UPDATE_LOAD, 2000);
        }
    }

    /**
     * 下载配图和语音文件
     *
     * @param picUrl
     * @param voiceUrl
     */
    private void loadPicVoiceData(String picUrl, String voiceUrl) {
        // Starts two independent downloads for one entry. The picture goes through ImageLoader, is
        // saved under picPath and is matched back by URL in setListLocaPic. The voice goes through
        // DownloadManager into voicePath under a time-based .amr name and is matched back in
        // setListLocaVoice. A failure of either is only logged or ignored, so that entry never
        // gets both paths and stays in mTeacherDownList.
        LogUtils.I("请求下载资源==" + voiceUrl);
        LogUtils.I("FileDownloader==" + mTeacherFinisList.size());
        ImageSize imageSize = new ImageSize(UtilTools.dip2px(getActivity(), 200), UtilTools.dip2px(getActivity(), 200));
        ImageLoader.getInstance().loadImage(picUrl, option, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                LogUtils.I("图片下载完成" + s);
                if (bitmap != null) {
                    String locaPicPath = BitmapTool.setBitmapToLoca(bitmap,
                            picPath);
                    // An empty returned path is treated as a failed save, and the entry then keeps
                    // no local picture path.
                    if (!locaPicPath.equals("")) {
                        setListLocaPic(s, locaPicPath);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        final String FileName = DateTimeUtils.getSystemTimeFileName() + ".amr";
        //录音在本地的文件
        if (downloadManager == null) {
            downloadManager = DownloadService.getDownloadManager(getApplicationContext());
        }
        final DownloadInfo downloadInfo =
                new DownloadInfo.Builder().setUrl(voiceUrl).setPath(voicePath + "/" + FileName).build();
        downloadInfo.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {
                LogUtils.I("Prepare downloading");
            }

            @Override
            public void onWaited() {
                LogUtils.I("Waiting");
            }

            @Override
            public void onPaused() {
                LogUtils.I("onPaused");
            }

            @Override
            public void onDownloading(long progress, long size) {

            }

            @Override
            public void onRemoved() {
            }

            @Override
            public void onDownloadSuccess() {
                LogUtils.I("下载成功");
                // The finished download's URI is compared with each pending entry's voice URL to
                // find where to store the local path.
                setListLocaVoice(downloadInfo.getUri(), downloadInfo.getPath());
            }

            @Override
            public void onDownloadFailed(DownloadException e) {
                e.printStackTrace();
            }
        });
        downloadManager.download(downloadInfo);
    }

    /**
     * 找到其中的list对象中对应本地的位置
     *
     * @param netPath
     * @param locaPath
     */
    private void setListLocaPic(String netPath, String locaPath) {
        // Every pending entry whose picture URL equals the loaded one gets the local path, so
        // duplicate URLs all share one file. Entries already promoted to mTeacherFinisList are not
        // searched.
        for (TeacherData cherData : mTeacherDownList) {
            if (cherData.getNetPicUrl().equals(netPath)) {
                //发现相同的资源
                cherData.setLocationPicUrl(locaPath);
            }
        }
    }

    /**
     * Same matching as setListLocaPic, but on the voice URL.
     */
    private void setListLocaVoice(String netPath, String locaPath) {
        for (TeacherData cherData : mTeacherDownList) {
            if (cherData.getNetVoiceUrl().equals(netPath)) {
                cherData.setLocationVoiceUrl(locaPath);
            }
        }
    }

    /**
     * 该函数用于找到下载完成的数据
     */
    private void checkFinisData() {
        // Moves each entry that has both a nonempty local picture path and a nonempty local voice
        // path from the pending list to the finished list. After a removal, i is stepped back so
        // the element that shifted into slot i is checked too. For example, with A and B both
        // ready, removing A at i = 0 moves B to slot 0, and i-- makes the next pass read slot 0
        // again.
        for (int i = 0; i < mTeacherDownList.size(); i++) {
            TeacherData cherData = mTeacherDownList.get(i);
            String locaPicUrl = cherData.getLocationPicUrl();
            String locaVoiceUrl = cherData.getLocationVoiceUrl();
            LogUtils.I("下载资源===" + locaPicUrl);
            LogUtils.I("下载资源===" + locaVoiceUrl);
            if (locaPicUrl != null && !locaPicUrl.equals("") &&
                    locaVoiceUrl != null && !locaVoiceUrl.equals("")) {
                LogUtils.I("下载资源===进来进来");
                LogUtils.I("下载资源===进来进来mTeacherDownList" + mTeacherDownList.size());
                mTeacherFinisList.add(cherData);
                mTeacherDownList.remove(cherData);
                LogUtils.I("下载资源===进来进来mTeacherDownList" + mTeacherDownList.size());
                i--;
            }
        }
        LogUtils.I("下载资源===mTeacherFinisList" + mTeacherFinisList.size());
        LogUtils.I("下载资源===mTeacherDownList" + mTeacherDownList.size());
    }

    @Override
    public void initSystemBar() {
        // Same full-screen flag as onStart, applied when the base class sets up its system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected View setConView() {
        return null;
    }

    @Override
    protected void clickListener() {
        game_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isOnPause lets showGameNumDia skip the end dialog while the activity is not in the
        // foreground.
        isOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.I("onpasue");
        isOnPause = true;
    }

    /**
     * 开始联接蓝牙
     */
    private void starConet() {
        //初始化时间
        time = sp_device.getInt("gameduration",60);
        // Game length comes from preferences, with a default of 60 s. A stored 0 still shows 60 in
        // the label but leaves time at 0, which keeps reFreshUi and upDateImage idle and makes
        // doTimeNum end at its first tick.
        myTime = time + 2;
        if (time != 0) {
            game_time.setText("" + time);
        } else {
            game_time.setText("60");
        }
        // The scanner wrapper only handles uiDeviceFound, switching to the UI thread before
        // touching fields. A device whose advertised name equals the fixed name becomes the
        // target: its address is stored for later reconnects, and the connection wrapper is
        // created and initialized. connect then starts with a 5 s retry armed, and scanning stops
        // so the search ends once the brush is found.
        mBleWrapper2 = new BleWrapper(getApplicationContext(), new BleWrapperUiCallbacks.Null() {
            @Override
            public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record) {
                //发现蓝牙
                LogUtils.I("搜索兰芽成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (device != null && device.getName() != null && device.getName().toString() != "null" && device.getName().toString().equals("L006-TB")) {
                            //开始显示发现
                            if (handler != null && timeout != null) {
                                LogUtils.I("dename=" + device.getName() + "deadress==" + device.getAddress());
                            }
                            mDeviceAddress = device.getAddress();
                            LogUtils.I("deviceadress==" + mDeviceAddress);
                            if (mDeviceAddress == "" || mDeviceAddress == null) {
                                Destroy();
                            } else {
                                if (mBleWrapper == null) {
                                    mBleWrapper = new BleWrapper(getApplicationContext(), TeacherActivity.this);
                                }
                                if (mBleWrapper != null) {
                                    boolean isCan = mBleWrapper.initialize();
                                    //初始化蓝牙设备
                                    if (!isCan) {
                                        //检测蓝牙设备
                                        Destroy();
                                    }
                                }
                                if (mBleWrapper != null) {
                                    mBleWrapper.connect(mDeviceAddress);
                                    aginaConnectTimeout();
                                }
                                //找到蓝牙就不搜索了
                                if (mBleWrapper2 != null) {
                                    mBleWrapper2.stopScanning();
                                    mBleWrapper2.close();
                                }
                            }
                        }
                    }
                });
            }
        });
        mBleWrapper2.initialize();
        mBleWrapper2.startScanning();
        // The scan is bounded by addScanningTimeout. The connecting dialog shown next is dismissed
        // by uiDeviceConnected or replaced by the failure dialog.
        addScanningTimeout();
        connectBLeButton = new DialogUtils().connectBleDialog(this);
        ImageView back = (ImageView) connectBLeButton.findViewById(R.id.game_coneting_back);
        back.setImageResource(R.drawable.plantgame_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectBLeButton.dismiss();
                back();
            }
        });
        connectBLeButton.show();
        // The back key on the connecting dialog sets isback first, so the pending scan timeout and
        // retry runnables see the page as left, and then exits.
        connectBLeButton.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
     * 连接上牙刷后显示开始游戏的弹框
     */
    private void setActionGame() {
        // Builds a new start dialog on each call. The start click sends the start request only
        // while connected and while no loading dialog is showing, so repeated taps during a
        // pending request send nothing. The response handlers later dismiss the loading dialog and
        // re-enable the button.
        actionButton = new DialogUtils().getGameDialog(this);
        mConectionState = (ImageView) actionButton.findViewById(R.id.dialog_ble_status);
        ImageView back = (ImageView) actionButton.findViewById(R.id.game_aciton_back);
        back.setImageResource(R.drawable.plantgame_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionButton.dismiss();
                back();
            }
        });
        mConectionState.setImageResource(R.drawable.ble_connect_bg);
        actionGameIg = (ImageView) actionButton.findViewById(R.id.game_star_image);
        actionGameIg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnect) {
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                        String toothId = sp_device.getString("toothId", "");
                        sendRequest("2",
                                RequestNumber.TOOTH_START_GAME, new Object[]{toothId, "2"});
                    }
                } else {
                    actionGameIg.setEnabled(true);
                    AlertDialog dialog = new AlertDialog(TeacherActivity.this);
                    dialog.wid = 0.5;
                    dialog.builder();
                    dialog.setTitle(getResources().getString(R.string.promt))
                            .setMsg(getResources().getString(R.string.boothbrush_ble_connecting))
                            .setNegativeButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    actionGameIg.setEnabled(true);
                                }
                            });
                    dialog.show();
                }
            }
        });
        // The back key on the start dialog marks the page as left and exits, rather than only
        // closing the dialog.
        actionButton.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
     * 开始游戏计时并播放音乐
     */
    private void downloading() {
        // Starts the progress Timer and the 1 s countdown, then plays a one-shot effect and a
        // looping background track. Both players are created in posted runnables, so they start
        // after this call returns; stop() releases them.
        setNumTime();
        setTimeProgress();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPlayer2 = MediaPlayer.create(TeacherActivity.this, R.raw.bangbangbang);
                mPlayer2.setLooping(false);
                mPlayer2.start();
            }
        }, 0);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPlayer1 = MediaPlayer.create(TeacherActivity.this, R.raw.abc);
                mPlayer1.setLooping(true);
                mPlayer1.start();
            }
        }, 0);
    }

    /**
     * 时间进度设置
     */
    private void setNumTime() {
        // A java.util.Timer runs its tasks on its own background thread, so each tick is handed to
        // the UI thread with runOnUiThread before doTime touches progress. Ticks start immediately
        // and repeat every myTime milliseconds.
        timeProRunnable = new MyTimeRunnable(this);
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(timeProRunnable);
            }
        };
        timer.schedule(task, 0, myTime);
        LogUtils.I("time==" + time);
    }

    /**
     * stoptimer
     */
    private void stopTimer() {
        // Ends progress ticking at game end. It cancels the Timer and its task, drops any queued
        // progress runnable and the pending 5 s reconnect retry, and nulls timeProRunnable so a
        // later call has nothing left to remove.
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

        //游戏规定时间到,关闭进度更新时间,走之后的结束时间设置
        if (timeProRunnable != null && handler != null) {
            handler.removeCallbacks(timeProRunnable);
        }


        if (aginaConnectTimeout != null && handler != null) {
            handler.removeCallbacks(aginaConnectTimeout);
        }

        timeProRunnable = null;

    }

    /**
     * 设置游戏的计时器
     */
    private void setTimeProgress() {
        // The countdown runnable is created once and reposted by doTimeNum every second; its first
        // tick comes 1 s after the game starts.
        if (timeNumRunnable == null) {
            timeNumRunnable = new TimeNumRunnable(this);
        }
        handler.postDelayed(timeNumRunnable, 1000);
    }

    /**
     * 设置重新连接的定时器
     */
    private void setOutTime() {
        // Starts the reconnect countdown, with its first tick 1 s later; doOutTime then reposts
        // the same runnable each second.
        if (myTimeOutRunnable == null) {
            myTimeOutRunnable = new MyConnectTimeOutRunnable(this);
        }
        handler.postDelayed(myTimeOutRunnable, 1000);
    }

    /**
     * 扫描超时
     */
    private void addScanningTimeout() {
        LogUtils.I("第一次搜索蓝牙超时重连");
        // Armed for 10 s after each scan or retry. If the page is still open and nothing is
        // connected by then, the connecting dialog is replaced by a failure dialog. Its retry
        // button rescans when no address is known, or reconnects to the known one, then shows the
        // connecting dialog again and re-arms this timeout. isConnectAngia tells the dismiss
        // listener whether the failure dialog closed because of a retry or connection (stay on the
        // page) or anything else (exit).
        timeout = new Runnable() {
            @Override
            public void run() {
                if (!isback) {
                    if (!isConnect) {
                        //连接失败提示
                        failConnectBLeButton = new DialogUtils().failConnectDialog(TeacherActivity.this);
                        failConnectBLeButton.show();
                        isConnectAngia = false;
                        if (connectBLeButton != null) {
                            if (connectBLeButton.isShowing()) {
                                connectBLeButton.dismiss();
                            }
                        }
                        TextView agina = (TextView) failConnectBLeButton.findViewById(R.id.game_agina_connect);
                        TextView season = (TextView) failConnectBLeButton.findViewById(R.id.find_season);
                        agina.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!isConnect) {
                                    //重新处理连接
                                    LogUtils.I("重新处理连接");
                                    try {
                                        Thread.sleep(100);
                                        if (mDeviceAddress == null || mDeviceAddress == "") {
                                            if (mBleWrapper2 != null) {
                                                mBleWrapper2.startScanning();
                                            }
                                        } else {
                                            if (mBleWrapper != null) {
                                                mBleWrapper.connect(mDeviceAddress);
                                            }
                                        }
                                        if (failConnectBLeButton != null && failConnectBLeButton.isShowing()) {
                                            failConnectBLeButton.dismiss();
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
                        season.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //使用说明
                                Intent i = new Intent(TeacherActivity.this, UserManualActivity.class);
                                // Opens the user manual with request code 0; onActivityResult does
                                // not handle that code and passes it to the base class.
                                startActivityForResult(i, 0);
                            }
                        });
                        failConnectBLeButton.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (!isConnectAngia) {
                                    isback = true;
                                    back();
                                }
                            }
                        });
                    }
                }
            }
        };
        handler.postDelayed(timeout, SCANNING_TIMEOUT);
    }

    /**
     * Arms a single retry 5 s after a connect attempt, but only while the page is open and not
     * connected. The runnable is built once and reused. When it fires and the brush is still
     * disconnected, it closes the connection, cancels service discovery, waits 100 ms and connects
     * again. It does not repost itself, so further retries come only from later calls, such as the
     * reconnect after each disconnect.
     */
    private void aginaConnectTimeout() {
        LogUtils.I("设置断开重新连接定时器");
        if (!isback) {
            if (!isConnect) {
                if (aginaConnectTimeout == null) {
                    LogUtils.I("第一次设置断开重新连接定时器");
                    aginaConnectTimeout = new Runnable() {
                        @Override
                        public void run() {
                            if (mBleWrapper != null && !isConnect) {
                                if (mDeviceAddress != null && mDeviceAddress != "") {
                                    if (!isback) {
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
                            }
                        }
                    };
                }
                handler.postDelayed(aginaConnectTimeout, AGINACONNECT_TIMEOUT);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only game_back is registered in clickListener, and it asks for exit confirmation. The
        // peripheral_status case reconnects to the stored address while disconnected.
        switch (view.getId()) {
            case R.id.peripheral_status:
                if (!isConnect) {
                    mBleWrapper.connect(mDeviceAddress);
                }
                break;
            case R.id.game_back:
                exitDialog();
                break;
        }
    }

    /**
     * Shared exit used by every dialog and by the exit confirmation, and it runs only while the
     * activity is not finishing. It clears all handler traffic and marks the page as left and the
     * game as over, so pending runnables and reconnects stop. It then stops players and timers,
     * closes both wrappers and recycles bitmaps. If the game never started, it opens the game list
     * with the stored allday value before Destroy().
     */
    private void back() {
        if (!isFinishing()) {
            LogUtils.I("back 退出该界面");

            MediaManager.release();
            if (downloadManager != null) {
                downloadManager.onDestroy();
            }
            if (handler != null) {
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
            stop();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (task != null) {
                task.cancel();
                task = null;
            }

            if (mPlayer3 != null) {
                mPlayer3.stop();
                mPlayer3.release();
                mPlayer3 = null;
            }
            // This groups as (mBleWrapper enabled) or (mBleWrapper2 enabled). disable() turns off
            // the device's Bluetooth adapter itself, not just this connection.
            if (mBleWrapper != null && mBleWrapper.isBtEnabled() ||
                    (mBleWrapper2 != null && mBleWrapper2.isBtEnabled())) {
                LogUtils.I("关闭蓝牙");
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                        .getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter.disable();
                }
            }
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
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
            if (teachBimap != null && !teachBimap.isRecycled()) {
                teachBimap.recycle();
                teachBimap = null;
            }
            // Only an exit before the game started returns to the game list here; after a start,
            // Destroy() alone is called.
            if (!actionGame) {
                Bundle bundle = new Bundle();
                String allday = sp_device.getString("allday", "0");
                bundle.putString("allday", allday);
                MonitorActivity(MyGaneListActivity.class, bundle);
            }
            Destroy();
        }
    }

    private void doRefesh() {

    }

    /**
     * The static runnables hold the activity through a WeakReference, so a queued instance does
     * not keep the activity reachable, and each does nothing once the activity is gone.
     */
    static class MyRefreshRunnable implements Runnable {

        WeakReference<TeacherActivity> mThreadActivityRef;

        public MyRefreshRunnable(TeacherActivity activity) {
            mThreadActivityRef = new WeakReference<TeacherActivity>(activity);
        }

        @Override
        public void run() {
            if (mThreadActivityRef != null
                    && mThreadActivityRef.get() != null) {
                mThreadActivityRef.get().doRefesh();
            }
        }
    }

    /**
     * Same weak-reference pattern; it dismisses GameSoFast when that dialog is showing.
     */
    static class GmaeFastRunnable implements Runnable {

        WeakReference<TeacherActivity> mThreadActivityRef;

        public GmaeFastRunnable(TeacherActivity activity) {
            mThreadActivityRef = new WeakReference<TeacherActivity>(activity);
        }

        @Override
        public void run() {
            if (mThreadActivityRef != null
                    && mThreadActivityRef.get() != null) {
                mThreadActivityRef.get().doDissFastDialog();
            }
        }
    }

    /**
     * One progress tick: progress drops by one and is sent to the UI as UPDATE_PROGRESS. When
     * progress or time is already 0, progress is first set to 1, so it becomes 0 again instead of
     * going negative and the bar stays empty. In that case, a still-visible reconnect dialog is
     * also closed and its countdown cancelled.
     */
    private void doTime() {
        if (progress == 0 || time == 0) {
            //进度或时间到零时关闭重连框并重置进度
            if (aginaConnecttime != null && aginaConnecttime.isShowing()) {
                aginaConnecttime.dismiss();
                if (myTimeOutRunnable != null) {
                    handler.removeCallbacks(myTimeOutRunnable);
                }
            }
            progress = 1;
        }
        Message msg = handler.obtainMessage();
        progress = progress - 1;
        msg.what = UPDATE_PROGRESS;
        msg.arg1 = progress;
        msg.sendToTarget();
    }

    /**
     * Posted to the UI thread by the Timer task on every tick, and calls doTime.
     */
    static class MyTimeRunnable implements Runnable {

        WeakReference<TeacherActivity> mThreadActivityRef;

        public MyTimeRunnable(TeacherActivity activity) {
            mThreadActivityRef = new WeakReference<TeacherActivity>(activity);
        }

        @Override
        public void run() {
            if (mThreadActivityRef != null
                    && mThreadActivityRef.get() != null) {
                mThreadActivityRef.get().doTime();
            }
        }
    }

    /**
     * One second of the reconnect countdown: it shows the remaining seconds and reposts itself,
     * and once outTime reaches 0 it exits through back(). Starting from 60, the label counts 59
     * down to 0, and the next tick, about 61 s after the disconnect, leaves the page.
     * uiDeviceConnected stops the countdown by removing the runnable.
     */
    private void doOutTime() {
        if (aginaconnect_outtime_tx != null) {
            if (outTime == 0) {
                back();
            } else {
                outTime--;
                aginaconnect_outtime_tx.setText(getResources().getString(R.string.agina_boothbrush) + outTime + "s");
                handler.postDelayed(myTimeOutRunnable, 1000);
            }
        }
    }

    static class MyConnectTimeOutRunnable implements Runnable {

        WeakReference<TeacherActivity> mThreadActivityRef;

        public MyConnectTimeOutRunnable(TeacherActivity activity) {
            mThreadActivityRef = new WeakReference<TeacherActivity>(activity);
        }

        @Override
        public void run() {
            if (mThreadActivityRef != null
                    && mThreadActivityRef.get() != null) {
                mThreadActivityRef.get().doOutTime();
            }
        }
    }

    private void doDissFastDialog() {
        if (GameSoFast != null && GameSoFast.isShowing()) {
            GameSoFast.dismiss();
        }
    }

    /**
     * One second of the game countdown. While time is above 0, it decrements, shows the value and
     * reposts itself; with time = 60, the last decrement comes at 60 s and the end runs on the
     * 61st tick. At 0, it sets gameOver so no new reconnect starts. Only when the connection
     * wrapper exists does it then disconnect, stop audio and progress, and show the end dialog.
     */
    private void doTimeNum() {
        if (time == 0) {
            //游戏已经结束
            LogUtils.I("游戏时间到");
            if (animationDrawable != null) {
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                    animationDrawable = null;
                }
            }
            gameOver = true;
            if (mBleWrapper != null) {
                //取消蓝牙的时间重连
                mBleWrapper.diconnect();
                mBleWrapper.close();
                // The adapter is switched off only when a retry runnable exists. The field is then
                // nulled, so a later aginaConnectTimeout call would build a new one.
                if (aginaConnectTimeout != null) {
                    LogUtils.I("取消定时器");
                    handler.removeCallbacks(aginaConnectTimeout);
                    aginaConnectTimeout = null;
                    if (mBleWrapper != null && mBleWrapper.isBtEnabled() ||
                            (mBleWrapper2 != null && mBleWrapper2.isBtEnabled())) {
                        LogUtils.I("关闭蓝牙");
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                                .getDefaultAdapter();
                        if (mBluetoothAdapter != null) {
                            mBluetoothAdapter.disable();
                        }
                    }
                }
                statInAnimaTag = true;
                statOutAnimaTag = true;
                stop();
                stopTimer();
                showGameNumDia();
            }
        } else {
            time--;
            game_time.setText("" + time);
            handler.postDelayed(timeNumRunnable, 1000);
        }
    }

    private void stop() {
        // Stops the looping background track, releases the opening effect and stops the shared
        // MediaManager playback. This is used both when the game ends and on exit.
        if (mPlayer1 != null) {
            mPlayer1.stop();
            mPlayer1.release();
            mPlayer1 = null;
        }
        if (mPlayer2 != null) {
            mPlayer2.release();
            mPlayer2 = null;
        }
        if (animation != null) {
            animation.cancel();
            animation.reset();
        }
        MediaManager.pause();
        MediaManager.release();
    }

    /**
     * Posted every second by setTimeProgress and doTimeNum, and calls doTimeNum.
     */
    static class TimeNumRunnable implements Runnable {

        WeakReference<TeacherActivity> mThreadActivityRef;

        public TimeNumRunnable(TeacherActivity activity) {
            mThreadActivityRef = new WeakReference<TeacherActivity>(activity);
        }

        @Override
        public void run() {
            if (mThreadActivityRef != null
                    && mThreadActivityRef.get() != null) {
                mThreadActivityRef.get().doTimeNum();
            }
        }
    }

    /**
     * Progress messages carry the remaining units in arg1. The value 0 differs from the other four
     * message codes, 1 to 4.
     */
    private static final int UPDATE_PROGRESS = 0;

    /**
     * Dispatches message codes to the activity's methods through a weak reference and skips each
     * case once the activity is gone. UPDATE_PLANTGAME and unknown codes are ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<TeacherActivity> mActivity;

        public MyHandler(TeacherActivity activity) {
            mActivity = new WeakReference<TeacherActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TeacherActivity activity = mActivity.get();
            if (mActivity != null) {
                switch (msg.what) {
                    case REQUEST_BULE:
                        if (mActivity.get() != null) {
                            mActivity.get().requesBlue();
                        }
                        break;
                    case UPDATE_LOAD:
                        if (mActivity.get() != null) {
                            mActivity.get().downLoadData();
                        }
                        break;
                    case UPDATE_IMAGE:
                        if (mActivity.get() != null) {
                            mActivity.get().upDateImage();
                        }
                        break;
                    case UPDATE_PLANTGAME:
                        break;
                    case UPDATE_PROGRESS:
                        if (mActivity.get() != null) {
                            mActivity.get().doProgress(msg.arg1);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void doProgress(int arg) {
        progress_bar.setProgress(arg);

    }

    /**
     * One round, run only while time is left. It sets a random background out of 3, advances the
     * round number, and loads a random entry animation out of 12. A ready downloaded item is
     * preferred: its picture is decoded from the local file, its sound is played, and on
     * completion it is removed from the head of the list. Otherwise a random built-in picture and
     * the sound at the same index are used. Either completion sets isRead, which lets reFreshUi
     * start the next round.
     */
    private void upDateImage() {
        if (time != 0) {
            LogUtils.I("播放音频" + mTeacherFinisList.size());
            if (random == null) {
                random = new Random();
            }
            int numBg = random.nextInt(3);
            mBitmap = BitmapTool.readBitmap(getApplicationContext(), IMAEBG[numBg]);
            game_list_bg.setImageBitmap(mBitmap);
            reFreshData();
            int num = random.nextInt(10);
            int animaNum = random.nextInt(12);
            animation = AnimationUtils.loadAnimation(
                    getActivity(), ANIMA[animaNum]);
            if (mTeacherFinisList.size() > 0) {
                teacherBean = mTeacherFinisList.get(0);
                String locationPicUrl = teacherBean.getLocationPicUrl();
                String locationVoiceUrl = teacherBean.getLocationVoiceUrl();
                LogUtils.I("加载网上的资源locationPicUrl" + locationPicUrl);
                LogUtils.I("加载网上的资源locationPicUrllocationVoiceUrl" + locationVoiceUrl);
                teachBimap = BitmapFactory.decodeFile(locationPicUrl);
                if (teachBimap != null && !teachBimap.isRecycled()) {
                    brushbooth_showig.setImageBitmap(teachBimap);
                }
                brushbooth_showig.startAnimation(animation);
                MediaManager.playSound(locationVoiceUrl,
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Log.i("====", "音频播放完成==");
                                // The teacherBean check lets only a completion with an item still
                                // pending remove it. Index 0 is the item picked this round,
                                // because removal happens only here.
                                if (teacherBean != null) {
                                    mTeacherFinisList.remove(0);
                                    teacherBean = null;
                                    isRead = true;
                                }
                            }
                        });
            } else {
                LogUtils.I("加载本地的资源文件");
                brushbooth_showig.setImageResource(PIC_RES[num]);
                brushbooth_showig.startAnimation(animation);
                MediaManager.playSoundInAsset(getActivity(),
                        VOICE_RES[num], new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                LogUtils.I("播放本地完成");
                                isRead = true;
                            }
                        });
            }

        }
    }

    /**
     * 游戏结束后弹框
     */
    private void showGameNumDia() {
        // Shows the end dialog once, and never while paused or finishing. The score text is the
        // round counter index, so after three rounds (index 0, 1, 2) it reads 2. Any key on the
        // dialog, not only back, exits through back(). The end sound starts 200 ms after the
        // dialog appears.
        if (endDialog != null && endDialog.isShowing()) {
        } else {
            if (isOnPause || isFinishing() || this == null) {

            } else {
                LogUtils.I("结束弹框");
                endDialog = new DialogUtils().getMoneyDialog(this);
                TextView textView = (TextView) endDialog.findViewById(R.id.game_my_money);
                textView.setText(index + "");
                endDialog.findViewById(R.id.game_star_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        back();
                    }
                });
                endDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        back();
                        return true;
                    }
                });
                if (!isFinishing()) {
                    endDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPlayer3 = MediaPlayer.create(TeacherActivity.this, R.raw.game_end);
                            mPlayer3.setLooping(false);
                            mPlayer3.start();
                        }
                    }, 200);
                }
            }

        }
    }

    /**
     * Starts the frame animation that initView took from brush_animal_ig's background.
     */
    private void starAnimal(int xml, ImageView imageView) {
        animationDrawable.start();
    }

    /**
     * 中途退出游戏的确认框
     */
    private void exitDialog() {
        // The confirmation dialog is built once, and its title, text and buttons are set again on
        // each call. Yes exits through back(); no has an empty handler.
        if (mExitDialog == null) {
            mExitDialog = new AlertDialog(this);
            mExitDialog.wid = 0.5;
            mExitDialog.builder();
        }
        mExitDialog.setTitle(getResources().getString(R.string.promt))
                .setMsg(getResources().getString(R.string.exit_gmae))
                .setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        back();
                    }
                }).setNegativeButton(getResources().getString(R.string.not), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the enable-Bluetooth request is handled here. A refusal leaves the page after 800
        // ms, opening the game list with the stored allday value, and returns without calling
        // super. Acceptance starts the scan. Other request codes, such as the manual's 0, go to
        // super.
        if (requestCode == ENABLE_BT_REQUEST_ID) {
            //处理蓝牙打开的回调
            LogUtils.I("打开蓝牙回调");
            if (resultCode == RESULT_CANCELED) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Destroy();
                        Bundle bundle = new Bundle();
                        String allday = sp_device.getString("allday", "0");
                        bundle.putString("allday", allday);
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
        // Orientation changes are only logged; nothing is rebuilt here.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.I("===横");
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.I("===竖屏");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key asks for confirmation instead of finishing the activity directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            exitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
