/*
 * Runs an AR brushing session: EasyAR and native code drive a GL view, and the first recognized
 * target name decides what happens next. A brushing target posts SCAN_SUCCESS to the handler,
 * whose initData starts a one-second countdown; the fourth tick starts the game timers, animations
 * and music. Other names open another activity and tear this one down. Timer threads reach the UI
 * only through runOnUiThread and weakly held runnables. When the time reaches zero, an end dialog
 * and sound appear and the screen exits three seconds later; every exit path calls back() to stop
 * timers, players, animations and pending callbacks.
 */
package com.alvonia.thomastoothbrush.helloar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.easyar.engine.EasyAR;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.CheckIsPad;
import com.alvonia.thomastoothbrush.Tool.DialogUtils;
import com.alvonia.thomastoothbrush.Tool.GetGameNum;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.Tool.ScreenUtils;
import com.alvonia.thomastoothbrush.discover.BrushTechnologyActivity;
import com.alvonia.thomastoothbrush.filetools.UtilTools;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 作为EasyAR  SDKdemo的入口 同时 也是刷牙动画的入口
 */
public class MainActivity extends BaseWorkActivity implements View.OnClickListener {
    /**
     * Message codes for MyHandler: SCAN_SUCCESS starts the session for a brushing target,
     * UPDATE_PROGRESS carries the remaining seconds in arg1.
     */
    private static final int SCAN_SUCCESS = 1;
    private static final int UPDATE_PROGRESS = 0;
    public static String picName;

    // 识别图名字
    private static String THMOAS = "thomas";
    /**
     * The nine names here form the set of brushing targets; each base name and its "2" partner
     * take the same branch everywhere. FRUIT has no partner and gets its own music and no
     * windmill.
     */
    private static String THMOAS2 = "thmoas2";
    private static String ROSIE = "rosie";
    private static String ROSIE2 = "rosie2";
    private static String FRUIT = "fruit";
    private static String JAMES = "james";
    private static String JAMES2 = "james2";
    private static String PERCY = "percy";
    private static String PERCY2 = "percy2";

    static {
        // Both libraries load once, when the class is first initialized, so every native method
        // below has a body before initBaseView calls any of them. A missing library raises
        // UnsatisfiedLinkError at that point.
        System.loadLibrary("EasyAR");
        System.loadLibrary("HelloARNative");
    }
    /**
     * Returns null for every tag, so no background-thread result comes out of this activity.
     */
    @Override
    public Map<String, Object> threadRun(int ThreadTag, Object[] params) throws Exception {
        return null;
    }



    /**
     * 初始化一些基本的数据和控件
     */
    @Override
    protected void initBaseView() {

        // Full-screen flag hides the status bar for the whole AR session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // EasyAR is initialized with the key before nativeInit runs and before the GL view is
        // created.
        EasyAR.initialize(this, key);

        ar_brush_tx = (TextView) findViewById(R.id.ar_brush_tx);
        ar_brush_scan_tips_layout = (RelativeLayout) findViewById(R.id.ar_brush_scan_tips_layout);
        ar_brush_scan_tips_layout2 = (RelativeLayout) findViewById(R.id.ar_brush_scan_tips_layout2);
        ar_brush_wind = (ImageView) findViewById(R.id.ar_brush_wind);
        ar_brush_scan_tips = (TextView) findViewById(R.id.ar_brush_scan_tips);

//得到intent
        Intent mInt = getIntent();
        if (mInt != null) {
            mInt.getStringExtra("from");
        }
//		 native init
        nativeInit();
//		initialize GLView
        GLView glView = new GLView(this);
        // The GLView renders through Renderer; the static nativeInitGL, nativeResizeGL and
        // nativeRender methods are public so code outside this instance can reach them.
        glView.setRenderer(new Renderer());
        // Stacks the GL surface above any other SurfaceView in the window while it stays below the
        // window's own views.
        glView.setZOrderMediaOverlay(true);
//	    add to AndroidView Hierarchy
        initEnv();
        // The GL view fills the preview container, so the ImageViews of the layout can be placed
        // over the AR picture.
        ViewGroup vg = (ViewGroup) findViewById(R.id.preview);
        vg.addView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The portrait flag is true only when the display reports ROTATION_0;
        // onConfigurationChanged sends the same check again whenever the configuration changes.
        nativeRotationChange(getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0);

        ar_brush_pro_contain = (FrameLayout) findViewById(R.id.ar_brush_pro_contain);

        track_ig = (ImageView) findViewById(R.id.track_ig);
        track_ig2 = (ImageView) findViewById(R.id.track_ig2);
        ar_brush_pen = (ImageView) findViewById(R.id.ar_brush_pen);
        ar_brush_back = (ImageView) findViewById(R.id.ar_brush_back);

        ar_brush_time = (ImageView) findViewById(R.id.ar_brush_time);
        ar_brush_left_top = (ImageView) findViewById(R.id.ar_brush_left_top);
        ar_brush_right_top = (ImageView) findViewById(R.id.ar_brush_right_top);
        ar_brush_lett_boom = (ImageView) findViewById(R.id.ar_brush_lett_boom);
        ar_brush_right_boom = (ImageView) findViewById(R.id.ar_brush_right_boom);

        ar_brush_num1 = (ImageView) findViewById(R.id.ar_brush_num1);
        ar_brush_num2 = (ImageView) findViewById(R.id.ar_brush_num2);
        ar_brush_num3 = (ImageView) findViewById(R.id.ar_brush_num3);


        // Session length in seconds comes from the "gameduration" preference, 60 when it is
        // absent.
        mGameTime = sp_device.getInt("gameduration", 60);
        // Length of one frame step in milliseconds, using integer division: 60 seconds gives 60000
        // / 9 = 6666 ms. The fade in setAplaAnima uses this as its duration, and handleTrack
        // computes the same period, so each fade lasts one frame step.
        everyTime = mGameTime * 1000 / 9;

    }

    @Override
    protected View setConView() {
        return getLayoutInflater().inflate(R.layout.activity_main, null);
    }

    @Override
    protected void clickListener() {
        // The back button is the only view wired to onClick here.
        ar_brush_back.setOnClickListener(this);
    }


    /**
     * Passes a table value through UtilTools.dip2px with the application context; every coordinate
     * in the pen tables goes through this before reaching TranslateAnimation.
     */
    private int getDxTo(int num) {

        return UtilTools.dip2px(getApplicationContext(), num);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-sends the orientation flag so the native side follows a rotation without the activity
        // being recreated.
        nativeRotationChange(getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0);
    }

