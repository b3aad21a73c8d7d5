/*
 * Keeps a background service in the foreground, with an empty overlay window and a receiver that
 * opens the app. onCreate sets up the foreground state and registers for boot-completed and
 * push-notification-received broadcasts, and onStartCommand adds the empty view as a phone-type
 * window once. From Jelly Bean MR2 on, the foreground state is reached by binding AssistService
 * and finishing in the connection callback. When a broadcast arrives and no task of the app's
 * package is found, the receiver opens the main or the login screen. onDestroy unregisters the
 * receiver, removes the window and starts the service again.
 */
package com.alvonia.thomastoothbrush.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import cn.jpush.android.api.JPushInterface;

import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.operation.LoginsActivity;
import com.alvonia.thomastoothbrush.pushs.AssistService;

import java.util.List;

/**
 * 悬浮窗服务
 */
public class ViewService extends Service {

    /**
     * The window manager and its layout parameters are filled in on the first start command.
     * ballView is an empty View that gets added as its own window.
     */
    WindowManager wm = null;
    WindowManager.LayoutParams ballWmParams = null;
    private View ballView;

    /**
     * Created only on the newer-platform path of setForeground, reused if still set, and cleared
     * to null once AssistService has connected.
     */
    private AssistServiceConnection mConnection;

    public class LocalBinder extends Binder {
        public ViewService getService() {
            return ViewService.this;
        }
    }

    /**
     * Lets a client bound in the same process reach this instance through getService.
     */
    private final IBinder mIBinder = new LocalBinder();
    @Override
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.I("一个像素服务启动");
        // Foreground setup comes before the receiver is registered, but on newer platforms it
        // completes later, asynchronously, in AssistServiceConnection.
        setForeground();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        mFilter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        // Registered here and unregistered in onDestroy, so each service instance keeps the pair
        // balanced.
        this.registerReceiver(mReceiver, mFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An empty view is made and added as a separate window on the first start command only.
        if (ballView == null) {
            ballView = new View(this);
            createView();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void createView() {
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        ballWmParams = new WindowManager.LayoutParams();
        // 设置type，电话型窗口，一般都在应用程序窗口之上.
        ballWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // 设置效果为背景透明.
        ballWmParams.format = PixelFormat.RGBA_8888;
        // 设置flags.不可聚焦及不可使用按钮对悬浮窗进行操控.
        ballWmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗口至左上角
        ballWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值
        ballWmParams.x = 0;
        ballWmParams.y = 0;
        // 设置悬浮窗口长宽数据
        ballWmParams.width = LayoutParams.WRAP_CONTENT;
        ballWmParams.height = LayoutParams.WRAP_CONTENT;
        // onDestroy removes this same view through wm, so both fields must stay set once the
        // window is added.
        wm.addView(ballView, ballWmParams);
    }

    public void setForeground() {
        // Below Jelly Bean MR2 the notification is posted directly. From that level on,
        // startForeground waits for the AssistService binding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(PID, getNotification());
        } else {
            if (mConnection == null) {
                mConnection = new AssistServiceConnection();
            }
            // BIND_AUTO_CREATE creates AssistService if it is not running. The rest of the setup
            // runs in onServiceConnected.
            bindService(new Intent(this, AssistService.class), mConnection, Service.BIND_AUTO_CREATE);
        }

    }

    //创建通知
    private Notification getNotification() {
        Notification notification = new Notification();
        Intent notificationIntent = new Intent(this, ViewService.class);
        // Tapping the notification sends a new start command to this service, where the non-null
        // ballView keeps createView from running a second time.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                notificationIntent, 0);
        notification.setLatestEventInfo(this, "My title", "My content", pendingIntent);
        return notification;

    }

    private boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 100 running tasks. The app counts as running if any task's top or base
        // activity belongs to the package below.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        boolean isAppRunning = false;
        String MY_PKG_NAME = "com.alvonia.thomastoothbrush";
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
                // find it, break
                break;
            }
        }
        return isAppRunning;
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction().toString();

            // Both actions lead to the same check, and the app's screens open only when no task of
            // the package is found.
            if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED)) {
                if (!isAppRunning(context)){
                    // The login flag picks the target: the main screen when logged in, otherwise
                    // the login screen. NEW_TASK is needed because the start comes from a receiver
                    // context, not an activity.
                    if (Thomaslication.isLogin) {
                        Intent StartIntent = new Intent(context, ThomasActivity.class);
                        StartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(StartIntent);
                    }else{
                        Intent StartIntent = new Intent(context, LoginsActivity.class);
                        StartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(StartIntent);
                    }
                }
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (ballView != null) {
            wm.removeView(ballView);
        }
        // A fresh start after teardown makes a new instance run onCreate and onStartCommand. That
        // re-registers the receiver and re-adds the view.
        Intent intent = new Intent(this,ViewService.class);
        startService(intent);
    }
    private class AssistServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Service boundAssistService = ((AssistService.LocalBinder) service).getService();
            // Both services go foreground with the same id and the same notification content. Then
            // AssistService leaves the foreground state and removes its notification, and the
            // binding is dropped.
            ViewService.this.startForeground(PID, getNotification());
            boundAssistService.startForeground(PID, getNotification());
            boundAssistService.stopForeground(true);
            unbindService(mConnection);
            // Clearing the field lets a later setForeground call create a new connection.
            mConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * The process id is reused as the notification id for every startForeground call in this
     * class.
     */
    private final int PID = android.os.Process.myPid();
}
