/*
 * Shows and edits a toothbrush's brushing plan: the morning and evening time windows, the game
 * length and a free-or-custom switch. onResume asks the server for the plan of the stored toothId.
 * responseSuccessWork splits the returned windows into four HH:mm fields, shows them with the game
 * length and applies the free or custom look. Taps and time pickers send set requests whose type
 * slot carries an operation code ("1" morning, "2" evening, "4" game length, "5" switch), with the
 * other slots null. Each reported success triggers a fresh fetch, so the screen shows what the
 * server now holds. threadRun maps each request code to a parameter map and a parsing call.
 */
package com.alvonia.thomastoothbrush.gameset;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.ToothDataEntity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.rewrite.ToothHelpDialog;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;
import com.alvonia.thomastoothbrush.timeselect.TimePickerViewAM;
import com.alvonia.thomastoothbrush.timeselect.TimePickerViewPM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 刷牙方案管理
 */
public class BrushMangeActivity extends BaseWorkActivity implements View.OnClickListener {

    private static final String TAG = "Thomas/WatchBinded";

    private ImageView
            boothbrush_mange_free, boothbrush_mange_custom, sun, eveing_start_ig;

    private LinearLayout watch_binded_back_ll, eveing_end_time_layout, line_evening,solution_help, line_morning, morning_end_time;
    private TextView tex_morning, tex_evening;

    private TextView solution_mornimh_start_time, eveing_end_time, sun_1, eveing_tx1, tex_gamelong;

    /**
     * Game length in seconds, as the minute/second display and the 60 to 180 choices show.
     */
    private int gameduration;

    /**
     * Last known window bounds in HH:mm, filled from the server and changed by the pickers. A
     * window is always sent as start#end, so changing one bound resends the other as held here.
     */
    private String openAmStart = "";
    private String openAmEnd = "";
    private String openPmStart = "";
    private String openPmEnd = "";

    /**
     * Set when the user taps free or custom, so the next plan response does not repaint the look
     * just chosen; that response clears it.
     */
    private boolean isCilck = false;

    @Override
    public Map<String, Object> threadRun(int what, Object[] parame) throws Exception {
        // Values are read from parame at fixed indexes, so callers must put each value in the slot
        // read here; an unrecognised code returns null.
        Map<String, Object> map = null;
        // 加入群组
        if (what == RequestNumber.TM_JOINGROUP_INDEX) {
            Map<String, String> conditions = new HashMap<String, String>();
            conditions.put("user_id", (String) parame[0]);
            conditions.put("deviceID", (String) parame[1]);
            conditions.put("relationName", (String) parame[2]);
            map = AnalyticalProcessing.ProceMethod(conditions,
                    CommendRequest.API_URL, CommendRequest.TM_JOINGROUP_CODE);

            // 获取牙刷数据
        } else if (what == RequestNumber.TM_TOOTH_GETDATA_CODE) {
            Map<String, String> conditions = new HashMap<String, String>();
            // Only toothId is needed; both onResume and the refetch after a save use this code.
            conditions.put("toothId", (String) parame[0]);

            map = AnalyticalProcessing.GetToothData(conditions,
                    CommendRequest.API_URL, CommendRequest.TM_TOOTH_GETDATA_CODE);
        } else if (what == RequestNumber.TM_TOOTH_SETDATA_CODE) {
            // Slots 2 to 6 are the optional plan fields, and the callers in this class pass null
            // for every field their operation does not change.
            Map<String, String> conditions = new HashMap<String, String>();
            conditions.put("toothId", (String) parame[0]);// 牙刷ID
            conditions.put("type", (String) parame[1]);// 操作码
            conditions.put("openAm", (String) parame[2]);// 早上时段
            conditions.put("openPm", (String) parame[3]);// 晚上时段
            conditions.put("openDuration", (String) parame[4]);// 开启时长
            conditions.put("gameDuration", (String) parame[5]);// 游戏时长
            conditions.put("limitButton", (String) parame[6]);// 自定义开关
            map = AnalyticalProcessing.Common(conditions,
                    CommendRequest.API_URL, CommendRequest.TM_TOOTH_SETDATA_CODE);
        }
        return map;
    }