    /**
     * Only the first call acts: i goes 0 to 1 on the first call and matches, then 2 on the second
     * and stays 2, so later names are ignored for the life of this instance.
     */
    public void doSomething(String content) {
        if (i <= 1) {
            i++;
        }
        if (i == 1) {
            //获取识别图的名字
            myName = content;
            LogUtils.I("=====" + myName);
            // A brushing target does not start anything directly; the message makes initData run
            // on the handler's thread.
            if (myName.equals(THMOAS)|| myName.equals(THMOAS2)
                    || myName.equals(ROSIE)|| myName.equals(ROSIE2)
                    || myName.equals(FRUIT)||myName.equals(JAMES)
                    || myName.equals(JAMES2)|| myName.equals(PERCY)
                    || myName.equals(PERCY2)) {
                //给HANDLE发送一个消息
                handler.sendEmptyMessage(SCAN_SUCCESS);
            }else if(myName.equals("brushgame")){
                // For the two game names, EasyAR is paused and the native side released before
                // back() stops local work, since this screen is left for the new activity.
                isArGame = true;
                Intent in = new Intent(this, ArBrushGameActivity.class);
                in.putExtra("technologyname", myName);
                startActivity(in);
                EasyAR.onPause();
                nativeDestory();
                back();
                Destroy();
            }else if(myName.equals("plantgame")){
                Intent in = new Intent(this, ArPlantGameActivity.class);
                in.putExtra("technologyname", myName);
                startActivity(in);
                EasyAR.onPause();
                nativeDestory();
                back();
                Destroy();
            } else {
                //跳转到刷牙动画
                Intent intent = new Intent(this, BrushTechnologyActivity.class);
                intent.putExtra("technologyname", myName);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.scale_out);
                back();
                Destroy();
            }
        }
    }
    /**
     * Call counter for doSomething; it never goes past 2.
     */
    int i = 0;

    public int staticMethod() {
        return tag;
    }

    private static int tag = 0;

    /**
     * Lets MyPenRunnable read the current target name when it runs.
     */
    private String getTagName() {
        return myName;
    }

    /**
     * Key passed to EasyAR.initialize in initBaseView.
     */
    static String key = "YOUR_EASYAR_KEY";

    /**
     * Native bodies come from the libraries loaded in the static block; nativeInit is called once
     * in initBaseView, and nativeDestory runs in onDestroy and in the two game branches of
     * doSomething.
     */
    private native boolean nativeInit();

    private native void nativeDestory();

    private native void nativeRotationChange(boolean portrait);

    private native String initEnv();

    private ImageView track_ig;// 电视柜的动画图片
    private ImageView track_ig2;// 电视柜的动画图片
    private ImageView ar_brush_pen;// 牙刷图标
    private ImageView ar_brush_back;// 返回按钮
    private ImageView ar_brush_time;// 倒计时图片
    private ImageView ar_brush_wind;// 风车


    private ImageView ar_brush_left_top;// 左上角
    private ImageView ar_brush_right_top;// 右上角
    private ImageView ar_brush_lett_boom;// 左下角
    private ImageView ar_brush_right_boom;// 右下角

    private ImageView ar_brush_num1;// 显示数字
    private ImageView ar_brush_num2;
    private ImageView ar_brush_num3;
    private TextView ar_brush_tx;
    private TextView ar_brush_scan_tips;// 提示识别图的
    private TranslateAnimation translateAnimation;// 平移动画
    private RelativeLayout ar_brush_scan_tips_layout;// 刚开始三.二.一的 动画文字显示
    private RelativeLayout ar_brush_scan_tips_layout2;// 刚开始三.二.一的 动画文字显示
    private FrameLayout ar_brush_pro_contain;// 游戏中显示时间的容器

    private Dialog endDialg;// 进度条结束后显示的dialog


    public static native void nativeInitGL();

    public static native void nativeResizeGL(int w, int h);

    public static native void nativeRender();

    public native void displaySomething();

    /**
     * Each Timer and TimerTask pair below is cancelled and nulled in stopTimer, so checks against
     * null tell whether a timer is still live.
     */
    private Timer timer;// 进度条定时器
    private Timer changeIgTimer;// 换图片定时器
    private TimerTask changeTask;
    private TimerTask task;

    private Timer thirdTimer;// 动画前三秒定时器
    private TimerTask threeTask;
    private AlphaAnimation alphaAnimation;
    private TranslateAnimation penTranslateAnimation;
    private ThreeCountdownTime threeCountdownTime;
    private MyProTimeRunnable timeProRunnable;
    private MyChangeIgRunnable myChangeIgRunnabl;
    private MyPenRunnable myPenRunnable;
    /**
     * mPlayer loops the background music during play; mPlayer2 plays the one-shot end sound.
     */
    private MediaPlayer mPlayer;
    private MediaPlayer mPlayer2;

    /**
     * Created on first use in setNum; its results are used as drawable ids for single digits.
     */
    private GetGameNum getGameNum;// 获取数字 途游戏中,

    /**
     * Counts down once per second in doTime; the game ends on the tick that finds it already at 0.
     */
    private int mGameTime = 60;// 游戏时间
    private String myName = "";// 识别图名字
    /**
     * Chooses in stop() between releasing the music player and only stopping it; back() and the
     * end dialog's back key set it.
     */
    private boolean isback = false;
    /**
     * Read in onRestart so music resumes only for a game already under way.
     */
    private boolean isAction = false;// 是否开始游戏了
    private boolean isArGame;

    /**
     * Gates the end sound: onStop clears it when it stops playing music, onRestart sets it again.
     */
    private boolean isNeddShow = true;


    /**
     * Ten frames per target, indexed 0 to 9 by changePic; setAplaAnima reads index + 1, at most 9.
     */
    private final int thmoas[] = {R.drawable.thmoas1, R.drawable.thmoas2, R.drawable.thmoas3, R.drawable.thmoas4, R.drawable.thmoas5, R.drawable.thmoas6, R.drawable.thmoas7, R.drawable.thmoas8, R.drawable.thmoas9, R.drawable.thmoas10};
    private final int rosie[] = {R.drawable.rosie1, R.drawable.rosie2, R.drawable.rosie3, R.drawable.rosie4, R.drawable.rosie5, R.drawable.rosie6, R.drawable.rosie7, R.drawable.rosie8, R.drawable.rosie9, R.drawable.rosie10};
    private final int james[] = {R.drawable.james1, R.drawable.james2, R.drawable.james3, R.drawable.james4, R.drawable.james5, R.drawable.james6, R.drawable.james7, R.drawable.james8, R.drawable.james9, R.drawable.james10};
    private final int percy[] = {R.drawable.percy1, R.drawable.percy2, R.drawable.percy3, R.drawable.percy4, R.drawable.percy5, R.drawable.percy6, R.drawable.percy7, R.drawable.percy8, R.drawable.percy9, R.drawable.percy10};
    private final int fruit[] = {R.drawable.fruit1, R.drawable.fruit2, R.drawable.fruit3, R.drawable.fruit4, R.drawable.fruit5, R.drawable.fruit6, R.drawable.fruit7, R.drawable.fruit8, R.drawable.fruit9, R.drawable.fruit10};

    /**
     * Parallel arrays: changePic gives the view at penId[k] the drawable penIg[k] for frame steps
     * 1 to 9.
     */
    private final int penId[] = {R.id.ar_brush_pen, R.id.ar_brush_pen1, R.id.ar_brush_pen2, R.id.ar_brush_pen3, R.id.ar_brush_pen4, R.id.ar_brush_pen5, R.id.ar_brush_pen6, R.id.ar_brush_pen7, R.id.ar_brush_pen8, R.id.ar_brush_pen9,};
    private final int penIg[] = {R.drawable.ar_brush_pen, R.drawable.ar_brush_pen1, R.drawable.ar_brush_pen2, R.drawable.ar_brush_pen3, R.drawable.ar_brush_pen4, R.drawable.ar_brush_pen5, R.drawable.ar_brush_pen6, R.drawable.ar_brush_pen7, R.drawable.ar_brush_pen8, R.drawable.ar_brush_pen9,};

    /**
     * Pen positions for phones, read by changePic for frame steps 1 to 8. Start and end X are
     * equal in every table, so the pen only moves up and down, between the start and end Y.
     */
    private final int animaRosieStartX[] = {200, 85, 160, 225, 185, 210, 235, 230, 110};
    private final int animaRosieEndX[] = {200, 85, 160, 225, 185, 210, 235, 230, 110};
    private final int animaRosieStartY[] = {140, 240, 70, 90, 240, 130, 200, 220, 290};
    private final int animaRosieEndY[] = {190, 300, 130, 125, 300, 200, 240, 290, 350};
    //托马斯

    private final int animaThmoasStartX[] = {40, 160, 200, 220, 250, 175, 100, 210, 90};
    private final int animaThmoasEndX[] = {40, 160, 200, 220, 250, 175, 100, 210, 90};
    private final int animaThmoasStartY[] = {60, 90, 90, 140, 140, 160, 230, 220, 270};
    private final int animaThmoasEndY[] = {130, 130, 125, 190, 190, 210, 265, 280, 330};
    //詹姆斯

    private final int animaJamesStartX[] = {40, 180, 210, 250, 270, 220, 100, 210, 90};
    private final int animaJamesEndX[] = {40, 180, 210, 250, 270, 220, 100, 210, 90};
    private final int animaJamesStartY[] = {60, 90, 110, 140, 140, 160, 240, 220, 270};
    private final int animaJamesEndY[] = {130, 130, 165, 190, 190, 210, 285, 280, 330};
    //Percy

    private final int animaPercyStartX[] = {40, 160, 180, 230, 210, 100, 200, 210, 90};
    private final int animaPercyEndX[] = {40, 160, 180, 230, 210, 100, 200, 210, 90};
    private final int animaPercyStartY[] = {60, 90, 110, 140, 160, 230, 230, 220, 270};
    private final int animaPercyEndY[] = {130, 130, 185, 190, 200, 265, 265, 280, 330};


    //fruit

    private final int animaFruitStartX[] = {40, 65, 70, 60, 130, 150, 130, 190, 240};
    private final int animaFruitEndX[] = {40, 65, 70, 60, 130, 150, 130, 190, 240};
    private final int animaFruitStartY[] = {60, 130, 150, 90, 110, 150, 210, 210, 160};
    private final int animaFruitEndY[] = {130, 200, 220, 140, 170, 220, 275, 270, 220};

    /**
     * Set once in initBaseView from the starting game time.
     */
    private int everyTime;// 没幅动画都多少时间

    /**
     * Runs one countdown tick. Like the other runnables below, it holds the activity weakly so a
     * pending timer post does not keep a finished activity alive, and it does nothing once the
     * activity is gone.
     */
    static class ThreeCountdownTime implements Runnable {
        WeakReference<MainActivity> mThreadActivityRef;

        public ThreeCountdownTime(MainActivity activity) {
            mThreadActivityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void run() {
            if (mThreadActivityRef == null) {
                return;
            }
            if (mThreadActivityRef.get() == null) {
                return;
            }
            mThreadActivityRef.get().threeTime();
        }

    }

    /**
     * Runs one doTime step per second on the UI thread.
     */
    static class MyProTimeRunnable implements Runnable {
        WeakReference<MainActivity> mThreadActivityRef;

        public MyProTimeRunnable(MainActivity activity) {
            mThreadActivityRef = new WeakReference<MainActivity>(activity);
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
     * Runs one changePic step per frame step.
     */
    static class MyChangeIgRunnable implements Runnable {
        WeakReference<MainActivity> mThreadActivityRef;

        public MyChangeIgRunnable(MainActivity activity) {
            mThreadActivityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void run() {
            if (mThreadActivityRef == null) {
                return;
            }
            if (mThreadActivityRef.get() == null) {
                return;
            }
            mThreadActivityRef.get().changePic();
        }

    }

    /**
     * Closes the screen after the end dialog; posted with a 3000 ms delay in doTime.
     */
    static class MyExitRunnable implements Runnable {
        WeakReference<MainActivity> mThreadActivityRef;

        public MyExitRunnable(MainActivity activity) {
            mThreadActivityRef = new WeakReference<MainActivity>(activity);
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
     * Places the pen for the first time, 1500 ms after the game starts, at a fixed spot chosen by
     * target name and by tablet or phone. The frame timer moves it again from frame step 1 on.
     */
    static class MyPenRunnable implements Runnable {
        WeakReference<MainActivity> mThreadActivityRef;

        public MyPenRunnable(MainActivity activity) {
            mThreadActivityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void run() {
            if (mThreadActivityRef == null) {
                return;
            }
            if (mThreadActivityRef.get() == null) {
                return;
            }
            // Both names of a pair share one position; any name outside the five groups leaves the
            // pen untouched.
            if (mThreadActivityRef.get().getTagName().equals(THMOAS)||mThreadActivityRef.get().getTagName().equals(THMOAS2)) {
                if (CheckIsPad.isTablet(mThreadActivityRef.get())) {
                    mThreadActivityRef.get().penAnima(mThreadActivityRef.get().getDxTo(175), mThreadActivityRef.get().getDxTo(175), mThreadActivityRef.get().getDxTo(270), mThreadActivityRef.get().getDxTo(340));
                } else {
                    mThreadActivityRef.get().penAnima(mThreadActivityRef.get().getDxTo(105), mThreadActivityRef.get().getDxTo(105), mThreadActivityRef.get().getDxTo(130), mThreadActivityRef.get().getDxTo(180));
                }
            } else if (mThreadActivityRef.get().getTagName().equals(ROSIE)||mThreadActivityRef.get().getTagName().equals(ROSIE2)) {
                if (CheckIsPad.isTablet(mThreadActivityRef.get())) {
                    mThreadActivityRef.get().penAnima(mThreadActivityRef.get().getDxTo(350), mThreadActivityRef.get().getDxTo(350), mThreadActivityRef.get().getDxTo(220), mThreadActivityRef.get().getDxTo(320));
                } else {
                    mThreadActivityRef.get().penAnima(mThreadActivityRef.get().getDxTo(85), mThreadActivityRef.get().getDxTo(85), mThreadActivityRef.get().getDxTo(140), mThreadActivityRef.get().getDxTo(190));
                }
            } else if (mThreadActivityRef.get().getTagName().equals(JAMES)|| mThreadActivityRef.get().getTagName().equals(JAMES2)) {
                if (CheckIsPad.isTablet(mThreadActivityRef.get())) {
                    mThreadActivityRef.get().penAnima(mThreadActivityRef.get().getDxTo(180), mThreadActivityRef.get().getDxTo(180), mThreadActivityRef.get().getDxTo(220), mThreadActivityRef.get().getDxTo(320));
                } else {
                    mThreadActivityRef.get().penAnima(mThreadActivityRef.get().getDxTo(110), mThreadActivityRef.get().getDxTo(110), mThreadActivityRef.get().getDxTo(140), mThreadActivityRef.get().getDxTo(190));
                }

            } else if (mThreadActivityRef.get().getTagName().equals(PERCY)||mThreadActivityRef.get().getTagName().equals(PERCY2)) {
                if (CheckIsPad.isTablet(mThreadActivityRef.get())) {
                    mThreadActivityRef.get().penAnima(mThreadActivityRef.get().getDxTo(180), mThreadActivityRef.get().getDxTo(180), mThreadActivityRef.get().getDxTo(220), mThreadActivityRef.get().getDxTo(320));
                } else {
                    mThreadActivityRef.get().penAnima(mThreadActivityRef.get().getDxTo(95), mThreadActivityRef.get().getDxTo(95), mThreadActivityRef.get().getDxTo(140), mThreadActivityRef.get().getDxTo(190));
                }
            } else if (mThreadActivityRef.get().getTagName().equals(FRUIT)) {
                if (CheckIsPad.isTablet(mThreadActivityRef.get())) {
                    mThreadActivityRef.get().penAnima(mThreadActivityRef.get().getDxTo(300), mThreadActivityRef.get().getDxTo(300), mThreadActivityRef.get().getDxTo(400), mThreadActivityRef.get().getDxTo(480));
                } else {
                    mThreadActivityRef.get().penAnima(mThreadActivityRef.get().getDxTo(185), mThreadActivityRef.get().getDxTo(185), mThreadActivityRef.get().getDxTo(240), mThreadActivityRef.get().getDxTo(300));
                }
            }
        }

    }

    /**
     * 实现数据的初始化
     */
    private void initData() {
        // Brushing targets show the second tip layout; for any other name the text and first tip
        // layout are hidden. The background and countdown are set up in both cases.
        if (myName.equals(THMOAS)|| myName.equals(THMOAS2)
                || myName.equals(ROSIE)|| myName.equals(ROSIE2)
                || myName.equals(FRUIT)||myName.equals(JAMES)
                || myName.equals(JAMES2)|| myName.equals(PERCY)
                || myName.equals(PERCY2)) {
            ar_brush_scan_tips_layout2.setVisibility(View.VISIBLE);
        } else {
            ar_brush_tx.setVisibility(View.GONE);
            ar_brush_scan_tips_layout.setVisibility(View.GONE);
        }
        ar_brush_scan_tips_layout2.setBackgroundResource(R.drawable.ar_brush_action);
        ar_brush_scan_tips.setVisibility(View.GONE);
        // The game itself starts on the fourth countdown tick, in threeTime.
        CountdownTime();

    }

    /**
     * 初始化刚开始三两一的变换一秒钟 一次
     */
    private void CountdownTime() {
        // Ticks run on the Timer's thread, so each one hands the runnable to runOnUiThread before
        // any view is touched.
        threeCountdownTime = new ThreeCountdownTime(this);
        thirdTimer = new Timer();
        threeTask = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(threeCountdownTime);
            }
        };
        // First tick at once, then every 1000 ms: ticks at 0, 1 and 2 s show 3, 2, 1, and the tick
        // at 3 s starts the game.
        thirdTimer.schedule(threeTask, 0, 1000);

    }

    /**
     * 初始化进度条定时器
     */
    private void setProgressTime() {
        // Feeds doTime once per second through the UI thread.
        timeProRunnable = new MyProTimeRunnable(this);
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(timeProRunnable);
            }
        };
        // The first tick waits 1000 ms, so the full time shown by setNum stays up for one second
        // before the first decrement.
        timer.schedule(task, 1000, 1000);
        LogUtils.I("time==" + mGameTime);

    }

    /**
     * 初始化换图定时器
     */
    private void handleTrack() {
        // Drives changePic from the UI thread once per frame step.
        myChangeIgRunnabl = new MyChangeIgRunnable(this);
        changeIgTimer = new Timer();
        changeTask = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(myChangeIgRunnabl);
            }
        };
        // With 60 seconds the period is 6666 ms, so ticks land near 0, 6666, ..., 59994 ms, giving
        // frame steps 0 to 9 before the countdown's end branch cancels the timer at about 61 s. A
        // stored time of 0 gives period 0, which Timer.schedule rejects with
        // IllegalArgumentException.
        changeIgTimer.schedule(changeTask, 0, mGameTime * 1000 / 9);
    }

    /**
     * 刚开始三,二,一的过程方法
     */
    private void threeTime() {
        // cutDownTime counts ticks from 1; values 1 to 3 swap the countdown image, and the first
        // value above 3 starts the game.
        cutDownTime++;
        ar_brush_time.setVisibility(View.VISIBLE);
        if (cutDownTime > 3) {
            ar_brush_scan_tips_layout2.setVisibility(View.GONE);
            if (myName.equals(THMOAS) || myName.equals(THMOAS2) || myName.equals(ROSIE) || myName.equals(ROSIE2)
                    || myName.equals(FRUIT)||myName.equals(JAMES) || myName.equals(JAMES2) || myName.equals(PERCY) || myName.equals(PERCY2)) {
                ar_brush_scan_tips_layout.setVisibility(View.VISIBLE);
            } else {
                ar_brush_tx.setVisibility(View.GONE);
                ar_brush_scan_tips_layout.setVisibility(View.GONE);
            }
            ar_brush_scan_tips_layout.setBackgroundResource(R.drawable.ar_brush_scan_tips);
            ar_brush_scan_tips.setText("刷一刷,看一看我\n有什么变化?");
            ar_brush_scan_tips.setVisibility(View.VISIBLE);
            ar_brush_time.setVisibility(View.GONE);
            // The countdown timer cancels itself from inside its own tick, so no fifth tick can
            // start a second game.
            if (thirdTimer != null) {
                thirdTimer.cancel();
                thirdTimer.purge();
                thirdTimer = null;
            }
            if (threeTask != null) {
                threeTask.cancel();
                threeTask = null;
            }
            track_ig.setVisibility(View.VISIBLE);
            track_ig2.setVisibility(View.GONE);
            ar_brush_pro_contain.setVisibility(View.VISIBLE);
            // Shows the full game time before the per-second timer starts lowering it.
            setNum(mGameTime);
            isAction = true;
            // The windmill appears for the character targets but not for FRUIT.
            if (myName.equals(THMOAS) || myName.equals(THMOAS2) || myName.equals(ROSIE) || myName.equals(ROSIE2)
                    || myName.equals(JAMES) || myName.equals(JAMES2) || myName.equals(PERCY) || myName.equals(PERCY2)) {
                ar_brush_wind.setVisibility(View.VISIBLE);
            }
            // Order of start: the seconds timer (first tick after 1 s), the track slide, the pen
            // post at 1.5 s, the frame timer (first step at once), then music.
            setProgressTime();
            trackTranslate();
            penTranslate();
            handleTrack();
            startMusic();

        } else {
            if (cutDownTime == 1) {
                ar_brush_time.setImageResource(R.drawable.ar_brush_time3);

            }
            if (cutDownTime == 2) {
                ar_brush_time.setImageResource(R.drawable.ar_brush_time2);

            }
            if (cutDownTime == 3) {
                ar_brush_time.setImageResource(R.drawable.ar_brush_time1);
            }
        }
    }

    /**
     * Each tick lowers mGameTime and sends it to the handler; the tick that finds it at 0 ends the
     * game. With 60 seconds, ticks 1 to 60 send 59 down to 0, and tick 61 runs the end branch.
     */
    private void doTime() {
        if (mGameTime == 0) {
            isTimeOut = true;
            ar_brush_pen.clearAnimation();
            track_ig.clearAnimation();
            track_ig2.clearAnimation();
            ar_brush_pen.setVisibility(View.GONE);
            ar_brush_back.setVisibility(View.GONE);
            ar_brush_scan_tips_layout.setVisibility(View.GONE);
            ar_brush_wind.setVisibility(View.GONE);
            track_ig.setVisibility(View.GONE);
            track_ig2.setVisibility(View.GONE);
            ar_brush_tx.setVisibility(View.GONE);
            // The dialog is built for the current target name; its back key and its back view both
            // close the screen through back() and Destroy().
            endDialg = new DialogUtils().getArBrushEndIg(this, myName);
            endDialg.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Only the back key is consumed; every other key returns false and goes to the
                    // dialog's default handling.
                    boolean relust = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        isback = true;
                        endDialg.dismiss();
                        back();
                        Destroy();
                        relust = true;
                    }
                    return relust;
                }
            });
            endDialg.findViewById(R.id.ar_brush_dialog_back).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    endDialg.dismiss();
                    back();
                    Destroy();
                }
            });
            endDialg.show();
            // Timers stop before the music: isback is still false here, so stop() releases the
            // background player instead of only stopping it.
            stopTimer();
            stop();
            // The end sound plays only if the activity was not sent to the background while music
            // was playing.
            if (isNeddShow) {
                if (myName.equals(THMOAS) || myName.equals(THMOAS2) || myName.equals(ROSIE) || myName.equals(ROSIE2)
                        || myName.equals(JAMES) || myName.equals(JAMES2) || myName.equals(PERCY) || myName.equals(PERCY2)) {
                    mPlayer2 = MediaPlayer.create(getApplicationContext(),
                            R.raw.ar_brush_end);
                } else if (myName.equals(FRUIT)) {
                    mPlayer2 = MediaPlayer.create(getApplicationContext(),
                            R.raw.ar_brush_fruit_end);
                }
                mPlayer2.setLooping(false);
                mPlayer2.start();
            }
            // Makes the display show 0.
            doProgress(0);
            MyExitRunnable myExitRunnable = new MyExitRunnable(this);
            // The end dialog stays up for 3000 ms before exitAr closes the screen, unless back()
            // removes this callback first.
            handler.postDelayed(myExitRunnable, 3000);
            if (penTranslateAnimation != null) {
                penTranslateAnimation.cancel();
            }

        } else {
            // The message goes through the handler, so doProgress runs in a later turn of the UI
            // loop.
            Message msg = handler.obtainMessage();
            mGameTime--;
            msg.what = UPDATE_PROGRESS;
            msg.arg1 = mGameTime;
            msg.sendToTarget();
        }
    }

    /**
     * Created with the activity on the UI thread, so its messages are handled there.
     */
    private final MyHandler handler = new MyHandler(this);

    /**
     * Holds the activity weakly so queued messages do not keep it alive; each case checks it is
     * still there before calling into it.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MainActivity> mActivity;

        public MyHandler(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = mActivity.get();
            if(mActivity!=null){
                switch (msg.what) {
                    case SCAN_SUCCESS:// 扫描图片
                        if (mActivity.get() != null) {
                            mActivity.get().initData();
                        }
                        break;
                    case UPDATE_PROGRESS:
                        LogUtils.I("=========+" + msg.arg1);

                        // An arg1 of 1000 is not shown; doTime sends values from the starting time
                        // minus one down to 0.
                        if (msg.arg1 != 1000) {
                            // 更新进度
                            if (mActivity.get() != null) {
                                mActivity.get().doProgress(msg.arg1);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Counted up once per second by threeTime.
     */
    private int cutDownTime = 0;// 三，二,一的时间
    private boolean isTimeOut = false;// 是否超时

    /**
     * Runs once per frame step while time remains. Step 0 shows frame 0 and fades in frame 1;
     * steps 1 to 8 move the pen, fade in the next frame and light pen icon k; step 9 only shows
     * the last frame and icon.
     */
    private void changePic() {
        if (mGameTime != 0) {
            LogUtils.I("index===" + index);
            if (myName.equals(THMOAS)|| myName.equals(THMOAS2)) {
                // Steps 1 to 8 use the coordinate tables (phone) or the per-step methods (tablet);
                // the tablet check runs every step.
                if (index < 9&&index!=0) {
                    if (CheckIsPad.isTablet(getApplicationContext())) {
                        ipadThomasAnima(index);
                    } else {
                        penAnima(getDxTo(animaThmoasStartX[index]), getDxTo(animaThmoasEndX[index]), getDxTo(animaThmoasStartY[index]), getDxTo(animaThmoasEndY[index]));
                    }
                    setAplaAnima();
                }
                // The frame is set after setAplaAnima has started fading the next one into
                // track_ig2, so the old frame sits under the fade.
                track_ig.setImageResource(thmoas[index]);
            } else if (myName.equals(ROSIE)|| myName.equals(ROSIE2)) {
                if (index < 9&&index!=0) {
                    if (CheckIsPad.isTablet(getApplicationContext())) {
                        ipadRosieAnima(index);
                    } else {
                        penAnima(getDxTo(animaRosieStartX[index]), getDxTo(animaRosieEndX[index]), getDxTo(animaRosieStartY[index]), getDxTo(animaRosieEndY[index]));
                    }
                    setAplaAnima();
                    LogUtils.I("进来===");
                }
                track_ig.setImageResource(rosie[index]);

            } else if (myName.equals(JAMES)|| myName.equals(JAMES2)) {
                if (index < 9&&index!=0) {
                    if (CheckIsPad.isTablet(getApplicationContext())) {
                        ipadJamseAnima(index);
                    } else {
                        penAnima(getDxTo(animaJamesStartX[index]), getDxTo(animaJamesEndX[index]), getDxTo(animaJamesStartY[index]), getDxTo(animaJamesEndY[index]));
                    }
                    setAplaAnima();
                    LogUtils.I("进来===");

                }
                track_ig.setImageResource(james[index]);

            } else if (myName.equals(PERCY)|| myName.equals(PERCY2)) {
                if (index < 9&&index!=0) {
                    if (CheckIsPad.isTablet(getApplicationContext())) {
                        ipadPerceAnima(index);
                    } else {
                        penAnima(getDxTo(animaPercyStartX[index]), getDxTo(animaPercyEndX[index]), getDxTo(animaPercyStartY[index]), getDxTo(animaPercyEndY[index]));
                    }
                    setAplaAnima();
                    LogUtils.I("进来===");

                }
                track_ig.setImageResource(percy[index]);

            } else if (myName.equals(FRUIT)) {
                if (index < 9&&index!=0) {
                    if (CheckIsPad.isTablet(getApplicationContext())) {
                        ipadFruitAnima(index);
                    } else {
                        penAnima(getDxTo(animaFruitStartX[index]), getDxTo(animaFruitEndX[index]), getDxTo(animaFruitStartY[index]), getDxTo(animaFruitEndY[index]));
                    }
                    setAplaAnima();

                }
                track_ig.setImageResource(fruit[index]);

            }
            // Step 0 touches no pen icon, so penId[0] and penIg[0] are not read here.
            if(index!=0){
                ImageView penImage = (ImageView) findViewById(penId[index]);
                penImage.setImageResource(penIg[index]);
            }
            // Step 0 skips the name branches' fade, so it starts the fade of frame 1 here.
            if(index==0){
                setAplaAnima();
            }
            // Advanced only after all uses, so each step reads frames index and index + 1.
            index++;
        }
    }

    /**
     * Fades frame index + 1 of the current target onto track_ig2 over one frame step. Callers pass
     * index 0 to 8, so it reads at most entry 9 of the ten-frame arrays.
     */
    private void setAplaAnima() {
        track_ig2.setVisibility(View.VISIBLE);
        // The rosie frame is set first as a default; the matching name's sequence then replaces
        // it.
        track_ig2.setImageResource(rosie[index+1]);
        if (myName.equals(THMOAS)|| myName.equals(THMOAS2)) {
            track_ig2.setImageResource(thmoas[index + 1]);
        }
        if (myName.equals(ROSIE)|| myName.equals(ROSIE2)) {
            track_ig2.setImageResource(rosie[index + 1]);
        }
        if (myName.equals(JAMES)|| myName.equals(JAMES2)) {
            track_ig2.setImageResource(james[index + 1]);
        }
        if (myName.equals(PERCY)|| myName.equals(PERCY2)) {
            track_ig2.setImageResource(percy[index + 1]);
        }
        if (myName.equals(FRUIT)) {
            track_ig2.setImageResource(fruit[index + 1]);
        }
        // Goes from transparent to opaque over everyTime; fillBefore keeps it transparent before
        // start and fillAfter false lets the view return to its own state afterwards.
        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(everyTime);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setFillBefore(true);
        // Clears the previous fade so each step starts again from 0.
        track_ig2.clearAnimation();
        track_ig2.startAnimation(alphaAnimation);

    }

    /**
     * Makes the pen bounce between two offsets relative to its layout spot, 200 ms each way,
     * forever in REVERSE mode until back() or the end branch cancels it.
     */
    private void penAnima(int startx, int endx, int starty, int endy) {
        ar_brush_pen.setVisibility(View.VISIBLE);
        // Only a started animation is cancelled before a new one replaces it; setAnimation below
        // attaches the new one in its place.
        if (penTranslateAnimation != null && penTranslateAnimation.hasStarted()) {
            penTranslateAnimation.cancel();
            penTranslateAnimation = null;
            LogUtils.I("动画cancle");

        }
        ScreenUtils.getScreenWidth(getApplicationContext());
        penTranslateAnimation = new TranslateAnimation(startx, endx, starty, endy);
        penTranslateAnimation.setDuration(200);
        penTranslateAnimation.setFillAfter(true);
        penTranslateAnimation.setRepeatCount(Animation.INFINITE);
        penTranslateAnimation.setRepeatMode(Animation.REVERSE);
        ar_brush_pen.setAnimation(penTranslateAnimation);
    }

    /**
     * Shows up to three digit images from the decimal text of mGameTime. For 60, "60" gives 6 in
     * the first slot and 0 in the second, and the third is hidden; for 105 all three show 1, 0, 5;
     * for 7 only the first shows.
     */
    private void setNum(int mGameTime) {
        if (getGameNum == null) {
            getGameNum = new GetGameNum();
        }
        String getgameTime = mGameTime + "";
        LogUtils.I("======" + getgameTime);

        // The first digit is always set; the other slots are only set or hidden by the range
        // checks below.
        int fristNum = getGameNum.getPhothOneNum(Integer
                .parseInt(getgameTime.substring(0, 1)));
        ar_brush_num1.setImageResource(fristNum);
        if (mGameTime >= 100) {

            ar_brush_num3.setVisibility(View.VISIBLE);
            ar_brush_num2.setVisibility(View.VISIBLE);
            int secondNum = getGameNum.getPhothOneNum(Integer
                    .parseInt(getgameTime.substring(1, 2)));
            int lastNum = getGameNum.getPhothOneNum(Integer
                    .parseInt(getgameTime.substring(2, 3)));
            ar_brush_num3.setImageResource(lastNum);
            ar_brush_num2.setImageResource(secondNum);
        } else if ((mGameTime >= 10) && (mGameTime < 100)) {
            int secondNum = getGameNum.getPhothOneNum(Integer
                    .parseInt(getgameTime.substring(1, 2)));
            ar_brush_num2.setImageResource(secondNum);
            ar_brush_num2.setVisibility(View.VISIBLE);
            ar_brush_num3.setVisibility(View.GONE);
        } else {
            ar_brush_num2.setVisibility(View.GONE);
            ar_brush_num3.setVisibility(View.GONE);
        }
    }

    /*
     * 停止定时器
     */
    private void stopTimer() {
        // Cancels and nulls all three timers and tasks, so it is safe to call from the end branch
        // and again from back().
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
        if (changeIgTimer != null) {
            changeIgTimer.cancel();
            changeIgTimer.purge();
            changeIgTimer = null;
        }
        if (changeTask != null) {
            changeTask.cancel();
            changeTask = null;
        }
        if (thirdTimer != null) {
            thirdTimer.cancel();
            thirdTimer.purge();
            thirdTimer = null;
        }
        if (threeTask != null) {
            threeTask.cancel();
            threeTask = null;
        }
    }

    /**
     * Frame step counter for changePic, from 0 up; it is never reset, so a game runs once per
     * instance.
     */
    private int index = 0;

    private void doProgress(int value) {

        // Sets the digits shown; value is the remaining seconds.
        setNum(value);
    }

    /**
     * Same exit as the back button; MyExitRunnable calls this after the end dialog delay.
     */
    private void exitAr() {
        back();
        Destroy();
    }

    /**
     * 电视柜自动上的动画
     */
    public void trackTranslate() {
        // Slides the track image in from the right screen edge while moving it down from a raised
        // offset to its layout height over one second. On a tablet it ends at its layout spot; on
        // a phone it ends at half the width minus the converted 185, measured from that spot.
        // fillAfter false returns it to its layout spot at the end.
        int width = ScreenUtils.getScreenWidth(getApplicationContext());
        if (CheckIsPad.isTablet(getApplicationContext())) {
            translateAnimation = new TranslateAnimation(width, 0f, UtilTools.dip2px(this, -50f), 0f);
        } else {
            translateAnimation = new TranslateAnimation(width, width / 2 - UtilTools.dip2px(this, 185f), UtilTools.dip2px(this, -50f), 0f);
        }
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(false);
        track_ig.setAnimation(translateAnimation);

    }

    /**
     * 牙刷自动上的动画
     */
    private void penTranslate() {
        // Posted on the handler so back() can remove it if the screen closes within the first 1.5
        // s.
        myPenRunnable = new MyPenRunnable(this);
        handler.postDelayed(myPenRunnable, 1500);
    }

    /**
     * 喷射火焰的坐标 设置 平板罗西
     */
    private void ipadRosieAnima(int index) {
        // Tablet pen positions for the rosie pair, per frame step; steps 1 to 7 have their own
        // values and any other index, in practice step 8, falls to the last branch.
        int startx = 0;
        int endx = 0;
        int starty = 0;
        int endy = 0;
        if (index == 1) {
            startx = getDxTo(130);
            endx = getDxTo(130);
            starty = getDxTo(370);
            endy = getDxTo(470);
        } else if (index == 2) {
            startx = getDxTo(250);
            endx = getDxTo(250);
            starty = getDxTo(140);
            endy = getDxTo(210);
        } else if (index == 3) {
            startx = getDxTo(330);
            endx = getDxTo(330);
            starty = getDxTo(140);
            endy = getDxTo(210);
        } else if (index == 4) {
            startx = getDxTo(300);
            endx = getDxTo(300);
            starty = getDxTo(370);
            endy = getDxTo(450);
        } else if (index == 5) {
            startx = getDxTo(300);
            endx = getDxTo(300);
            starty = getDxTo(300);
            endy = getDxTo(400);
        } else if (index == 6) {
            startx = getDxTo(380);
            endx = getDxTo(380);
            starty = getDxTo(330);
            endy = getDxTo(400);
        } else if (index == 7) {
            startx = getDxTo(380);
            endx = getDxTo(380);
            starty = getDxTo(400);
            endy = getDxTo(460);
        } else {
            startx = getDxTo(380);
            endx = getDxTo(380);
            starty = getDxTo(430);
            endy = getDxTo(500);
        }
        penAnima(startx, endx, starty, endy);
    }

    /**
     * 喷射火焰的坐标 设置 平板 托马斯
     */
    private void ipadThomasAnima(int index) {
        // Tablet positions for the THMOAS pair; step 8 takes the final branch, as in the other
        // tablet methods.
        int startx = 0;
        int endx = 0;
        int starty = 0;
        int endy = 0;
        if (index == 1) {
            startx = getDxTo(250);
            endx = getDxTo(250);
            starty = getDxTo(140);
            endy = getDxTo(210);
        } else if (index == 2) {
            startx = getDxTo(330);
            endx = getDxTo(330);
            starty = getDxTo(140);
            endy = getDxTo(210);
        } else if (index == 3) {
            startx = getDxTo(350);
            endx = getDxTo(350);
            starty = getDxTo(220);
            endy = getDxTo(320);
        } else if (index == 4) {
            startx = getDxTo(400);
            endx = getDxTo(400);
            starty = getDxTo(220);
            endy = getDxTo(320);
        } else if (index == 5) {
            startx = getDxTo(300);
            endx = getDxTo(300);
            starty = getDxTo(300);
            endy = getDxTo(400);
        } else if (index == 6) {
            startx = getDxTo(130);
            endx = getDxTo(130);
            starty = getDxTo(370);
            endy = getDxTo(470);
        } else if (index == 7) {
            startx = getDxTo(380);
            endx = getDxTo(380);
            starty = getDxTo(400);
            endy = getDxTo(460);
        } else {
            startx = getDxTo(380);
            endx = getDxTo(380);
            starty = getDxTo(430);
            endy = getDxTo(500);
        }
        penAnima(startx, endx, starty, endy);
    }

    /**
     * 喷射火焰的坐标 设置 平板詹姆斯
     */
    private void ipadJamseAnima(int index) {
        // Tablet positions for the JAMES pair; steps 6 to 8 match the other character methods'
        // ending spots.
        int startx = 0;
        int endx = 0;
        int starty = 0;
        int endy = 0;
        if (index == 1) {
            startx = getDxTo(285);
            endx = getDxTo(285);
            starty = getDxTo(120);
            endy = getDxTo(180);
        } else if (index == 2) {
            startx = getDxTo(350);
            endx = getDxTo(350);
            starty = getDxTo(220);
            endy = getDxTo(320);
        } else if (index == 3) {
            startx = getDxTo(400);
            endx = getDxTo(400);
            starty = getDxTo(220);
            endy = getDxTo(320);
        } else if (index == 4) {
            startx = getDxTo(430);
            endx = getDxTo(430);
            starty = getDxTo(220);
            endy = getDxTo(320);
        } else if (index == 5) {
            startx = getDxTo(350);
            endx = getDxTo(350);
            starty = getDxTo(350);
            endy = getDxTo(430);
        } else if (index == 6) {
            startx = getDxTo(130);
            endx = getDxTo(130);
            starty = getDxTo(370);
            endy = getDxTo(470);
        } else if (index == 7) {
            startx = getDxTo(380);
            endx = getDxTo(380);
            starty = getDxTo(400);
            endy = getDxTo(460);
        } else {
            startx = getDxTo(380);
            endx = getDxTo(380);
            starty = getDxTo(430);
            endy = getDxTo(500);
        }
        penAnima(startx, endx, starty, endy);
    }

    /**
     * 喷射火焰的坐标 设置 平板peryce
     */
    private void ipadPerceAnima(int index) {
        // Tablet positions for the PERCY pair.
        int startx = 0;
        int endx = 0;
        int starty = 0;
        int endy = 0;
        if (index == 1) {
            startx = getDxTo(250);
            endx = getDxTo(250);
            starty = getDxTo(140);
            endy = getDxTo(210);
        } else if (index == 2) {
            startx = getDxTo(280);
            endx = getDxTo(280);
            starty = getDxTo(140);
            endy = getDxTo(300);
        } else if (index == 3) {
            startx = getDxTo(400);
            endx = getDxTo(400);
            starty = getDxTo(220);
            endy = getDxTo(320);
        } else if (index == 4) {
            startx = getDxTo(350);
            endx = getDxTo(350);
            starty = getDxTo(220);
            endy = getDxTo(320);
        } else if (index == 5) {
            startx = getDxTo(130);
            endx = getDxTo(130);
            starty = getDxTo(370);
            endy = getDxTo(470);
        } else if (index == 6) {
            startx = getDxTo(380);
            endx = getDxTo(380);
            starty = getDxTo(350);
            endy = getDxTo(420);
        } else if (index == 7) {
            startx = getDxTo(380);
            endx = getDxTo(380);
            starty = getDxTo(400);
            endy = getDxTo(460);
        } else {
            startx = getDxTo(380);
            endx = getDxTo(380);
            starty = getDxTo(430);
            endy = getDxTo(500);
        }
        penAnima(startx, endx, starty, endy);
    }

    /**
     * 喷射火焰的坐标 设置 平板
     */
    private void ipadFruitAnima(int index) {
        // Tablet positions for FRUIT; every branch keeps start and end X equal, so the pen still
        // moves only vertically.
        int startx = 0;
        int endx = 0;
        int starty = 0;
        int endy = 0;
        if (index == 1) {
            startx = getDxTo(120);
            endx = getDxTo(120);
            starty = getDxTo(250);
            endy = getDxTo(330);
        } else if (index == 2) {
            startx = getDxTo(120);
            endx = getDxTo(120);
            starty = getDxTo(260);
            endy = getDxTo(340);
        } else if (index == 3) {
            startx = getDxTo(130);
            endx = getDxTo(130);
            starty = getDxTo(180);
            endy = getDxTo(250);
        } else if (index == 4) {
            startx = getDxTo(200);
            endx = getDxTo(200);
            starty = getDxTo(180);
            endy = getDxTo(250);
        } else if (index == 5) {
            startx = getDxTo(260);
            endx = getDxTo(260);
            starty = getDxTo(260);
            endy = getDxTo(350);
        } else if (index == 6) {
            startx = getDxTo(250);
            endx = getDxTo(250);
            starty = getDxTo(350);
            endy = getDxTo(430);
        } else if (index == 7) {
            startx = getDxTo(310);
            endx = getDxTo(310);
            starty = getDxTo(350);
            endy = getDxTo(430);
        } else {
            startx = getDxTo(380);
            endx = getDxTo(380);
            starty = getDxTo(270);
            endy = getDxTo(350);
        }
        penAnima(startx, endx, starty, endy);
    }

    /**
     * 停止音乐
     */
    private void stop() {
        // With isback false the player is stopped, released and nulled, so startMusic must build a
        // new one; with isback true it is only stopped, and back() releases it afterwards.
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
    /**
     * 播放音乐
     */
    private void startMusic() {
        // Releases any old player first, then builds a new one for the target's music and loops it
        // until stop() or back().
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayer == null) {
            if (myName.equals(THMOAS) || myName.equals(THMOAS2) || myName.equals(ROSIE) || myName.equals(ROSIE2)
                    || myName.equals(JAMES) || myName.equals(JAMES2) || myName.equals(PERCY) || myName.equals(PERCY2)) {
                mPlayer = MediaPlayer.create(getApplicationContext(),
                        R.raw.ar_brush_bgm);
            } else if (myName.equals(FRUIT)) {
                mPlayer = MediaPlayer.create(getApplicationContext(),
                        R.raw.ar_brush_fruit_bgm);
            }
            mPlayer.setLooping(true);
            mPlayer.start();
        }

    }

    /* Activity */

    @Override
    protected void onDestroy() {
        // The native side is released and back() clears timers, players and callbacks even when
        // the system destroys the activity without an explicit exit.
        super.onDestroy();
        nativeDestory();
        back();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes EasyAR on every return to the foreground; the matching pause is in onStop.
        EasyAR.onResume();
    }

    @Override
    protected void onPause() {
        // No pause work is done here; EasyAR pausing and music stopping wait for onStop.
        super.onPause();
    }

    /**
     * 跳转回来后 显示
     */
    @Override
    protected void onRestart() {
        // Clears the mute on the end sound and restarts the background loop only if a game is
        // running and has not ended.
        super.onRestart();
        isNeddShow = true;
        if (isTimeOut == false && isAction) {
            startMusic();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.I("onstop");
        // Leaving the foreground pauses EasyAR; if music was playing it is stopped and the end
        // sound is muted until onRestart.
        EasyAR.onPause();
        if (mPlayer != null && mPlayer.isPlaying()) {
            stop();
            isNeddShow = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The back view is the only one handled; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.ar_brush_back:
                back();
                Destroy();
                break;

            default:
                break;
        }
    }

    /**
     * 退出销毁所过的东西
     */
    private void back() {
        // Marks the session as ended, so onRestart will not restart music and stop() only stops
        // the player; the player is then released explicitly below.
        isTimeOut = true;
        isback = true;
        stopTimer();
        stop();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayer2 != null) {
            mPlayer2.release();
            mPlayer2 = null;
        }
        // A null token removes every pending message and runnable, including the pen post and the
        // delayed exit.
        handler.removeCallbacksAndMessages(null);
        // Cancels any animations still running so none outlive the screen.
        if (translateAnimation != null) {
            translateAnimation.cancel();
        }
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
        }
        if (penTranslateAnimation != null) {
            penTranslateAnimation.cancel();
        }
    }
}
