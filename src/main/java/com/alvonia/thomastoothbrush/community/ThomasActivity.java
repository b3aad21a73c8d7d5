/*
 * Runs the app's main screen after login: four bottom tabs switch between fragments kept under
 * string tags ("3" mall, "4" calendar, "5" brushing settings, "6" discover), and addFragment hides
 * the previous tag before showing or adding the next. The device list in the static list is
 * refreshed by the TM_GETALLINFO_INDEX request: its background work runs in threadRun, its result
 * lands in responseSuccessWork, and that method picks the selected index seleBrush and writes the
 * chosen device to preferences through setDevice. A BroadcastReceiver registered in onCreate and
 * unregistered in onDestroy handles named actions such as another login on the same account,
 * device added or removed, and tab jumps. The public static fields DeviceType, FRAGMENT and
 * seleBrush hold state beyond any single instance, and clearSystem resets them on logout.
 */
package com.alvonia.thomastoothbrush.community;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.AddPopWindow;
import com.alvonia.thomastoothbrush.Tool.BitmapTool;
import com.alvonia.thomastoothbrush.Tool.CheckIsPad;
import com.alvonia.thomastoothbrush.Tool.DialogUtils;
import com.alvonia.thomastoothbrush.Tool.FlymeUtils;
import com.alvonia.thomastoothbrush.Tool.LoadingAlertDialog;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.Tool.MIUIUtils;
import com.alvonia.thomastoothbrush.account.AboutActivity;
import com.alvonia.thomastoothbrush.account.AcountSetActivity;
import com.alvonia.thomastoothbrush.account.MyInfoActivity;
import com.alvonia.thomastoothbrush.account.UserManualActivity;
import com.alvonia.thomastoothbrush.adapter.DeviceAdapter;
import com.alvonia.thomastoothbrush.adapter.MainDeviceAdapter;
import com.alvonia.thomastoothbrush.calendar.BrushInfoActivity;
import com.alvonia.thomastoothbrush.calendar.CalendarFragment;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.database.DatabaseOperation;
import com.alvonia.thomastoothbrush.database.ThomasDatabase;
import com.alvonia.thomastoothbrush.discover.BrushTechnologyFragment;
import com.alvonia.thomastoothbrush.entitys.DeviceEntity;
import com.alvonia.thomastoothbrush.entitys.UpdateVersion;
import com.alvonia.thomastoothbrush.filetools.UtilTools;
import com.alvonia.thomastoothbrush.gameset.SetFragment;
import com.alvonia.thomastoothbrush.gameset.ToothInfoActivity;
import com.alvonia.thomastoothbrush.mall.MallFragment;
import com.alvonia.thomastoothbrush.operation.BoothBrushAddActivity;
import com.alvonia.thomastoothbrush.operation.LoginsActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.prompt.AlertDialog;
import com.alvonia.thomastoothbrush.prompt.PromptMessage;
import com.alvonia.thomastoothbrush.rewrite.AnimationListview;
import com.alvonia.thomastoothbrush.rewrite.CircleImageView;
import com.alvonia.thomastoothbrush.rewrite.SlidingMenu;
import com.alvonia.thomastoothbrush.rewrite.UpdateDialog;
import com.alvonia.thomastoothbrush.services.UpdateService;
import com.alvonia.thomastoothbrush.superclass.BaseWorkFragment;
import com.alvonia.thomastoothbrush.superclass.WorkFragmentActivity;
import com.alvonia.thomastoothbrush.uploading.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 1.三个页面的逻辑
 * 2.界面的切换操作
 * 3.页面的点击事件
 */
public class ThomasActivity extends WorkFragmentActivity implements OnClickListener {
    private final static String TAG = "Thomas/ThomasActivity";
    /**
     * Extra key for the "towatchsorshop" broadcast; the receiver reads the same literal "fromtag"
     * directly.
     */
    public static final String FROMTAG = "fromtag";
    /**
     * Either 1 or 2 here. onDeviceChange picks the tab labels from it, a device selection or a
     * forced device change sets it to 2, clearSystem resets it to 1, and initBaseView restores the
     * checked row only when it is 2.
     */
    public static int DeviceType = 1;
    /**
     * Tag of the tab last chosen through this class. The device-switch dropdown and the
     * "changedevice" broadcast only act while it is "0" or "4", and onActivityResult uses "4" to
     * decide which tab to re-click.
     */
    public static String FRAGMENT = "0";
    /**
     * Tag of the fragment committed most recently by addFragment. It is null until the first
     * switch, is used to hide the outgoing fragment, and receives forwarded activity results.
     */
    public String currentTag = null;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the very first press always counts as outside the 2000 ms window.
     */
    private long exitTim = 0;
    public static final int TITASHOP = 1;
    /**
     * Fragment instances created once in initBaseView and handed to the fragment manager by
     * createFragment under their tags.
     */
    private BaseWorkFragment MallFragment, watchsFragment;
    private BaseWorkFragment SetFragment;
    private BaseWorkFragment DiscoverFragment;
    private BaseWorkFragment CalendarFragment;
    private RadioGroup radioGroup;
    private RadioButton thomas_wacth, thomas_loction, thomas_discover;
    private RadioButton thomas_account;
    private LinearLayout line_left, line_fa, line_menu;
    private TextView tex_fa;
    private ImageView img_fa;
    private ImageView img_icon;
    private ImageView title_right_tx;
    private LinearLayout acbut;
    private TextView user_nickname;
    private CircleImageView head_image;
    private LinearLayout rel_set;
    private LinearLayout rel_guide;
    private LinearLayout baby_data;
    private LinearLayout line_myinfo;
    private RelativeLayout rel_intercept;
    private SlidingMenu mMenu;
    private AnimationListview listView_main;
    private MainDeviceAdapter deviceAdapter2;
    private DeviceAdapter deviceAdapter;
    /**
     * Set to false while handling a device-list response if the stored toothId is still present,
     * and reset to true at the end of that handler, so each response starts by assuming the
     * selection changed.
     */
    private Boolean isChange = true;
    /**
     * Arrow shown while the title dropdown list is open; tapping it closes the list.
     */
    private ImageView home_up;
    private RelativeLayout main_title;
    private TextView main_top;

    /**
     * Index into list of the device in use; responseSuccessWork, the device click handler and
     * delete handling keep it in range of the refreshed list.
     */
    public static int seleBrush = 0;

    /**
     * 4个图标的大小
     **/
    private int icon_size = 80;
    /**
     * View ids given with setId to the help-overlay ImageViews built in code so onClick can route
     * their taps; the plain names serve setHelpView and the names ending in 2 serve
     * setCalendarView.
     */
    public final static int ID_ALARM = 123465603;
    public final static int ID_ALARM2 = 223465603;
    public final static int ID_GROUP = 123465605;
    public final static int ID_GROUP2 = 223465605;
    public final static int ID_ALARMSET = 123465604;
    public final static int ID_ALARMSET2 = 223465604;
    public final static int ID_GROUPSET = 123465606;
    public final static int ID_GROUPSET2 = 223465606;
    public final static int ID_NUM = 123465601;
    public final static int ID_NUM2 = 223465601;
    public final static int ID_NUMSET = 123465602;
    public final static int ID_NUMSET2 = 223465602;
    public final static int ID_KONW = 123465607;
    public final static int ID_KONW2 = 223465607;
    public final static int ID_SKIP = 123465608;
    public final static int ID_SKIP2 = 223465608;
    /**
     * Overlay views created in setHelpView; saveHelp drops these references once the overlay is
     * dismissed.
     */
    private ImageView help_num, help_numset, tex_skip;
    private ImageView help_num2, help_numset2, tex_skip2;
    private RelativeLayout help_rel, help_rel2;
    /**
     * Dialog built from wd_add_layout that holds the second device list and a title line that the
     * popup actions rewrite for switch, add or delete.
     */
    private Dialog mChangeWindow;// pop窗口
    /**
     * Device list shared by both adapters. It is cleared and refilled in place rather than
     * replaced, so the adapters keep pointing at the same object and only need
     * notifyDataSetChanged.
     */
    public static List<DeviceEntity> list = new ArrayList<DeviceEntity>();
    public static List<DeviceEntity> list_watch = new ArrayList<DeviceEntity>();
    DatabaseOperation databaseOperation;
    ThomasDatabase thomasDatabase;
    /**
     * Created lazily in showAddDialog and only dismissed during delete handling, so it may still
     * be null there.
     */
    private LoadingAlertDialog mRequestDialog;
    /**
     * Set in onServiceConnected after the update service is bound.
     */
    private UpdateService.DownloadBinder binder;
    /**
     * Recreated on each showAddDialog call; the pop_* cases in onClick dismiss the latest
     * instance.
     */
    private AddPopWindow popWindow;
    /**
     * Footer row of the dialog list; because it sits after the devices, a click at position
     * list.size() means "add device".
     */
    private View addFooterView;

