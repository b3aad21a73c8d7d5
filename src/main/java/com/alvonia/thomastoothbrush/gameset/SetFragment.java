/*
 * Runs the game-scheme page: three game entries (standard game, music brushing and AR brushing), a
 * manage button and a watch/shop switch. initBaseView and updateUI request the toothbrush scheme
 * for the stored toothId. The reply stores the game duration in device preferences and schedules a
 * daily alarm at the morning start time. Each game tap disables its image, shows the loading
 * dialog and sends a start request; the JSON reply then either opens the matching screen or shows
 * a no-game-time prompt. threadRun turns each request sequence into a parser call, and
 * responseSuccessWork and responseFailsWork react to the same sequence codes.
 */
package com.alvonia.thomastoothbrush.gameset;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LoadingAlertDialog;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.ToothDataEntity;
import com.alvonia.thomastoothbrush.helloar.MainActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.receive.AlarmReceive;
import com.alvonia.thomastoothbrush.rewrite.ToothHelpDialog;
import com.alvonia.thomastoothbrush.superclass.BaseWorkFragment;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：游戏设置方案
 */
public class SetFragment extends BaseWorkFragment implements View.OnClickListener
{
    /**
     * Bound in initBaseView; clickListener, onClick and the response handlers dereference these
     * fields, so they rely on initBaseView having run first.
     */
    private ImageView brush_manage, brush_game_towatch, solution_music, solution_mygame, ar_brush;
    /**
     * Game duration from the last scheme reply, also written to device preferences under
     * "gameduration".
     */
    private int gameduration;
    /**
     * One day in milliseconds (86,400,000), used as the repeat interval of the morning alarm in
     * setBroadcast.
     */
    public final static long DAY = 24 * 3600 * 1000;
    /**
     * Loading dialog shown while a game start request runs; whether it is showing also decides in
     * onClick if a tap sends a request at all.
     */
    private LoadingAlertDialog mRequestDialog;
    // 三个游戏入口,随机选一个播放动画
    private ImageView[] imgs = new ImageView[3];
    /**
     * Kept in the same index order as imgs (0 standard game, 1 music, 2 AR), so one random index
     * picks a matching animation and image.
     */
    private int[] animas = {R.drawable.brush_game_anima, R.drawable.brush_music_anima, R.drawable.brush_ar_anima};
    /**
     * Only used to post the three-second re-enable runnables in onClick.
     */
    private final MyHandler handler = new MyHandler(getActivity());
    private boolean isCilck = false;
    private int CilckModel = 0;
    private ToothHelpDialog helpDialog;