    @Override
    public void responseSuccessWork(Object result, int what, Object[] conData) {

        // Both codes are handled by casting result to ToothDataEntity.
        if (what == RequestNumber.TM_TOOTH_GETDATA_CODE
                || what == RequestNumber.TM_TOOTH_RESET_PARAM_CODE) {

            ToothDataEntity toothDataEntity = (ToothDataEntity) result;
            LogUtils.I("获取牙刷方案");
            if (toothDataEntity != null) {
                LogUtils.I("获取牙刷方案成功");
                // openAm and openPm are "start#end". A missing end (no "#", or nothing after it)
                // is taken as empty, so its picker opens at the current time.
                String[] openAms = toothDataEntity.getOpenAm().split("#");
                String[] openPms = toothDataEntity.getOpenPm().split("#");

                openAmStart = openAms[0];
                openAmEnd = openAms.length > 1 ? openAms[1] : "";
                openPmStart = openPms[0];
                openPmEnd = openPms.length > 1 ? openPms[1] : "";

                gameduration = toothDataEntity.getGameDuration();

                // limitButton 0 means free mode and any other value custom, matching the "0" and
                // "1" that the switch taps send.
                int limitButton = toothDataEntity.getLimitButton();
                // Skipped for the first plan response after a switch tap, whose look onClick
                // already applied.
                if (!isCilck) {
                    if (limitButton == 0) {
                        setTeColor(true);
                    } else {
                        setTeColor(false);
                    }
                }
                isCilck = false;

                if (toothDataEntity.getBannerUrl() != "" && toothDataEntity.getBannerUrl() != null) {
                    LogUtils.I("URL==" + toothDataEntity.getBannerUrl());
                }

                LogUtils.I("tag=" + toothDataEntity.getDirty());

                // 设置取得的值
                tex_morning.setText(openAmStart);
                // Despite its id, this view shows the morning end time; tex_morning shows the
                // start.
                solution_mornimh_start_time.setText(openAmEnd);
                tex_evening.setText(openPmStart);
                eveing_end_time.setText(openPmEnd);
                // Seconds split into minutes and a remainder: 90 shows 1 minute 30 seconds, while
                // 120 shows only 2 minutes, because a zero remainder drops the seconds part.
                if (gameduration % 60 != 0) {
                    tex_gamelong.setText(gameduration / 60 + getString(R.string.minute)
                            + gameduration % 60 + getString(R.string.second) + " >");

                } else {
                    tex_gamelong.setText(gameduration / 60 + getString(R.string.minute) + " >");

                }

                // commit writes the preference synchronously before returning.
                editor_device.putInt("gameduration", gameduration);
                editor_device.commit();
            }
        } else if (what == RequestNumber.TM_TOOTH_SETDATA_CODE) {
            String str = result.toString();
            // Success is judged by the response text containing the success word. On success the
            // plan is fetched again, so the fields reflect the server's stored values.
            if (str.contains("成功")) {
                LogUtils.I("修改刷牙方案成功=" + str);

                String thoothID = sp_device.getString("toothId", "");
                sendRequest(RequestNumber.TM_TOOTH_GETDATA_CODE, new Object[]{thoothID});
            } else {
                LogUtils.I("请求失败");
            }
        }

        // The base handler runs after this class's handling, for every code.
        super.responseSuccessWork(result, what, conData);
    }

    @Override
    public void responseFailsWork(int what, int taskId) {
        super.responseFailsWork(what, taskId);
    }

    @Override
    protected void initBaseView() {
        // setTeColor, clickListener and the response handler use these fields without null checks,
        // so this lookup has to happen before any of them runs.
        boothbrush_mange_free = (ImageView) findViewById(R.id.boothbrush_mange_free);
        boothbrush_mange_custom = (ImageView) findViewById(R.id.boothbrush_mange_custom);

        sun = (ImageView) findViewById(R.id.sun);
        eveing_start_ig = (ImageView) findViewById(R.id.eveing_start_ig);

        solution_mornimh_start_time = (TextView) findViewById(R.id.solution_mornimh_start_time);
        eveing_end_time = (TextView) findViewById(R.id.eveing_end_time);

        sun_1 = (TextView) findViewById(R.id.sun_1);
        eveing_tx1 = (TextView) findViewById(R.id.eveing_tx1);

        morning_end_time = (LinearLayout) findViewById(R.id.morning_end_time);
        line_morning = (LinearLayout) findViewById(R.id.solution_morning);

        line_evening = (LinearLayout) findViewById(R.id.solution_evening);
        solution_help = (LinearLayout) findViewById(R.id.solution_help);
        watch_binded_back_ll = (LinearLayout) findViewById(R.id.watch_binded_back_ll);
        eveing_end_time_layout = (LinearLayout) findViewById(R.id.eveing_end_time_layout);

        tex_morning = (TextView) findViewById(R.id.solution_morning_time);
        tex_evening = (TextView) findViewById(R.id.eveing_start_time);

        tex_gamelong = (TextView) findViewById(R.id.solution_gamelong);


    }