    /**
     * 清除系统登录信息
     */
    public void clearSystem() {
        // Reads the stored login name and rewrites the "login" preferences with that name and an
        // empty password, so the name survives logout while the password does not.
        SharedPreferences settings = getSharedPreferences("login", Context.MODE_PRIVATE);
        LogUtils.I("清除内存存储" + settings.getString("name", ""));
        saveUserName(settings.getString("name", ""), "");
        // editor_user and editor_device come from the superclass; both are cleared and committed
        // so the stored user and device data are gone before the next login.
        editor_user.clear();
        editor_device.clear();
        editor_user.commit();
        editor_device.commit();
        // Sets an empty push alias so pushes addressed to the old user alias stop; the callback
        // only logs the result code and message.
        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                LogUtils.I("设置清空推送别名==-====" + i);
                LogUtils.I("设置清空推送别名==-====s" + s);
            }
        });

        // Resets the statics to their initial values so a later login starts with no device chosen
        // and the first index selected.
        DeviceType = 1;
        FRAGMENT = "0";
        seleBrush = 0;
    }

    /**
     * Writes to the header title view, which initBaseView binds, so it must not run before that.
     */
    public void setTitle(String title) {
        tex_fa.setText(title);
    }

    /**
     * commit writes synchronously, so the values are on disk before clearSystem goes on to clear
     * the other editors.
     */
    public void saveUserName(String name, String pass) {
        SharedPreferences settings = getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("name", name);
        editor.putString("pass", pass);
        editor.commit();
    }

    /**
     * Static so callers can store the value with any Context, without an instance of this
     * activity.
     */
    public static void saveShareData(Context context, String share) {
        SharedPreferences settings = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("share", share);
        editor.commit();
    }

    /**
     * 广播接收
     */
    private BroadcastReceiver mreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "tohomes" is a separate if, not part of the chain below, so that action also runs
            // through the else-if chain, which has no branch for it.
            if (intent.getAction().equals("tohomes")) {
                MonitorActivity(ThomasActivity.class);
            }
            // Only logs and calls clearSystem; it does not navigate away.
            if (intent.getAction().equals("clears")) {//清空父类的信息
                LogUtils.I("清空信息");
                clearSystem();
            } else if (intent.getAction().equals("userlogoffss")) {//其他设备登录此账号，被下线
                // Logs whether another app is in front, then shows the non-cancelable
                // forced-logout dialog either way.
                LogUtils.I("接收到下线通知,是否后台" + isApplicationBroughtToBackground(ThomasActivity.this));
                outLog(context);
            } else if (intent.getAction().equals("no_networks") || intent.getAction().equals("networks")) {
                //网络变化不做处理
            } else if (intent.getAction().equals("devadds")) {
                // Re-queries the devices only when a user id is stored; an empty id means nobody
                // is logged in.
                Log.i(TAG, "watch接收到广播");
                String uid = sp_user.getString("user_id", "");
                if (!uid.equals(""))
                    sendRequest(true, RequestNumber.TM_GETALLINFO_INDEX, uid);//重新查询设备
            } else if (intent.getAction().equals("devrecs")) {
                // Same re-query as "devadds"; the response handler then keeps or resets the
                // selection depending on whether the stored toothId is still in the list.
                Log.i(TAG, "退出家庭圈的广播");
                String uid = sp_user.getString("user_id", "");
                if (!uid.equals(""))
                    sendRequest(true, RequestNumber.TM_GETALLINFO_INDEX, uid);//重新查询设备
            } else if (intent.getAction().equals("addbooths")) {
                // Schedules a calendar refresh 500 ms later and forces the settings tab at once.
                updataFraDate();
                initFragmentLoction();
            } else if (intent.getAction().equals("tobrushs")) {
                // Shows a reminder dialog whose single button only closes it.
                LogUtils.I("收到提示刷牙的通知");
                new AlertDialog(context).builder().setTitle(ThomasActivity.this.getResources().getString(R.string.promt)).setMsg(ThomasActivity.this.getResources().getString(R.string.brush_tips))
                        .setNegativeButton(ThomasActivity.this.getResources().getString(R.string.confirm), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else if (intent.getAction().equals("towatchsorshop")) {
                LogUtils.I("收到跳转通知");
                // A value of "brush" checks the calendar tab and any other non-empty value checks
                // the mall tab; setChecked triggers RadioChangeListener, which does the actual
                // fragment switch.
                String from = intent.getStringExtra("fromtag");
                if (!from.equals("")) {
                    if (from.equals("brush")) {
                        thomas_wacth.setChecked(true);
                    } else {
                        thomas_account.setChecked(true);
                    }
                }
            } else if (intent.getAction().equals("changedevice")) {
                // With no devices a dialog is shown; otherwise the list is re-queried and the
                // switch dialog opened, but only while the calendar tab ("4") or tag "0" is
                // current.
                if (list.size() == 0) {
                    new AlertDialog(ThomasActivity.this.getActivity()).builder().setTitle(ThomasActivity.this.getString(R.string.promt))
                            .setMsg(ThomasActivity.this.getString(R.string.no_watch_binded))
                            .setNegativeButton(ThomasActivity.this.getString(R.string.cancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else {
                    if (ThomasActivity.FRAGMENT.equals("0") || ThomasActivity.FRAGMENT.equals("4")) {
                        String uid = sp_user.getString("user_id", "");
                        sendRequest(true, RequestNumber.TM_GETALLINFO_INDEX, uid);
                        mChangeWindow.show();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the receiver is registered here and unregistered in onDestroy, and the
        // login flag set here is cleared there.
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Thomaslication.isLogin = true;
        registReceiver();
        // The version check is posted 2000 ms after creation on the main looper instead of being
        // sent straight away.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Parameters are the app version name and the literal "android"; threadRun reads
                // them back as params[0] and params[1].
                sendRequest(true, RequestNumber.TM_UPDATEVC_INDEX, getVersionName(ThomasActivity.this), "android");
            }
        }, 2000);
    }

    /**
     * Some actions registered here, such as "userclicklogoffss", "devupdates" and "devchanges",
     * have no branch in the receiver; "devchanges" is also the action this activity itself sends
     * after a device switch.
     */
    public void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("userlogoffss");
        filter.addAction("tohomes");
        filter.addAction("changedevice");
        filter.addAction("userclicklogoffss");
        filter.addAction("no_networks");
        filter.addAction("networks");
        filter.addAction("devupdates");
        filter.addAction("devadds");
        filter.addAction("devrecs");
        filter.addAction("devchanges");
        filter.addAction("tobrushs");
        filter.addAction("addbooths");
        filter.addAction("clears");
        filter.addAction("towatchsorshop");
        // Registered on getActivity(); onDestroy must unregister the same receiver object.
        getActivity().registerReceiver(mreceiver, filter);
    }

    /**
     * 请求成功执行的方法，根据index处理返回结果
     */
    @SuppressWarnings("unchecked")
    @Override
    public void responseSuccessWork(Object result, int index, Object[] object) {
        // Dispatches on the request index that sendRequest was given, matching the branches in
        // threadRun.
        super.responseSuccessWork(result, index, object);
        if (index == RequestNumber.TM_UPDATEVC_INDEX) {
            UpdateVersion updateVersion = (UpdateVersion) result;
            // A flag of "1" triggers the update dialog; any other flag does nothing.
            if (updateVersion.getFlag().equals("1")) {
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.update_content));
                sb.append("\n");
                // The description is split on ';' and each part goes on its own line, e.g. "fix
                // A;fix B" becomes the heading, then "fix A", then "fix B", each followed by a
                // newline.
                String[] update = updateVersion.getDescription().split(";");
                if (update != null && update.length > 0) {
                    for (int i = 0; i < update.length; i++) {
                        sb.append(update[i]);
                        sb.append("\n");
                    }
                }
                String version = getString(R.string.update_last_version) + updateVersion.getAppVer(), size = getString(R.string.new_version_size) + updateVersion.getPackageSize(), content = sb.toString();

                // UpdateService.apkUrl is static and is set before the service starts, so the
                // download picks up the URL from this response when one is present.
                if (updateVersion.getDownloadUrl() != null)
                    UpdateService.apkUrl = updateVersion.getDownloadUrl();

                // Tapping confirm both starts and binds UpdateService; the download begins only in
                // onServiceConnected, when binder.start() runs.
                new UpdateDialog(ThomasActivity.this, content, size, version, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(ThomasActivity.this, UpdateService.class);
                        startService(it);
                        bindService(it, conn, Context.BIND_AUTO_CREATE);
                    }
                }).show();
            }
        } else if (index == RequestNumber.TM_GETALLINFO_INDEX) {
            // Cleared and refilled in place so both adapters, which hold this same list, show the
            // new devices.
            list.clear();
            List<DeviceEntity> list_tmp = (List<DeviceEntity>) result;
            //存储焦点对应的id
            String toothId = sp_device.getString("toothId", "");
            for (int i = 0; i < list_tmp.size(); i++) {
                list.add(list_tmp.get(i));
            }
            //比较默认焦点的id是否在上一个集合中，之前没有，就变成新设备，刷新；有，不变
            for (int i = 0; i < list_tmp.size(); i++) {
                if (toothId.equals(list_tmp.get(i).getToothId())) {//老设备无改变
                    seleBrush = i;
                    if (toothId.equals(""))//无默认
                        seleBrush = 0;
                    isChange = false;
                    break;
                }
                LogUtils.I("toothId=" + toothId + "list_tmp.get(i).getToothId()=" + list_tmp.get(i).getToothId());
            }
            // Runs when the stored device is absent, including the first load after clearSystem.
            if (isChange) {//有新增设备，默认焦点0
                LogUtils.I("设备改变了");
                // An empty list logs the user out to the login screen and returns before
                // list.get(0) would be reached.
                if (list.size() <= 0) {
                    clearSystem();
                    MonitorActivity(LoginsActivity.class);
                    this.Destroy();
                    return;
                }
                // Falls back to the first device, marks the device type as chosen and forces the
                // settings tab.
                this.setDevice(list.get(0));
                seleBrush = 0;
                DeviceType = 2;
                FRAGMENT = "5";
                initFragmentLoction();
                setTitle(getString(R.string.thomas_set));
            }

            LogUtils.I("list=" + list.size());
            LogUtils.I("seleBrush=" + seleBrush);
            // Persists the selected device, refreshes the calendar after 500 ms and moves the
            // dropdown check to seleBrush; isChange is restored for the next response.
            this.setDevice(list.get(seleBrush));
            updataFraDate();
            deviceAdapter.setCheckPosition(seleBrush);
            deviceAdapter.notifyDataSetChanged();
            deviceAdapter2.notifyDataSetChanged();
            isChange = true;
        } else if (index == RequestNumber.TM_TOOTH_DELETE_CODE) {
            //设备删除，抛到增加页
            if (list.size() == 1) {
                // Deleting the only device closes all tracked activities and opens the add-device
                // screen.
                MyActivityManager mam = MyActivityManager.getInstance();
                mam.finishAllActivity();
                MonitorActivity(BoothBrushAddActivity.class);
                this.Destroy();
            } else {
                // With devices left, the loading dialog is closed, the screens refresh, seleBrush
                // drops to 0 and the list is re-queried; the response then picks the index again
                // from the stored toothId.
                if (mRequestDialog != null)
                    mRequestDialog.dismiss();
                updataFraDate();
                initFragmentLoction();
                if (mRequestDialog != null)
                    if (mRequestDialog.isShowing()) {
                        mRequestDialog.dismiss();
                    }
                seleBrush = 0;
                String uid = sp_user.getString("user_id", "");
                if (!uid.equals(""))
                    sendRequest(true, RequestNumber.TM_GETALLINFO_INDEX, uid);//重新查询设备
            }
            // Runs in both branches, so the switch/delete dialog always closes after a successful
            // delete.
            mChangeWindow.dismiss();

        }
    }

    /**
     * Waits 500 ms and then refreshes the calendar fragment (tag "4") with seleBrush, but only if
     * it is found and added. commitAllowingStateLoss runs asynchronously, so a fragment committed
     * just before would not yet be findable by tag.
     */
    private void updataFraDate() {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CalendarFragment calendarFragment = (CalendarFragment) getSupportFragmentManager().findFragmentByTag("4");
                if (calendarFragment != null) {
                    if (calendarFragment.isAdded()) {
                        calendarFragment.updateUI(seleBrush);
                    }
                }
            }
        }, 500);
    }

    /**
     * Tracks the binding to UpdateService; isBinded lets onDestroy unbind only when a connection
     * is live.
     */
    ServiceConnection conn = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (UpdateService.DownloadBinder) service;
            System.out.println("服务启动!!!");
            isBinded = true;
            // Starts the download through the binder once the service is connected.
            binder.start();
        }
    };
    /**
     * True between onServiceConnected and onServiceDisconnected.
     */
    private boolean isBinded;

    /**
     * 沉浸式状态栏
     */
    @SuppressLint("NewApi")
    public void initSystemBar() {

        // From KitKat the status bar is made translucent through window flags. From Lollipop that
        // flag is cleared, layout extends behind the bar, and the bar is drawn with a transparent
        // color instead.
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 透明状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //高版本手机颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    /**
     * 唯一结果回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is first forwarded to the fragment under currentTag, so a fragment that
        // started an activity through the host receives its result.
        super.onActivityResult(requestCode, resultCode, data);
        if (currentTag != null) {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            Fragment f = mFragmentManager.findFragmentByTag(currentTag);
            f.onActivityResult(requestCode, resultCode, data);
        }
        // Request code 1 re-clicks a tab: the calendar tab if FRAGMENT is "4", otherwise the
        // settings tab.
        if (requestCode == 1) {
            if (FRAGMENT.equals("4")) {
                thomas_wacth.performClick();
            } else {
                thomas_loction.performClick();
            }
        }
    }

    /**
     * 是否进入帮助页
     *
     * @return
     */
    public int inHelp() {
        // Returns 0 until saveHelp(1) stores 1 in the "help" preferences.
        SharedPreferences settings = getSharedPreferences("help", Context.MODE_PRIVATE);
        return settings.getInt("help", 0);
    }

    /**
     * Returns 0 until saveHelpBrush(1) stores 1 in the "helpbrush" preferences.
     */
    public int inHelpBrush() {
        SharedPreferences settings = getSharedPreferences("helpbrush", Context.MODE_PRIVATE);
        return settings.getInt("helpbrush", 0);
    }

    /**
     * After saving, the overlay view references are dropped, since the overlay has already been
     * emptied by the caller.
     */
    public void saveHelp(int help) {
        SharedPreferences settings = getSharedPreferences("help", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("help", help);
        editor.commit();
        help_num = null;
        help_numset = null;
        tex_skip = null;
    }

    public void saveHelpBrush(int helpBrush) {
        SharedPreferences settings = getSharedPreferences("helpbrush", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("helpbrush", helpBrush);
        editor.commit();
    }

    /**
     * Binds the side-menu views that clickListener later wires to onClick, and fills the nickname
     * from stored user data.
     */
    public void initLeft() {
        acbut = (LinearLayout) findViewById(R.id.acbut);
        user_nickname = (TextView) findViewById(R.id.user_nickname);
        head_image = (CircleImageView) findViewById(R.id.head_image);
        rel_set = (LinearLayout) findViewById(R.id.acount_set);
        rel_guide = (LinearLayout) findViewById(R.id.guide);
        baby_data = (LinearLayout) findViewById(R.id.baby_data);
        line_myinfo = (LinearLayout) findViewById(R.id.my_info);
        user_nickname.setText(sp_user.getString("nickName", ""));
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initBaseView() {
        // Fragment instances are created before anything else because createFragment hands out
        // these exact objects. The last call, initFragmentLoction, needs the radio buttons, title
        // view and icon size set up earlier.
        LogUtils.I("初始化thomasactivity数据");
        CalendarFragment = new CalendarFragment();
        MallFragment = new MallFragment();
        SetFragment = new SetFragment();
        DiscoverFragment = new BrushTechnologyFragment();
        thomas_wacth = (RadioButton) findViewById(R.id.thomas_wacth);
        thomas_loction = (RadioButton) findViewById(R.id.thomas_loction);
        thomas_discover = (RadioButton) findViewById(R.id.thomas_discover);
        radioGroup = (RadioGroup) findViewById(R.id.main_radio_group);
        thomas_account = (RadioButton) findViewById(R.id.thomas_account);
        // The listener must be attached before initFragmentLoction checks the settings button, so
        // that check goes through setBrush.
        radioGroup.setOnCheckedChangeListener(RadioChangeListener);
        line_fa = (LinearLayout) findViewById(R.id.main_fa_titel);
        line_left = (LinearLayout) findViewById(R.id.main_line_left);
        tex_fa = (TextView) findViewById(R.id.main_fa_tex);
        img_fa = (ImageView) findViewById(R.id.main_fa_image);
        img_icon = (ImageView) findViewById(R.id.main_icon);
        line_menu = (LinearLayout) findViewById(R.id.main_menu);
        title_right_tx = (ImageView) findViewById(R.id.title_right_tx);
        // The dialog is built first because the second device list is looked up inside it.
        mChangeWindow = new DialogUtils().getAllDialog(this, R.layout.wd_add_layout);
        listView_main = (AnimationListview) findViewById(R.id.main_listview);//切换焦点弹窗
        ListView listView_main2 = (ListView) mChangeWindow.findViewById(R.id.main_listview2);//切换焦点弹窗

        //添加设备脚部view
        addFooterView = getLayoutInflater().inflate(R.layout.device_add_item, null);
        // Hidden by default; only the "add" popup action shows it, and only while fewer than two
        // devices exist.
        addFooterView.setVisibility(View.GONE);
        listView_main2.addFooterView(addFooterView);

        home_up = (ImageView) findViewById(R.id.home_up);
        main_title = (RelativeLayout) findViewById(R.id.main_title);
        main_top = (TextView) findViewById(R.id.main_top);

        // Both adapters are built on the same static list object, so refilling list and notifying
        // is enough to update both.
        deviceAdapter = new DeviceAdapter(list, getActivity());

        deviceAdapter2 = new MainDeviceAdapter(list, getActivity());

        deviceAdapter.setListView(listView_main);
        getLayoutInflater().inflate(R.layout.activity_home_boom, null);
        listView_main2.setAdapter(deviceAdapter2);
        listView_main.setAdapter(deviceAdapter);
        // After the activity is recreated with a device already chosen, the header list keeps its
        // checked row.
        if (DeviceType == 2) {
            deviceAdapter.setCheckPosition(seleBrush);
        }

        // Deletes through TM_TOOTH_DELETE_CODE, passing null for the captcha and phone parameters
        // that threadRun places in the request map.
        deviceAdapter2.setCallBack(new MainDeviceAdapter.DeleteBack() {
            @Override
            public void delete(String toothId) {
                String uid = sp_user.getString("user_id", "");
                sendRequest(RequestNumber.TM_TOOTH_DELETE_CODE, uid, toothId, null, null);
            }
        });

        // Shared by both lists (see the setOnItemClickListener call below). The position is
        // compared with list.size() to recognise the footer row.
        listView_main2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position == list.size()) {//点添加设备
                    // Two devices is the limit; a third add only shows a prompt.
                    if (list.size() >= 2) {//最多添加2设备
                        ThomasActivity.this.ShowDialog(ThomasActivity.this.getActivity(), ThomasActivity.this.getString(R.string.promt), ThomasActivity.this.getString(R.string.max_add_tooth), ThomasActivity.this.getString(R.string.confirm));
                    } else {
                        // Collapses the header dropdown, then 250 ms later closes the dialog and
                        // opens the add screen with from=main.
                        listView_main.setVisibility(View.GONE);
                        home_up.setVisibility(View.GONE);
                        listView_main.hideAnimation();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mChangeWindow != null && mChangeWindow.isShowing())
                                    mChangeWindow.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putString("from", "main");
                                ThomasActivity.this.MonitorActivity(BoothBrushAddActivity.class, bundle);
                                line_left.setEnabled(true);
                            }
                        }, 250);
                    }
                } else {
                    // Moves the checked row in the dialog list and re-enables the header's left
                    // button.
                    deviceAdapter2.setCheckPosition(position);
                    deviceAdapter2.notifyDataSetChanged();
                    line_left.setEnabled(true);

                    /** 选择设备后广播通知进行对应操作 **/
                    DeviceEntity deviceEntity = list.get(position);
                    //更新lication中的GroupID
                    Thomaslication.lication();
                    Thomaslication.GroupID = deviceEntity.getGroupID();
                    //更新sharePerfence中的其设备信息
                    setDevice(deviceEntity);
                    // Announces the switch to any registered receiver; this activity's own
                    // receiver has no branch for it.
                    getActivity().sendBroadcast(new Intent("devchanges"));
                    // Stored in memory as well, so responseSuccessWork and the calendar refresh
                    // use the new index.
                    seleBrush = position;//内存存储
                    initIcon(R.drawable.main_menu_baby, thomas_wacth, getString(R.string.thomas_calendar));
                    initIcon(R.drawable.main_menu_brush, thomas_loction, getString(R.string.thomas_set));
                    initIcon(R.drawable.main_menu_discovers, thomas_discover, getString(R.string.thomas_discover));
                    initIcon(R.drawable.main_menu_store, thomas_account, getString(R.string.thomas_my));
                    DeviceType = 2;
                    FRAGMENT = "5";
                    // Title is set to a literal here, and then initFragmentLoction below
                    // overwrites it with the settings title.
                    tex_fa.setText("刷牙日历");

                    // Both fragment refreshes wait 100 ms and skip fragments that are not found or
                    // not added; the calendar receives the clicked position.
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CalendarFragment calendarFragment = (CalendarFragment) getSupportFragmentManager().findFragmentByTag("4");
                            if (calendarFragment != null) {
                                if (calendarFragment.isAdded()) {
                                    calendarFragment.updateUI(position);
                                }
                            }
                        }
                    }, 100);
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SetFragment setFragment = (SetFragment) getSupportFragmentManager().findFragmentByTag("5");
                            if (setFragment != null) {
                                if (setFragment.isAdded()) {
                                    setFragment.updateUI();
                                }
                            }
                        }
                    }, 100);
                    // Switches to the settings tab, then closes the dialog and the header
                    // dropdown.
                    initFragmentLoction();
                    mChangeWindow.dismiss();
                    listView_main.hideAnimation();
                    home_up.setVisibility(View.GONE);
                }
            }
        });
        // The header dropdown reuses the dialog list's handler, so a tap in either list selects
        // the device the same way.
        listView_main.setOnItemClickListener(listView_main2.getOnItemClickListener());//标题下拉同样切换
        mMenu = (SlidingMenu) findViewById(R.id.id_menu);
        // The close callback runs later, by which time rel_intercept has been assigned below.
        mMenu.setListen(new SlidingMenu.CloseListen() {
            @Override
            public void close() {
                Log.i(TAG, "接口回调关闭");
                rel_intercept.setVisibility(View.GONE);
            }
        });
        // A full-screen layer shown while the side menu is open, so a tap outside the menu closes
        // it (see the main_intercept case).
        rel_intercept = (RelativeLayout) findViewById(R.id.main_intercept);
        rel_intercept.setVisibility(View.GONE);

        initLeft();
        setIconView();
        initFragmentLoction();

        Log.i(TAG, "小米" + MIUIUtils.isMIUI() + "魅族" + FlymeUtils.isFlyme() + "最新" + android.os.Build.BRAND);

        // Writes welcom=1 once, so later starts read 1 from inWelcom.
        if (inWelcom() == 0) {
            //只要欢迎一次就好
            SharedPreferences settings = this.getSharedPreferences("loginpush", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("welcom", 1);
            editor.commit();
        }

        // The push alias is "tooth_num_" plus the user id. An empty "jpush" preference means
        // success has not been recorded yet, and mAliasCallback stores "0" on success.
        String id = "tooth_num_" + sp_user.getString("user_id", "");
        LogUtils.I("设置推送别名user==" + sp_user.getString("user_id", ""));
        if (sp_user.getString("jpush", "") == "") {
            JPushInterface.setAlias(getApplicationContext(), id, mAliasCallback);
        } else {
            LogUtils.I("已经设置过了");
        }

        //如果没有进入帮助页
        if (inHelp() != 1) {
            Log.i(TAG, "进入帮助页");
        }

    }

    /**
     * Reads with MODE_MULTI_PROCESS, the same mode used when writing the flag.
     */
    public int inWelcom() {
        SharedPreferences settings = getSharedPreferences("loginpush", Context.MODE_MULTI_PROCESS);
        return settings.getInt("welcom", 0);
    }

    /**
     * Code 0 records success in user preferences. Code 6002 calls setAlias again with the same
     * alias and this same callback, so repeated 6002 results keep retrying. Any other code is only
     * logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    LogUtils.I("设置推送别名成功");
                    String id = "tooth_num_" + sp_user.getString("user_id", "");
                    LogUtils.I("设置要推送别名==-====id" + id);
                    editor_user.putString("jpush", "0");
                    editor_user.commit();
                    break;
                case 6002:
                    LogUtils.I("设置要推送别名失败重新设置==-====id");
                    String id2 = "tooth_num_" + sp_user.getString("user_id", "");
                    JPushInterface.setAlias(getApplicationContext(), id2, mAliasCallback);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };

    /**
     * Chooses tab labels for the two device types; the icons stay the same and only the titles
     * differ.
     */
    public void onDeviceChange() {
        if (DeviceType == 1) {
            initIcon(R.drawable.main_menu_wacth, thomas_wacth, getString(R.string.thomas_wacth));
            initIcon(R.drawable.main_menu_loction, thomas_loction, getString(R.string.thomas_loction));
            initIcon(R.drawable.main_menu_discovers, thomas_discover, getString(R.string.thomas_find));
            initIcon(R.drawable.main_menu_store, thomas_account, getString(R.string.thomas_my));
        } else if (DeviceType == 2) {
            initIcon(R.drawable.main_menu_wacth, thomas_wacth, getString(R.string.thomas_calendar));
            initIcon(R.drawable.main_menu_loction, thomas_loction, getString(R.string.thomas_set));
            initIcon(R.drawable.main_menu_discovers, thomas_discover, getString(R.string.thomas_discover));
            initIcon(R.drawable.main_menu_store, thomas_account, getString(R.string.thomas_my));
        }
    }


    /**
     * Icons shrink from 80 to 50 px when both screen sides fit within 720x1280, e.g. 720x1280
     * gives 50 while 1080x1920 keeps 80. initBaseView calls it before initFragmentLoction so
     * initIcon sees the final size.
     */
    public void setIconView() {
        //动态设置图片大小
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int wpx = display.widthPixels;
        int hpx = display.heightPixels;

        Log.i(TAG, "手机的分辨率" + wpx + "x" + hpx);
        if (wpx <= 720 && hpx <= 1280) {
            icon_size = 50;
        }
    }

    /**
     * Builds the first help overlay in code: a hint image, a caption image and a button that
     * closes the overlay, with different sizes and margins for tablets and phones.
     */
    public void setHelpView() {
        help_rel = (RelativeLayout) findViewById(R.id.help_rel);
        help_rel.setVisibility(View.VISIBLE);
        help_num = new ImageView(this);
        help_numset = new ImageView(this);
        RelativeLayout.LayoutParams lp1;
        RelativeLayout.LayoutParams lp2;
        RelativeLayout.LayoutParams lp8;

        @SuppressWarnings("deprecation")
        WindowManager wm = this.getWindowManager();
        @SuppressWarnings("unused")
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        tex_skip = new ImageView(this);

        //动态设置图片大小
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int wpx = display.widthPixels;
        int hpx = display.heightPixels;
        //上部分的高、左右留白
        int totop = UtilTools.dip2px(this, 65);
        int left = wpx / 4;

        int top = totop + (hpx - totop - UtilTools.dip2px(this, icon_size)) * 18 / 43;
        int i = wpx * 3 / 4;
        help_num.setImageDrawable(BitmapTool.getDrawable(this, R.drawable.help_familynum));
        help_num.setId(ID_NUM);
        help_num.setOnClickListener(this);

        // Tablets get larger images positioned from mid-height; phones anchor the hint 350 dp
        // above the display height.
        if (CheckIsPad.isTablet(getApplicationContext())) {
            LogUtils.I("次设备是平板");
            lp1 = new RelativeLayout.LayoutParams(UtilTools.dip2px(this, 150), UtilTools.dip2px(this, 150));
            lp1.setMargins(wpx - UtilTools.dip2px(this, 150), height / 2 - UtilTools.dip2px(this, 60), 0, 0);
            help_rel.addView(help_num, lp1);

            help_numset.setImageDrawable(BitmapTool.getDrawable(this, R.drawable.help_familynum_set));
            help_numset.setId(ID_NUMSET);
            lp2 = new RelativeLayout.LayoutParams(UtilTools.dip2px(this, 300), UtilTools.dip2px(this, 200));
            lp2.setMargins(left, top - UtilTools.dip2px(this, 170), 0, 0);
            help_rel.addView(help_numset, lp2);

            tex_skip.setImageDrawable(BitmapTool.getDrawable(this, R.drawable.boothbrush_canldan_know));
            tex_skip.setId(ID_SKIP);
            tex_skip.setOnClickListener(this);
            lp8 = new RelativeLayout.LayoutParams(UtilTools.dip2px(this, 200), UtilTools.dip2px(this, 120));
            // The close button starts at half the width minus 90 dp and sits 120 dp above the
            // bottom of the reported height.
            lp8.setMargins(wpx / 2 - UtilTools.dip2px(this, 90), hpx - UtilTools.dip2px(this, 120), 0, 0);

            help_rel.addView(tex_skip, lp8);
        } else {
            lp1 = new RelativeLayout.LayoutParams(UtilTools.dip2px(this, 105), UtilTools.dip2px(this, 105));
            lp1.setMargins(wpx - UtilTools.dip2px(this, 100), height - UtilTools.dip2px(this, 350), 0, 0);
            help_rel.addView(help_num, lp1);

            help_numset.setImageDrawable(BitmapTool.getDrawable(this, R.drawable.help_familynum_set));
            help_numset.setId(ID_NUMSET);
            lp2 = new RelativeLayout.LayoutParams(UtilTools.dip2px(this, 300), UtilTools.dip2px(this, 150));
            lp2.setMargins(left / 3, top - UtilTools.dip2px(this, 170), 0, 0);
            help_rel.addView(help_numset, lp2);

            tex_skip.setImageDrawable(BitmapTool.getDrawable(this, R.drawable.boothbrush_canldan_know));
            tex_skip.setId(ID_SKIP);
            tex_skip.setOnClickListener(this);
            lp8 = new RelativeLayout.LayoutParams(UtilTools.dip2px(this, 120), UtilTools.dip2px(this, 120));
            lp8.setMargins(wpx / 2 - UtilTools.dip2px(this, 60), hpx - UtilTools.dip2px(this, 120), 0, 0);
            help_rel.addView(tex_skip, lp8);

        }
    }

    /**
     * Builds the calendar help overlay in the same way as setHelpView, but in help_rel2 and with
     * the ids ending in 2.
     */
    public void setCalendarView() {

        help_rel2 = (RelativeLayout) findViewById(R.id.help_rel2);
        help_rel2.setVisibility(View.VISIBLE);

        help_num2 = new ImageView(this);
        help_numset2 = new ImageView(this);
        tex_skip2 = new ImageView(this);

        RelativeLayout.LayoutParams lp1;
        RelativeLayout.LayoutParams lp2;
        RelativeLayout.LayoutParams lp8;

        //动态设置图片大小
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int wpx = display.widthPixels;
        int hpx = display.heightPixels;
        //上部分的高、左右留白
        int totop = UtilTools.dip2px(this, 65);
        int left = wpx / 4;

        // Same vertical anchor formula as setHelpView, and it also depends on icon_size.
        int top = totop + (hpx - totop - UtilTools.dip2px(this, icon_size)) * 18 / 43;
        int i = wpx * 3 / 4;
        help_num2.setImageDrawable(BitmapTool.getDrawable(this, R.drawable.boothbrush_baby_bg));
        help_num2.setId(ID_NUM2);
        help_num2.setOnClickListener(this);

        tex_skip2.setImageDrawable(BitmapTool.getDrawable(this, R.drawable.boothbrush_canldan_know));
        tex_skip2.setId(ID_SKIP2);
        tex_skip2.setOnClickListener(this);

        help_numset2.setImageDrawable(BitmapTool.getDrawable(this, R.drawable.calendar_familynum_set));
        help_numset2.setId(ID_NUMSET2);

        // On tablets the hint is placed near the horizontal middle (left * 2 is half the width);
        // on phones it sits 10 dp from the left edge.
        if (CheckIsPad.isTablet(getApplicationContext())) {
            lp1 = new RelativeLayout.LayoutParams(UtilTools.dip2px(this, 140), UtilTools.dip2px(this, 140));
            lp1.setMargins(left * 2 - UtilTools.dip2px(this, 65), UtilTools.dip2px(this, 40) + totop, 0, 0);
            help_rel2.addView(help_num2, lp1);

            lp2 = new RelativeLayout.LayoutParams(UtilTools.dip2px(this, 350), UtilTools.dip2px(this, 200));
            lp2.setMargins(left + UtilTools.dip2px(this, 50), top - UtilTools.dip2px(this, 150), 0, 0);
            help_rel2.addView(help_numset2, lp2);

            lp8 = new RelativeLayout.LayoutParams(UtilTools.dip2px(this, 200), UtilTools.dip2px(this, 120));
            lp8.setMargins(wpx / 2 - UtilTools.dip2px(this, 90), hpx - UtilTools.dip2px(this, 120), 0, 0);
            help_rel2.addView(tex_skip2, lp8);

        } else {
            lp1 = new RelativeLayout.LayoutParams(UtilTools.dip2px(this, 100), UtilTools.dip2px(this, 100));
            lp1.setMargins(UtilTools.dip2px(this, 10), totop, 0, 0);
            help_rel2.addView(help_num2, lp1);

            lp2 = new RelativeLayout.LayoutParams(UtilTools.dip2px(this, 250), UtilTools.dip2px(this, 120));
            lp2.setMargins(UtilTools.dip2px(this, 60), top - UtilTools.dip2px(this, 90), 0, 0);
            help_rel2.addView(help_numset2, lp2);

            lp8 = new RelativeLayout.LayoutParams(UtilTools.dip2px(this, 120), UtilTools.dip2px(this, 40));
            lp8.setMargins(wpx / 2 - UtilTools.dip2px(this, 60), hpx - UtilTools.dip2px(this, 120), 0, 0);
            help_rel2.addView(tex_skip2, lp8);
        }


    }

    /**
     * 设置按钮的图标和标题
     *
     * @param id
     * @param radioButton
     * @param title
     */
    public void initIcon(int id, RadioButton radioButton, String title) {
        // setCompoundDrawables uses the bounds stored on the drawable, so setBounds gives every
        // tab icon the same icon_size square; without bounds the icon would not be drawn at a
        // size.
        Drawable top = getResources().getDrawable(id);
        top.setBounds(0, 0, icon_size, icon_size);
        radioButton.setCompoundDrawables(null, top, null, null);
        radioButton.setText(title);
    }

    /**
     * Each case sets FRAGMENT, the title, the right-menu visibility and the label colors, then
     * calls addFragment. Colors are given in the order calendar, settings, discover, mall, and
     * white marks the selected tab.
     */
    RadioGroup.OnCheckedChangeListener RadioChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.thomas_wacth://刷牙日历
                    LogUtils.I("点击手表");
                    watchFraHandle();
                    break;
                case R.id.thomas_loction://刷牙设置
                    setBrush();
                    break;
                case R.id.thomas_discover://刷牙科技
                    Log.i(TAG, "监听3");
                    // Discover hides both title rows; the other tabs show them again through
                    // showHidTitle.
                    showHidTitle(View.GONE);
                    FRAGMENT = "6";
                    tex_fa.setText(getString(R.string.thomas_discover));
                    line_menu.setVisibility(View.GONE);
                    addFragment(ThomasActivity.this, FRAGMENT);
                    setTextColors("#000000", "#000000", "#FFFFFF", "#000000");
                    break;
                case R.id.thomas_account://商城
                    showHidTitle(View.VISIBLE);
                    Log.i(TAG, "监听4");
                    FRAGMENT = "3";
                    tex_fa.setText(getString(R.string.thomas_my));
                    line_menu.setVisibility(View.GONE);
                    addFragment(ThomasActivity.this, FRAGMENT);
                    setTextColors("#000000", "#000000", "#000000", "#FFFFFF");
                    break;
            }
        }
    };

    /**
     * Switches to tag "4" and refreshes the calendar after 500 ms. Unlike updataFraDate, it only
     * checks that the fragment was found, not that it is added.
     */
    private void watchFraHandle() {
        showHidTitle(View.VISIBLE);
        if (inHelpBrush() != 1) {
        }
        FRAGMENT = "4";
        tex_fa.setText(getString(R.string.toothbrush));
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CalendarFragment calendarFragment = (CalendarFragment) getSupportFragmentManager().findFragmentByTag("4");
                if (calendarFragment != null) {
                    calendarFragment.updateUI(seleBrush);
                }
            }
        }, 500);
        line_menu.setVisibility(View.VISIBLE);
        title_right_tx.setImageResource(R.drawable.select_calendar_add);
        addFragment(ThomasActivity.this, FRAGMENT);
        setTextColors("#FFFFFF", "#000000", "#000000", "#000000");
    }

    /**
     * Applies the same visibility to the title bar and the view above it.
     */
    private void showHidTitle(int tag) {
        main_title.setVisibility(tag);
        main_top.setVisibility(tag);
    }

    /**
     * 刷牙设置页面
     */
    private void setBrush() {
        // Shows the right-hand menu with the settings icon; onClick opens ToothInfoActivity from
        // it while SetFragment is visible.
        showHidTitle(View.VISIBLE);
        FRAGMENT = "5";
        line_menu.setVisibility(View.VISIBLE);
        title_right_tx.setImageResource(R.drawable.select_brush_brush);
        tex_fa.setText(getString(R.string.thomas_set));
        addFragment(ThomasActivity.this, FRAGMENT);
        setTextColors("#000000", "#FFFFFF", "#000000", "#000000");
    }

    /**
     * 主页面点击返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first press shows a hint and records the time; a second press within 2000 ms sends
        // the home intent. Either way true consumes the key, so the activity is never finished
        // here, e.g. presses 1500 ms apart go home, while presses 2500 ms apart show the hint
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTim) > 2000) {
                PromptMessage.show("再按一次返回桌面!");
                exitTim = System.currentTimeMillis();
            } else {
                Intent homeItt = new Intent(Intent.ACTION_MAIN);
                homeItt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeItt.addCategory(Intent.CATEGORY_HOME);
                startActivity(homeItt);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷牙设置的显示分配
     */
    public void initFragmentLoction() {
        // setChecked fires the listener only when the checked id changes. The explicit addFragment
        // below therefore covers the case where settings was already checked; when the listener
        // did fire, that call returns early because currentTag is already "5".
        FRAGMENT = "5";
        thomas_loction.setChecked(true);
        initIcon(R.drawable.main_menu_baby, thomas_wacth, getString(R.string.thomas_calendar));
        initIcon(R.drawable.main_menu_brush, thomas_loction, getString(R.string.thomas_set));
        initIcon(R.drawable.main_menu_discovers, thomas_discover, getString(R.string.thomas_discover));
        initIcon(R.drawable.main_menu_store, thomas_account, getString(R.string.thomas_my));

        setTitle(getString(R.string.thomas_set));
        setTextColors("#000000", "#FFFFFF", "#000000", "#000000");
        //刷牙设置
        addFragment(ThomasActivity.this, FRAGMENT);
    }

    /**
     * 设置按钮文字颜色
     */
    public void setTextColors(String wacthColor, String locationColor, String discoverColor, String accountColor) {
        // parseColor accepts the "#RRGGBB" strings the callers pass.
        thomas_wacth.setTextColor(Color.parseColor(wacthColor));

        thomas_loction.setTextColor(Color.parseColor(locationColor));

        thomas_discover.setTextColor(Color.parseColor(discoverColor));
        thomas_account.setTextColor(Color.parseColor(accountColor));
    }

    /**
     * 切换显示的fragment
     */
    public void addFragment(ThomasActivity mainActivity, String which) {
        // Does nothing when the requested tag is already current. Otherwise it hides the outgoing
        // fragment and shows the incoming one if it is already added, or adds it from
        // createFragment under its tag.
        Log.i(TAG, "添加fragement执行" + which + ">>" + currentTag);
        if (!which.equals(currentTag)) {
            FragmentManager mFragmentManager = mainActivity.getSupportFragmentManager();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (currentTag != null) {
                Fragment lastFragment = mFragmentManager.findFragmentByTag(currentTag);
                if (lastFragment != null)
                    ft.hide(lastFragment);
            }
            Fragment currentFragment = mFragmentManager.findFragmentByTag(which);
            if (currentFragment != null
                    && currentFragment.isAdded()) {
                //清空子fragment的回退栈
                int count = currentFragment.getChildFragmentManager().getBackStackEntryCount();
                while (count > 0) {
                    currentFragment.getChildFragmentManager().popBackStack();
                    count--;

                }
                ft.show(currentFragment);
            } else {
                // Adding under the tag is what lets later findFragmentByTag calls here and in the
                // delayed refreshes find the instance.
                ft.add(R.id.fragment_container, createFragment(which), which);
            }
            // commitAllowingStateLoss does not throw if the state was already saved; currentTag is
            // updated right after, so a repeat call is a no-op.
            ft.commitAllowingStateLoss();
            currentTag = which;
        }
    }

    /**
     * 显示fragment
     *
     * @param which
     * @return
     */
    private Fragment createFragment(String which) {
        // Maps tags to the instances from initBaseView: "3" mall, "4" calendar, "5" settings, "6"
        // discover, and "0" the field watchsFragment; "1", "2" and unknown tags return null.
        Fragment fragment = null;

        if ("0".equals(which)) {
            fragment = watchsFragment;
        } else if ("1".equals(which) || "2".equals(which)) {
        } else if ("3".equals(which)) {

            fragment = MallFragment;
        }
        // 刷牙信息
        else if ("4".equals(which)) {
            fragment = CalendarFragment;
        }
        // 刷牙设置
        else if ("5".equals(which)) {
            fragment = SetFragment;
        }
        // 发现
        else if ("6".equals(which)) {
            fragment = DiscoverFragment;
        }
        return fragment;
    }


    /**
     * 初始化监听
     */
    @Override
    protected View clickListener() {
        // Wires the header and side-menu views to onClick; the help images get their listener
        // where they are built, and the popup items in showAddDialog.
        line_left.setOnClickListener(this);
        line_fa.setOnClickListener(this);
        acbut.setOnClickListener(this);
        rel_set.setOnClickListener(this);
        rel_guide.setOnClickListener(this);
        baby_data.setOnClickListener(this);
        line_myinfo.setOnClickListener(this);
        rel_intercept.setOnClickListener(this);
        line_menu.setOnClickListener(this);
        home_up.setOnClickListener(this);

        return null;
    }

    /**
     * 加载布局
     */
    @Override
    protected View setConView() {
        // The system bar flags are set before the layout is inflated and returned to the
        // superclass.
        initSystemBar();//手机高版本兼容
        return getLayoutInflater().inflate(R.layout.activity_thomas, null);
    }

    /**
     * 执行队列方法
     */
    @Override
    public Map<String, Object> threadRun(int index, Object[] params) throws Exception {
        // Builds the request parameters for each index in the same order that sendRequest received
        // them: version and OS for the update check, the user id for the device list, and the user
        // id, toothId, captcha and phone for a delete. An unknown index returns null.
        Map<String, Object> map = null;
        if (index == RequestNumber.TM_UPDATEVC_INDEX) {
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("appVer", (String) params[0]);
            map2.put("os", (String) params[1]);
            map = AnalyticalProcessing.UpdateVicsion(map2, CommendRequest.API_URL,
                    CommendRequest.TM_UPDATEVC_COMDE);
        } else if (index == RequestNumber.TM_GETALLINFO_INDEX) {
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("user_id", (String) params[0]);
            map = AnalyticalProcessing.AllDevice(map2, CommendRequest.API_URL,
                    CommendRequest.TM_GETALLINFO_CODE);
        } else if (index == RequestNumber.TM_TOOTH_DELETE_CODE) {
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("user_id", (String) params[0]);
            map2.put("toothId", (String) params[1]);
            map2.put("captcha", (String) params[2]);//默认为null
            map2.put("phoneNumber", (String) params[3]);//默认为null
            map = AnalyticalProcessing.Common(map2, CommendRequest.API_URL,
                    CommendRequest.TM_TOOTH_DELETE_CODE);
        }
        return map;
    }

    @Override
    protected void onResume() {
        // Every resume re-queries the device list, so responseSuccessWork runs again and may reset
        // the selection if the stored device has gone.
        super.onResume();
        LogUtils.I("onResume()");
        Log.i(TAG, "主界面resume>>>" + sp_user.getString("nickName", ""));
        JPushInterface.onResume(this);
        String uid = sp_user.getString("user_id", "");
        if (!uid.equals("")) {
            sendRequest(true, RequestNumber.TM_GETALLINFO_INDEX, uid);//重新查询设备
        }
        String url = sp_user.getString("headImage", "");
        user_nickname.setText(sp_user.getString("nickName", ""));
        // The avatar is loaded only when a URL is stored; option is supplied by the superclass.
        if (!url.equals("")) {
            ImageLoader.getInstance().displayImage(url, head_image, option);
            ImageLoader.getInstance().displayImage(url, img_icon);
        }

        // 删除SD卡上的teacher目录
        File file = new File(FileUtils.SDPATH + "teacher");
        // The "teacher" folder under FileUtils.SDPATH is deleted on every resume if it exists.
        if (file.exists()) {
            FileUtils.deleteDir(file.getPath());
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is confirm, which logs the user out.
     */
    private void outLog(Context context) {
        new AlertDialog(context).builder().setCancelable(false).setTitle(getResources().getString(R.string.promt)).setMsg(getString(R.string.other_user_login))
                .setNegativeButton(getResources().getString(R.string.confirm), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the shared login flags and group id, clears the device list and
                        // stored data, closes this and all tracked activities, and opens login
                        // with offline=yes.
                        Thomaslication.isLogin = false;
                        Thomaslication.isOut = true;
                        list.clear();
                        Thomaslication.lication();
                        Thomaslication.GroupID = "";
                        Thomaslication.isLogin = false;
                        Thomaslication.isOut = false;
                        LogUtils.I("===受到下线通知自行调到登录");
                        clearSystem();
                        finish();
                        MyActivityManager mam = MyActivityManager.getInstance();
                        mam.finishAllActivity();
                        Bundle bundle = new Bundle();
                        bundle.putString("offline", "yes");
                        MonitorActivity(LoginsActivity.class, bundle);
                        Destroy();
                    }
                }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Only delegates to the superclass; setup happens in the single-argument onCreate.
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onPause() {
        // 1000 ms after pausing, the side menu is closed and the intercept layer hidden, if the
        // menu exists.
        super.onPause();
        Log.i(TAG, "主界面暂停");
        JPushInterface.onPause(this);
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    mMenu.closeMenu();
                    rel_intercept.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }

    /**
     * 当意外杀死时保存数据
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds an "iskill" flag to the saved state alongside the superclass data.
        super.onSaveInstanceState(outState);
        LogUtils.I("=====给销毁SaveInstanceState");
        outState.putBoolean("iskill", true);
    }

    @Override
    protected void onDestroy() {
        // Clears the login flag, hides the help overlay, unregisters the receiver registered in
        // onCreate, and unbinds the update service only if isBinded is true.
        super.onDestroy();
        Log.i(TAG, "主界面销毁");
        Thomaslication.isLogin = false;
        if (help_rel != null)
            help_rel.setVisibility(View.GONE);
        getActivity().unregisterReceiver(mreceiver);
        if (isBinded)
            unbindService(conn);

    }

    @Override
    public void onClick(View v) {
        // Routes taps from the help overlays, the side menu, the header and the add-popup items.
        switch (v.getId()) {
            case ID_KONW:
                help_rel.removeAllViews();
                help_rel.setVisibility(View.GONE);
                saveHelp(1);
                break;
            // Both close buttons clear whichever overlays exist and mark each one as seen, so
            // neither help flag stays 0 after a close.
            case ID_SKIP:
            case ID_SKIP2:
                if (help_rel != null) {
                    help_rel.removeAllViews();
                    help_rel.setVisibility(View.GONE);
                    this.saveHelp(1);
                }
                if (help_rel2 != null) {
                    help_rel2.removeAllViews();
                    help_rel2.setVisibility(View.GONE);
                    this.saveHelpBrush(1);
                }
                break;
            case R.id.my_info:
                MonitorActivity(MyInfoActivity.class);
                break;
            case R.id.acount_set:// 设置
                MonitorActivity(AcountSetActivity.class);
                break;
            case R.id.acbut:// 关于
                MonitorActivity(AboutActivity.class);
                break;
            case R.id.guide:// 使用指南
                MonitorActivity(UserManualActivity.class);
                break;
            case R.id.home_up:
                listView_main.hideAnimation();
                home_up.setVisibility(View.GONE);
                break;
            // If the header dropdown is open, the left button closes it; otherwise it opens the
            // side menu and shows the intercept layer that catches taps outside.
            case R.id.main_line_left://打开slide menu（侧滑）
                if (listView_main.isShow()) {
                    listView_main.hideAnimation();
                    home_up.setVisibility(View.GONE);
                    line_left.setEnabled(true);
                } else {
                    mMenu.openMenu();
                    rel_intercept.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.main_fa_titel://设备切换的弹窗效果
                if (list.size() == 0) {
                    new AlertDialog(ThomasActivity.this.getActivity()).builder().setTitle(ThomasActivity.this.getString(R.string.promt))
                            .setMsg(ThomasActivity.this.getString(R.string.no_watch_binded))
                            .setNegativeButton(ThomasActivity.this.getString(R.string.cancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else {
                    // The dropdown only works on tag "0" or "4". Opening it re-queries the device
                    // list and shows the arrow 300 ms later.
                    if (FRAGMENT.equals("0") || FRAGMENT.equals("4")) {
                        if (listView_main.isShow()) {//关闭
                            listView_main.hideAnimation();
                            home_up.setVisibility(View.GONE);
                        } else {//展示
                            String uid = sp_user.getString("user_id", "");
                            sendRequest(true, RequestNumber.TM_GETALLINFO_INDEX, uid);//重新查询设备
                            listView_main.showAnimation();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    home_up.setVisibility(View.VISIBLE);
                                }
                            }, 300);
                        }
                    }
                }
                break;
            case R.id.main_menu://右上角按钮响应
                // While SetFragment is visible the right button opens ToothInfoActivity; otherwise
                // it shows the add/switch popup.
                if (SetFragment.isVisible()) {
                    MonitorActivity(ToothInfoActivity.class);
                } else {
                    showAddDialog();
                }
                break;
            case R.id.main_intercept:
                Log.i(TAG, "点击遮挡页" + mMenu.isOpen());
                if (mMenu.isOpen()) {
                    mMenu.closeMenu();
                    rel_intercept.setVisibility(View.GONE);
                }

                break;
            case R.id.baby_data:
                MonitorActivity(BrushInfoActivity.class);
                break;
            //点击了那个item则切换的不同位置
            case R.id.pop_change_baby:
                // Switch mode: footer hidden, adapter tag 0, list re-queried, and the dialog title
                // set before showing.
                addFooterView.setVisibility(View.GONE);
                String uid = sp_user.getString("user_id", "");
                sendRequest(true, RequestNumber.TM_GETALLINFO_INDEX, uid);
                deviceAdapter2.setTag(0);
                popWindow.dismiss();
                ((TextView) mChangeWindow.findViewById(R.id.pop_change_baby)).setText("切换宝贝");
                mChangeWindow.show();
                break;
            case R.id.pop_add_baby:
                ((TextView) mChangeWindow.findViewById(R.id.pop_change_baby)).setText("添加宝贝");
                // The add-device footer appears only while fewer than two devices exist, matching
                // the limit in the list click handler.
                if (list.size() < 2) {
                    addFooterView.setVisibility(View.VISIBLE);
                }
                String uid2 = sp_user.getString("user_id", "");
                sendRequest(true, RequestNumber.TM_GETALLINFO_INDEX, uid2);
                deviceAdapter2.setTag(0);
                popWindow.dismiss();
                mChangeWindow.show();

                break;
            case R.id.pop_delete_baby:
                ((TextView) mChangeWindow.findViewById(R.id.pop_change_baby)).setText("删除宝贝");
                addFooterView.setVisibility(View.GONE);
                String uid3 = sp_user.getString("user_id", "");
                sendRequest(true, RequestNumber.TM_GETALLINFO_INDEX, uid3);
                // Delete mode sets the adapter tag to 1, where the switch and add actions use 0.
                deviceAdapter2.setTag(1);
                popWindow.dismiss();
                mChangeWindow.show();
                break;
        }
    }

    private void showAddDialog() {
        // A new popup is built on each call and anchored to the right-hand menu view.
        popWindow = new AddPopWindow(this);
        popWindow.showPopupWindow(line_menu);
        popWindow.getChangeBaby().setOnClickListener(this);
        popWindow.getAddBaby().setOnClickListener(this);
        popWindow.getDeleteBaby().setOnClickListener(this);
        // With two devices the switch action is shown and add is hidden; with fewer the reverse.
        // The delete action keeps whatever visibility the popup gives it.
        if (list.size() >= 2) {

            popWindow.getChangeBaby().setVisibility(View.VISIBLE);
            popWindow.getAddBaby().setVisibility(View.GONE);
            popWindow.getLineView().setVisibility(View.GONE);
        } else {
            popWindow.getChangeBaby().setVisibility(View.GONE);
            popWindow.getAddBaby().setVisibility(View.VISIBLE);
            popWindow.getLineView().setVisibility(View.GONE);
        }


        // The loading dialog is only created once and is reused by later delete handling.
        if (mRequestDialog == null) {
            mRequestDialog = new LoadingAlertDialog(getActivity(), true);
        }
    }


    /**
     * 判断当前应用程序处于前台还是后台
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        // Compares the package of the top activity in the most recent task with this app's package
        // and returns true when they differ; with no task info it returns false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            LogUtils.I("topActivity.getPackageName==" + topActivity.getPackageName());
            LogUtils.I("context.getPackageName()" + context.getPackageName());
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the chosen device's head image, nickname, sex and toothId to the device preferences;
     * the stored toothId is what responseSuccessWork matches to keep the selection.
     */
    public void setDevice(DeviceEntity device) {
        editor_device.putString("headImage", device.getHeadImage());
        editor_device.putString("nickName", device.getNickName());
        editor_device.putString("sex", device.getSex());
        editor_device.putString("toothId", device.getToothId());
        editor_device.commit();
    }
}
