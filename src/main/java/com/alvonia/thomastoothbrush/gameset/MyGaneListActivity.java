/*
 * Game menu screen: most tiles start a game activity and close this menu. The plant game opens
 * only once the brushing-day count taken from the launching intent reaches SMALLDAY; otherwise a
 * dialog explains the unlock. Three placeholder tiles show a coming-soon dialog, and the shop tile
 * sends a broadcast. For background requests, threadRun builds a start-game request by request
 * number and responseSuccessWork reads the Integer result: 0 starts the game, any other value
 * shows an out-of-plays dialog. The background image is decoded at reduced colour depth through
 * readBitMap.
 */
package com.alvonia.thomastoothbrush.gameset;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LogUtils;
import com.alvonia.thomastoothbrush.bluebooth.PeripheralActivity;
import com.alvonia.thomastoothbrush.blueboothsecond.PlantGameActivity;
import com.alvonia.thomastoothbrush.blueboothteacher.TeacherActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MyGaneListActivity extends BaseWorkActivity implements View.OnClickListener {

    /**
     * 返回
     */
    private LinearLayout line_back;

    private RelativeLayout play_plant_game;// 植物游戏

    private LinearLayout game_one; // 游戏1

    private LinearLayout game_3;// 游戏3

    private LinearLayout game_4;// 游戏4

    private LinearLayout game_5;// 游戏5

    private LinearLayout game_6;// 游戏6

    private LinearLayout game3_layout;

    private ImageView game_list_bg;// 背景

    private ImageView plant_game_message;

    private ImageView plant_game;

    private ImageView game_list_toshop;

    /**
     * Parsed from the "allday" extra in initBaseView; stays 0 when there is no intent, which keeps
     * the plant game locked.
     */
    private int allDays;

    /**
     * Compared with >=, so a count of exactly 3 already unlocks.
     */
    private final int SMALLDAY = 3; // 累计刷牙三天后解锁植物游戏

    private GameMessageDialog gameMessageDialog;

    @Override
    public Map<String, Object> threadRun(int requeseId, Object[] params) throws Exception {
        Map<String, Object> localMap = null;
        if (requeseId == RequestNumber.TOOTH_START_GAME) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("toothId", (String) params[0]);
            map.put("type", (String) params[1]);
            localMap = AnalyticalProcessing.TOOTH_START_GAME(map, CommendRequest.API_URL,
                    CommendRequest.TOOTH_START_GAME);

        } else if (requeseId == RequestNumber.TOOTH_START_PLANT_GAME) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("toothId", (String) params[0]);
            map.put("type", (String) params[1]);
            localMap = AnalyticalProcessing.TOOTH_START_GAME(map, CommendRequest.API_URL,
                    CommendRequest.TOOTH_START_GAME);
        }
        return localMap;
    }

    @Override
    public void responseSuccessWork(Object succeedResponse, int requeseId, Object[] params) {
        super.responseSuccessWork(succeedResponse, requeseId, params);
        if (requeseId == RequestNumber.TOOTH_START_GAME) {
            // The result is cast to Integer; 0 means plays remain, so the game starts and this
            // menu closes, while any other value keeps the menu open behind a dialog.
            int i = (Integer) succeedResponse;
            if (i == 0) { // 次数没用完
                MonitorActivity(PeripheralActivity.class);// 进入游戏3
                Destroy();
            } else { // 次数用光
                ShowDialog(getActivity(), getString(R.string.promt),
                        getResources().getString(R.string.un_gametime), getString(R.string.confirm));
                return;
            }
        } else if (requeseId == RequestNumber.TOOTH_START_PLANT_GAME) {
            int i = (Integer) succeedResponse;
            if (i == 0) { // 次数没用完
                MonitorActivity(PlantGameActivity.class);// 进入游戏2
                Destroy();
            } else { // 次数用光
                ShowDialog(getActivity(), getString(R.string.promt),
                        getResources().getString(R.string.un_gametime), getString(R.string.confirm));
                return;
            }
        } else if (requeseId == RequestNumber.TOOTH_START_TEACHER_GAME) {
            // For the teacher request the value is not checked: TeacherActivity starts whatever it
            // is.
            int i = (Integer) succeedResponse;

            MonitorActivity(TeacherActivity.class);//进入游戏1
            Destroy();
        }

    }

    @Override
    public void responseFailsWork(int errorId, int requestId) {
        super.responseFailsWork(errorId, requestId);
    }

    /**
     * Holds the background decoded by readBitMap for game_list_bg.
     */
    private Bitmap mBitmap;

    @Override
    protected void initBaseView() {
        line_back = (LinearLayout) findViewById(R.id.mygame_back);
        game_one = (LinearLayout) findViewById(R.id.game_game_onelayout);
        game_3 = (LinearLayout) findViewById(R.id.game3_layout);
        game_4 = (LinearLayout) findViewById(R.id.game4_layout);
        game_5 = (LinearLayout) findViewById(R.id.game5_layout);
        game_6 = (LinearLayout) findViewById(R.id.game6_layout);
        game3_layout = (LinearLayout) findViewById(R.id.game3_layout);
        play_plant_game = (RelativeLayout) findViewById(R.id.play_plant_game);
        game_list_bg = (ImageView) findViewById(R.id.game_list_bg);
        plant_game = (ImageView) findViewById(R.id.plant_game);
        plant_game_message = (ImageView) findViewById(R.id.plant_game_message);
        game_list_toshop = (ImageView) findViewById(R.id.game_list_toshop);
        // Decoded through readBitMap, not set as a resource directly, to get the lower-memory
        // pixel format.
        mBitmap = readBitMap(getApplicationContext(), R.drawable.game_bg);
        game_list_bg.setImageBitmap(mBitmap);

        Intent intent = getIntent();
        if (intent != null) {
            String allday = intent.getStringExtra("allday");
            // parseInt throws NumberFormatException when the extra is missing or not numeric; for
            // example "5" gives 5, which unlocks the plant game.
            allDays = Integer.parseInt(allday);
            LogUtils.I("allady" + allDays);
        }

        // The plant game unlocks from 3 brushing days on, as its locked message says; with no
        // intent allDays stays 0 and it stays locked.
        if (allDays >= SMALLDAY) {
            plant_game.setImageResource(R.drawable.play_plant_game); // 更改按钮背景
            plant_game_message.setVisibility(View.GONE); // 隐藏解锁字样
        }
    }

    @Override
    protected View setConView() {
        return getLayoutInflater().inflate(R.layout.activity_my_gane_list, null);
    }

    @Override
    protected void clickListener() {
        line_back.setOnClickListener(this);
        game_one.setOnClickListener(this);
        game_3.setOnClickListener(this);
        game_4.setOnClickListener(this);
        game_5.setOnClickListener(this);
        game_6.setOnClickListener(this);
        game_list_toshop.setOnClickListener(this);
        play_plant_game.setOnClickListener(this);
        game3_layout.setOnClickListener(this);
    }

    /*
    * 防止图片过大 gc内存溢出
    * */
    public static Bitmap readBitMap(Context context, int resId) {
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so a 1280x720 image takes
        // about 1.8 MB instead of 3.7 MB, with no alpha channel.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // decodeStream returns null if the resource cannot be decoded; the stream is closed
        // afterwards either way, and a close failure is only printed, with the bitmap still
        // returned.
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the tiles disabled on click, so they work again if this screen comes back
        // into view.
        game_one.setEnabled(true);
        play_plant_game.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mygame_back: // 返回
                Destroy();
                break;
            case R.id.game_game_onelayout: // 游戏1
                // Both game tiles are disabled so a second tap cannot start another launch before
                // Destroy takes effect.
                game_one.setEnabled(false);
                play_plant_game.setEnabled(false);

                MonitorActivity(PeripheralActivity.class);// 进入游戏3
                Destroy();
                break;
            case R.id.play_plant_game: // 植物系统游戏2

                // The unlock is checked again at click time against the same allDays value used to
                // change the tile image.
                if (allDays >= SMALLDAY) {
                    game_one.setClickable(false);
                    play_plant_game.setClickable(false);
                    MonitorActivity(PlantGameActivity.class);// 进入游戏2
                    LogUtils.I("=dsadsdsadsada");
                    Destroy();

                } else {
                    // Reached while fewer than 3 brushing days are counted.
                    ShowDialog(getActivity(), "", "累计刷牙三天后，有惊喜哦！", getString(R.string.confirm));

                }
                break;

            case R.id.game3_layout://点点教学
                // Made unclickable before launching, for the same double-tap reason as the other
                // game tiles.
                game3_layout.setClickable(false);
                MonitorActivity(TeacherActivity.class);//进入游戏
                LogUtils.I("=dsadsdsadsada");
                Destroy();
                break;

            // Three placeholder tiles share one coming-soon dialog and do not leave this screen.
            case R.id.game4_layout:
            case R.id.game5_layout:
            case R.id.game6_layout:
                ShowDialog(getActivity(), "", "敬请期待！", getString(R.string.confirm));
                break;



            case R.id.game_list_toshop: //商城
                // Broadcasts the "towatchsorshop" action with fromtag "gamelist" for a receiver to
                // handle, then closes this menu.
                Intent intent = new Intent("towatchsorshop");
                intent.putExtra("fromtag", "gamelist");
                getActivity().sendBroadcast(intent);
                Destroy();
                break;
            default:
                break;
        }
    }
}