    @Override
    protected View setConView() {
        // Inflated with no parent, so the layout is returned unattached.
        return getLayoutInflater().inflate(R.layout.activity_brush_mange, null);
    }

    /**
     * true gives the free look: grey images, text and backgrounds, and the four time rows
     * disabled, so tapping them opens no picker. false restores the morning and evening colours
     * and icons and enables the rows again. Both branches set the same views, so either look fully
     * replaces the other.
     */
    private void setTeColor(boolean b) {
        if (b) {
            boothbrush_mange_free.setImageResource(R.drawable.boothbrush_mange_free_true);
            boothbrush_mange_custom.setImageResource(R.drawable.boothbrush_mange_custom_false);

            solution_mornimh_start_time.setTextColor(getResources().getColor(R.color.game_gray));
            eveing_end_time.setTextColor(getResources().getColor(R.color.game_gray));

            sun_1.setBackgroundColor(getResources().getColor(R.color.game_gray));
            eveing_tx1.setBackgroundColor(getResources().getColor(R.color.game_gray));

            tex_morning.setTextColor(getResources().getColor(R.color.game_gray));
            tex_evening.setTextColor(getResources().getColor(R.color.game_gray));

            line_morning.setBackground(getResources().getDrawable(R.drawable.gray_shen_corner_bg));
            line_evening.setBackground(getResources().getDrawable(R.drawable.gray_shen_corner_bg));
            morning_end_time.setBackground(getResources().getDrawable(R.drawable.gray_shen_corner_bg));
            eveing_end_time_layout.setBackground(getResources().getDrawable(R.drawable.gray_shen_corner_bg));

            sun.setImageResource(R.drawable.unfeed_sun);
            eveing_start_ig.setImageResource(R.drawable.unfeed_eveing);

            line_morning.setEnabled(false);
            line_evening.setEnabled(false);
            morning_end_time.setEnabled(false);
            eveing_end_time_layout.setEnabled(false);
        } else {
            boothbrush_mange_free.setImageResource(R.drawable.boothbrush_mange_free_flase);
            boothbrush_mange_custom.setImageResource(R.drawable.boothbrush_mange_custom_true);

            sun.setImageResource(R.drawable.sun);
            eveing_start_ig.setImageResource(R.drawable.moon);

            solution_mornimh_start_time.setTextColor(getResources().getColor(R.color.black));
            eveing_end_time.setTextColor(getResources().getColor(R.color.black));

            line_morning.setBackground(getResources().getDrawable(R.drawable.morning_corner_bg));
            line_evening.setBackground(getResources().getDrawable(R.drawable.night_corner_bg));

            tex_morning.setTextColor(getResources().getColor(R.color.black));
            tex_evening.setTextColor(getResources().getColor(R.color.black));

            sun_1.setBackgroundColor(getResources().getColor(R.color.black));
            eveing_tx1.setBackgroundColor(getResources().getColor(R.color.black));

            eveing_end_time_layout.setBackground(getResources().getDrawable(R.drawable.night_corner_bg));
            morning_end_time.setBackground(getResources().getDrawable(R.drawable.morning_corner_bg));


            eveing_end_time_layout.setEnabled(true);
            morning_end_time.setEnabled(true);
            line_morning.setEnabled(true);
            line_evening.setEnabled(true);
        }

    }

    @Override
    protected void clickListener() {
        line_morning.setOnClickListener(this);
        morning_end_time.setOnClickListener(this);
        line_evening.setOnClickListener(this);
        eveing_end_time_layout.setOnClickListener(this);
        // The game-length text itself is the button; its id, solution_gamelong, is matched in
        // onClick.
        tex_gamelong.setOnClickListener(this);

        boothbrush_mange_free.setOnClickListener(this);
        boothbrush_mange_custom.setOnClickListener(this);
        solution_help.setOnClickListener(this);

        watch_binded_back_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watch_binded_back_ll:
                Destroy();
                break;
            case R.id.boothbrush_mange_free:
                // The look changes at once instead of waiting for the server, and isCilck stops
                // the next plan response from repainting it. "5" is the switch operation, and the
                // last slot is limitButton, "0" for free.
                isCilck = true;
                setTeColor(true);
                sendRequest(RequestNumber.TM_TOOTH_SETDATA_CODE, new Object[]{
                        sp_device.getString("toothId", ""), "5", null, null, null, null, "0"});
                break;
            case R.id.boothbrush_mange_custom:
                isCilck = true;
                // Same as the free tap, but limitButton "1" selects custom.
                setTeColor(false);
                sendRequest(RequestNumber.TM_TOOTH_SETDATA_CODE, new Object[]{
                        sp_device.getString("toothId", ""), "5", null, null, null, null, "1"});
                break;


            case R.id.solution_morning:
                showMonring(1);
                break;
            case R.id.morning_end_time:
                showMonring(2);
                break;
            case R.id.solution_evening:
                showEvening(1);
                break;

            case R.id.eveing_end_time_layout:
                showEvening(2);
                break;

            case R.id.solution_gamelong:// 游戏时长
                final AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());//定义一个弹出框对象