    /**
     * Handler that holds its activity through a WeakReference, so queued work does not keep the
     * activity reachable on its own.
     */
    private static class MyHandler extends Handler
    {
        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity)
        {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            Activity activity = mActivity.get();
            if (mActivity == null)
            {
            }
        }
    }


    @Override
    protected void initBaseView()
    {
        ar_brush = (ImageView) findViewById(R.id.ar_brush);
        solution_music = (ImageView) findViewById(R.id.solution_music);
        solution_mygame = (ImageView) findViewById(R.id.solution_mygame);
        brush_manage = (ImageView) findViewById(R.id.brush_manage);
        brush_game_towatch = (ImageView) findViewById(R.id.brush_game_towatch);
        // These indexes must line up with animas; swapping one here without the other pairs an
        // animation with the wrong entry.
        imgs[0] = solution_mygame;
        imgs[1] = solution_music;
        imgs[2] = ar_brush;

        // The scheme is fetched only when a toothbrush id is stored; with none, nothing is sent
        // and the "gameduration" preference keeps whatever value it had.
        String toothId = sp_device.getString("toothId", "");
        LogUtils.I("toothId=" + toothId);
        if (toothId != null && !toothId.isEmpty())
        {
            sendRequest(RequestNumber.TM_TOOTH_GETDATA_CODE, toothId);
        }
        mRequestDialog = new LoadingAlertDialog(getActivity(), true);
    }

    /**
     * 功能描述： 更新UI
     */
    public void updateUI()
    {
        // Same guarded scheme refresh as in initBaseView, followed by starting one randomly chosen
        // entry's animation.
        String toothId = sp_device.getString("toothId", "");
        if (toothId != null && !toothId.isEmpty())
        {
            sendRequest(RequestNumber.TM_TOOTH_GETDATA_CODE, toothId);
        }
        if (random == null)
        {
            random = new Random();
        }
        // nextInt(3) returns 0, 1 or 2, which is always a valid index into both imgs and animas;
        // random is created lazily because the field has no initializer.
        int num = random.nextInt(3);
        LogUtils.I(num + "");
        starAnimal(animas[num], imgs[num]);
    }

    /**
     * 功能描述： 重新开始动画
     */
    public void againAnima()
    {
        LogUtils.I("重新开始动画");
        if (random == null)
        {
            random = new Random();
        }
        int num = random.nextInt(3);
        LogUtils.I(num + "");
        starAnimal(animas[num], imgs[num]);
    }

    @Override
    public void responseSuccessWork(Object result, int sequence, Object[] params)
    {
        super.responseSuccessWork(result, sequence, params);
        // Both the normal fetch and the reset-parameter call reply with a ToothDataEntity, so they
        // share this branch; a null reply skips both the save and the alarm.
        if (sequence == RequestNumber.TM_TOOTH_GETDATA_CODE || sequence == RequestNumber.TM_TOOTH_RESET_PARAM_CODE)
        {
            ToothDataEntity rep = (ToothDataEntity) result;
            LogUtils.I("获取牙刷方案");
            if (rep != null)
            {
                gameduration = rep.getGameDuration();

                // 保存游戏时间
                editor_device.putInt("gameduration", gameduration);
                // commit writes synchronously, so later reads of "gameduration" from the same
                // preferences see the new value.
                editor_device.commit();
                // 每天早上刷牙时段开始时提醒
                try
                {
                    // isAdded guards the getActivity calls inside setBroadcast, so a reply that
                    // arrives after the fragment detaches schedules nothing. Only the text before
                    // the first '#' of openAm is parsed as HH:mm; a ParseException is printed and
                    // leaves any earlier alarm in place.
                    if (isAdded())
                        setBroadcast(new SimpleDateFormat("HH:mm").parse(rep.getOpenAm().split("#")[0]));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }

        }
        else if (sequence == RequestNumber.TM_TOOTH_SETDATA_CODE)
        {
            String rep = result.toString();
            // Success is recognised by the reply text containing the success word; the scheme is
            // then fetched again so gameduration and the alarm follow the new settings.
            if (rep.contains("成功"))
            {
                LogUtils.I("修改刷牙方案成功=" + rep);
                String toothId = sp_device.getString("toothId", "");
                sendRequest(RequestNumber.TM_TOOTH_GETDATA_CODE, toothId);

            }
            else
            {

                LogUtils.I("请求失败");
                if (CilckModel == 0)
                {
                }

            }
        }
        else if (sequence == RequestNumber.TOOTH_START_GAME)
        {
            // The button is re-enabled and the dialog dismissed before parsing, so even an
            // unparseable reply leaves the page usable.
            solution_mygame.setEnabled(true);
            if (mRequestDialog != null)
            {
                mRequestDialog.dismiss();
            }
            LogUtils.I("开始游戏请求结果=" + result.toString());

            try
            {
                JSONObject jb = new JSONObject(result.toString());
                // A res of 0 opens the game list with totalNum passed as "allday" and also saved
                // to preferences; any other value shows the un_gametime prompt. A missing key
                // throws JSONException, which is only printed.
                if (jb.getInt("res") == 0)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("allday", jb.getString("totalNum"));
                    editor_device.putString("allday", jb.getString("totalNum"));
                    editor_device.commit();
                    MonitorActivity(MyGaneListActivity.class, bundle);
                }
                else
                {
                    if (isAdded())
                        ShowDialog(getActivity(), getString(R.string.promt), getResources().getString(R.string.un_gametime), getString(R.string.confirm));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            LogUtils.I("=rep000" + result.toString());
        }
        else if (sequence == RequestNumber.MUSIC_BRUSHING_GAME)
        {
            solution_music.setEnabled(true);
            if (mRequestDialog != null)
            {
                mRequestDialog.dismiss();
            }
            try
            {
                // Same handling as the standard game, except that a res of 0 opens
                // MusicBrushActivity and nothing is saved.
                JSONObject jb = new JSONObject(result.toString());
                if (jb.getInt("res") == 0)
                {
                    MonitorActivity(MusicBrushActivity.class);
                }
                else
                {
                    if (isAdded())
                        ShowDialog(getActivity(), getString(R.string.promt), getResources().getString(R.string.un_gametime), getString(R.string.confirm));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else if (sequence == RequestNumber.AR_BRUSHING_GAME)
        {

            ar_brush.setEnabled(true);
            if (mRequestDialog != null)
            {
                mRequestDialog.dismiss();
            }
            try
            {
                // Same res check again; on 0 the AR screen is started with a "from" extra naming
                // this fragment.
                JSONObject jb = new JSONObject(result.toString());
                if (jb.getInt("res") == 0)
                {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("from", "SetFragment");
                    getActivity().startActivity(intent);
                }
                else
                {
                    if (isAdded())
                        ShowDialog(getActivity(), getString(R.string.promt), getResources().getString(R.string.un_gametime), getString(R.string.confirm));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void responseFailsWork(int sequence, int type)
    {
        super.responseFailsWork(sequence, type);
        // Only the image that belongs to the failing start request is re-enabled, but the dialog
        // is dismissed for every failed sequence, scheme fetches included.
        if (sequence == RequestNumber.TOOTH_START_GAME)
        {
            solution_mygame.setEnabled(true);
        }
        if (sequence == RequestNumber.MUSIC_BRUSHING_GAME)
        {
            solution_music.setEnabled(true);
        }
        if (sequence == RequestNumber.AR_BRUSHING_GAME)
        {
            ar_brush.setEnabled(true);
        }
        if (mRequestDialog != null)
        {
            mRequestDialog.dismiss();
        }

    }


    @Override
    protected int setConView()
    {

        return R.layout.set_fragment_new;
    }

    /**
     * 描述：重写父类的抽象方法，用于响应事件行为，记得这个方法在initBaseView()下面掉。
     *
     * @return void
     */
    @Override
    protected void clickListener()
    {
        brush_manage.setOnClickListener(this);
        solution_music.setOnClickListener(this);
        ar_brush.setOnClickListener(this);
        solution_mygame.setOnClickListener(this);
        brush_game_towatch.setOnClickListener(this);


    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.solution_music:

                // Disabling first blocks double taps; the request and the re-enable timer are only
                // set up when the loading dialog is not already showing.
                solution_music.setEnabled(false);
                if (mRequestDialog != null && !mRequestDialog.isShowing())
                {
                    mRequestDialog.show();
                    String tooth = sp_device.getString("toothId", "");
                    // Type "4" is sent for music, "1" for the standard game and "3" for AR;
                    // threadRun sends all three with the start-game command, so this type value is
                    // what tells them apart.
                    sendRequest(RequestNumber.MUSIC_BRUSHING_GAME, tooth, "4");
                    // Re-enables the image after 3000 ms whether or not a reply has come, so the
                    // user can retry after three seconds.
                    handler.postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            solution_music.setEnabled(true);
                            LogUtils.I("开始游戏变为可以点击");
                        }
                    }, 3000);
                }

                break;
            case R.id.solution_mygame:


                solution_mygame.setEnabled(false);
                if (mRequestDialog != null && !mRequestDialog.isShowing())
                {
                    mRequestDialog.show();
                    String tooth = sp_device.getString("toothId", "");
                    sendRequest(RequestNumber.TOOTH_START_GAME, tooth, "1");
                    handler.postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            solution_mygame.setEnabled(true);
                            LogUtils.I("开始游戏变为可以点击");
                        }
                    }, 3000);
                }

                break;
            case R.id.solution_btinfo:


                // The info screen opens unless a help dialog exists and is showing at that moment.
                if (helpDialog != null)
                {
                    if (!helpDialog.ifShow())
                    {
                        MonitorActivity(ToothInfoActivity.class);
                    }

                }
                else
                {
                    MonitorActivity(ToothInfoActivity.class);
                }


                break;

            case R.id.ar_brush:
                ar_brush.setEnabled(false);
                if (mRequestDialog != null && !mRequestDialog.isShowing())
                {
                    mRequestDialog.show();
                    String tooth = sp_device.getString("toothId", "");
                    sendRequest(RequestNumber.AR_BRUSHING_GAME, tooth, "3");
                    handler.postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            ar_brush.setEnabled(true);
                            LogUtils.I("ar游戏变为可以点击");
                        }
                    }, 3000);
                }
                break;
            case R.id.brush_game_towatch:
            {
                // 通知宿主页面切换
                Intent intent = new Intent("towatchsorshop");
                intent.putExtra("fromtag", "brush");
                getActivity().sendBroadcast(intent);
                break;
            }
            case R.id.brush_manage:
                MonitorActivity(BrushMangeActivity.class);
                break;
            default:
                break;
        }


    }

    /**
     * 功能描述：开始动画
     */
    private void starAnimal(int anima, ImageView imageView)
    {


    }

    private Random random;

    /**
     * Schedules a repeating broadcast to AlarmReceive for the given hour and minute each day.
     * Today's target time is built on a GMT+8 calendar and moved one day ahead if it has already
     * passed. The remaining delta is added to elapsedRealtime because the alarm runs on the
     * ELAPSED_REALTIME_WAKEUP clock. Example: start 07:30, now 20:00 GMT+8; today's 07:30 has
     * passed, so tomorrow's is used, the delta is 41,400,000 ms, and the first fire comes at
     * elapsedRealtime + 41,400,000, then every DAY.
     */
    public void setBroadcast(Date date)
    {

        // 创建跳转的intent对象
        Intent intent = new Intent(getActivity(), AlarmReceive.class);
        intent.setAction("alarm_broadcasts");
        // Request code 0 and the same action on every call give a matching PendingIntent, so each
        // new setRepeating replaces the earlier alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
        // 开始使用alarm Manager
        // 设置定时的单位
        long firstime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
        long systime = System.currentTimeMillis();
        /**
         * 1.根据需求获取自己想要设置的时间戳，包括年，月，日，，时，分，秒 2.创建calendar 实例 用setTimeInMillis 把时间放进去
         * 再用getTimeInMillis 获取时间戳
         */
        Log.i("Thomas/fragment", "小时和分钟" + date.getMinutes() + "<>" + date.getHours());
        // 定时设置为 每天 时分的时候,需要设置时间戳
        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds are zeroed below, so the target falls exactly on the minute and
        // the delta has no sub-minute remainder from now.
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 手动指定时区
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.MINUTE, date.getMinutes());
        calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
        // 设置秒数为0
        calendar.set(Calendar.SECOND, 0);
        // 设置毫秒值为0,
        calendar.set(Calendar.MILLISECOND, 0);
        // 获取设置的时间戳
        long selectTime = calendar.getTimeInMillis();
        // 当前时间超过这个闹钟时间了,需要增加24个小时
        if (systime > selectTime)
        {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            selectTime = calendar.getTimeInMillis();
        }
        // 这个是最终需要的时间戳
        long time = selectTime - systime;
        // firstime held elapsedRealtime from the start of the method, so adding the wall-clock
        // delta moves the target into the elapsed-realtime time base.
        firstime += time;
        LogUtils.I("selectTime时间===" + selectTime);
        LogUtils.I("systemTime时间===" + systime);
        LogUtils.I("firstTime时间===" + firstime);
        // After the first trigger the alarm repeats every 86,400,000 ms until it is replaced by
        // another call here or cancelled.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, DAY, sender);

        Log.i("Thomas/fragment", "time ==== " + time + ", selectTime ===== " + selectTime + ", systemTime ==== "
                + systime + ", firstTime === " + firstime);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (random == null)
        {
            random = new Random();
        }
        // Each time the page resumes, one randomly chosen entry gets its animation started again.
        int num = random.nextInt(3);
        LogUtils.I(num + "");
        starAnimal(animas[num], imgs[num]);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtils.I("销毁动画");
    }

    /**
     * Shows the no_admin prompt when the stored userLevel is anything other than "0"; a missing
     * value reads as "" and so also shows the prompt.
     */
    private boolean isMange()
    {
        LogUtils.I("==" + sp_device.getString("userLevel", ""));
        if (!sp_device.getString("userLevel", "").equals("0"))
        {
            LogUtils.I("==" + sp_device.getString("userLevel", ""));
            ShowDialog(getActivity(), getResources().getString(R.string.promt),
                    getResources().getString(R.string.no_admin), getResources().getString(R.string.cancel));
            return true;
        }
        else
        {
            return true;
        }

    }

    /**
     * Maps each request sequence to a parser call, reading params in the order sendRequest
     * received them; any other sequence returns a null map.
     */
    @Override
    public Map<String, Object> threadRun(int sequence, Object[] params) throws Exception
    {
        Map<String, Object> map = null;
        if (sequence == RequestNumber.TM_TOOTH_GETDATA_CODE)
        {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("toothId", (String) params[0]);
            map = AnalyticalProcessing.GetToothData(map1, CommendRequest.API_URL, CommendRequest.TM_TOOTH_GETDATA_CODE);
        }
        else if (sequence == RequestNumber.TM_TOOTH_RESET_PARAM_CODE)
        {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("toothId", (String) params[0]);
            map = AnalyticalProcessing.GetToothData(map1, CommendRequest.API_URL,
                    CommendRequest.TM_TOOTH_RESET_PARAM_CODE);
        }
        else if (sequence == RequestNumber.TM_TOOTH_SETDATA_CODE)
        {
            // The scheme update expects seven String params in this order: toothId, type, openAm,
            // openPm, openDuration, gameDuration, limitButton; a non-String element fails the
            // cast.
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("toothId", (String) params[0]);
            map1.put("type", (String) params[1]);
            map1.put("openAm", (String) params[2]);
            map1.put("openPm", (String) params[3]);
            map1.put("openDuration", (String) params[4]);
            map1.put("gameDuration", (String) params[5]);
            map1.put("limitButton", (String) params[6]);
            map = AnalyticalProcessing.Common(map1, CommendRequest.API_URL, CommendRequest.TM_TOOTH_SETDATA_CODE);
        }
        else if (sequence == RequestNumber.TOOTH_START_GAME)
        {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("toothId", (String) params[0]);
            map1.put("type", (String) params[1]);
            map = AnalyticalProcessing.All_TOOTH_START_GAME(map1, CommendRequest.API_URL,
                    CommendRequest.TOOTH_START_GAME);
        }
        else if (sequence == RequestNumber.MUSIC_BRUSHING_GAME)
        {
            // Music and AR use the same start-game command code and parser as the standard game;
            // only the type value set in onClick differs.
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("toothId", (String) params[0]);
            map1.put("type", (String) params[1]);
            map = AnalyticalProcessing.All_TOOTH_START_GAME(map1, CommendRequest.API_URL,
                    CommendRequest.TOOTH_START_GAME);
        }
        else if (sequence == RequestNumber.AR_BRUSHING_GAME)
        {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("toothId", (String) params[0]);
            map1.put("type", (String) params[1]);
            map = AnalyticalProcessing.All_TOOTH_START_GAME(map1, CommendRequest.API_URL,
                    CommendRequest.TOOTH_START_GAME);

        }
        return map;
    }


}