                builder1.setTitle(getString(R.string.one_game_time));
                final String[] timeLabels = {
                        getString(R.string.minites_1),
                        getString(R.string.minites_1_5),
                        getString(R.string.minites_2),
                        getString(R.string.minites_2_5),
                        getString(R.string.minites_3)};

                // Seconds, matched to timeLabels by index: picking the second label sends "90" as
                // gameDuration in slot 5 with operation "4".
                final int[] times_ = {60, 90, 120, 150, 180};

                //为列表设置点击事件
                builder1.setItems(timeLabels, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Log.i(TAG, "选择是" + timeLabels[which]);
                        sendRequest(RequestNumber.TM_TOOTH_SETDATA_CODE, new Object[]{
                                sp_device.getString("toothId", ""), "4", null, null, null, "" + times_[which], null});
                    }

                });
                builder1.show();
                break;
            case R.id.solution_help:
                new ToothHelpDialog(getActivity());
                break;
        }
    }


    /**
     * Opens the morning picker on the start bound for tag 1, or the end bound for any other tag. A
     * pick updates only that bound, then sends both bounds as start#end in the openAm slot with
     * operation "1". For example, start 07:00 with a picked end of 07:40 sends "07:00#07:40".
     */
    public void showMonring(final int tag) {
        // 时间选择器
        final TimePickerViewAM pvTime = new TimePickerViewAM(getActivity(), TimePickerViewAM.Type.HOURS_MINS);
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = null;
        // An empty or malformed stored time makes parse throw, and the picker then opens at the
        // current time.
        try {
            if (tag == 1) {
                date = format.parse(openAmStart);
            } else {
                date = format.parse(openAmEnd);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        pvTime.setTime(date);
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);

        pvTime.setOnTimeSelectListener(new TimePickerViewAM.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (tag == 1) {
                    // The field changes locally before the server answers; after a successful
                    // save, the refetch refills it from the server.
                    openAmStart = format.format(date);
                } else {
                    openAmEnd = format.format(date);
                }

                sendRequest(RequestNumber.TM_TOOTH_SETDATA_CODE, new Object[]{
                        sp_device.getString("toothId", ""), "1", openAmStart + "#" + openAmEnd, null, null, null, null});
            }
        });
        pvTime.show();
    }


    /**
     * Evening counterpart of showMonring: same tag rule and parse fallback, but it sends operation
     * "2" with the window in the openPm slot.
     */
    public void showEvening(final int tag) {
        // 时间选择器
        final TimePickerViewPM pvTime = new TimePickerViewPM(getActivity(), TimePickerViewPM.Type.HOURS_MINS);
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date;
        try {
            if (tag == 1) {
                date = format.parse(openPmStart);
            } else {
                date = format.parse(openPmEnd);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        pvTime.setTime(date);
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerViewPM.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (tag == 1) {
                    openPmStart = format.format(date);
                } else {
                    openPmEnd = format.format(date);
                }

                sendRequest(RequestNumber.TM_TOOTH_SETDATA_CODE, new Object[]{
                        sp_device.getString("toothId", ""), "2", null, openPmStart + "#" + openPmEnd, null, null, null});

            }
        });
        pvTime.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so edits made elsewhere show up.
        // With no stored toothId nothing is fetched, the fields keep their empty defaults, and the
        // pickers open at the current time.
        String thoothID = sp_device.getString("toothId", "");
        LogUtils.I("toothId=" + thoothID);
        if (thoothID != null && !thoothID.isEmpty()) {
            sendRequest(RequestNumber.TM_TOOTH_GETDATA_CODE, new Object[]{thoothID});
        }
    }
}
