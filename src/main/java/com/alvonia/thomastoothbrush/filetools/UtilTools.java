/*
 * Static helpers that convert dp to pixels and turn stored codes into display text: a
 * seven-character weekday mask, a four-digit time, a minute count, and a map radius into a zoom
 * level.
 */
package com.alvonia.thomastoothbrush.filetools;

import android.content.Context;
import android.util.TypedValue;

import com.alvonia.thomastoothbrush.R;

public class UtilTools {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 10.5 dp gives
        // 15.75 and returns 16.
        return (int) (dpValue * scale + 0.5f);
    }

    // dp to px
    public static int dp2px(Context context, float dpVal) {
        // Unlike dip2px this truncates the converted value, so 10.5 dp at density 1.5 gives 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * The mask is read from the sun string at index 0 to the six string at index 6. Each '1'
     * appends that day's string and a space after the week label, so "1000001" appends sun and
     * six. A mask with no '0' returns the everyday string instead. Any length other than 7 returns
     * an empty string.
     */
    public static String ToWeekCN(Context context, String week) {
        boolean flag = true;
        String result = context.getString(R.string.week);
        String Weekdays[] = {
                context.getString(R.string.sun), context.getString(R.string.one), context.getString(R.string.two),
                context.getString(R.string.three),
                context.getString(R.string.four), context.getString(R.string.five), context.getString(R.string.six)};

        if (week.length() != 7) return "";
        for (int i = 0; i < week.length(); i++) {
            if (week.charAt(i) == '0') flag = false;
            else if (week.charAt(i) == '1') result = result + Weekdays[i] + " ";
        }
        if (flag) return context.getString(R.string.everyday);
        else return result;
    }

    public static String toTime(String time) {
        // Expects HHmm digits: "0730" becomes "07:30"; any other length gives an empty string.
        if (time.length() != 4) return "";
        else return time.substring(0, 2) + ":" + time.substring(2, 4);
    }


    public static String IntToTime(int time) {
        // Accepts 0 to 1440 minutes inclusive, so 1440 yields "24:00". Both fields are zero-padded
        // to two digits, so 75 yields "01:15".
        if (time < 0 || time > 24 * 60) return "";

        String remainHour = "";
        String remainMinute = "";
        if (time / 60 < 10) remainHour = "0" + time / 60;
        else remainHour = time / 60 + "";

        if (time % 60 < 10) remainMinute = "0" + time % 60;
        else remainMinute = time % 60 + "";

        return remainHour + ":" + remainMinute;
    }

    //根据半径获取地图缩放级别
    public static float RadiusToScale(int radius) {

        float zoom = 0;
        // Bands of 200: radius 450 falls in band 2, zoom 15. A radius of 1200 or more takes the
        // default of 13.5, farther than any smaller radius.
        int radiusicon = radius / 200;

        // Bands 4 and 5 (radius 800 to 1199) share zoom 14.
        switch (radiusicon) {
            case 0:
                zoom = 16.5f;
                break;
            case 1:
                zoom = 15.5f;
                break;
            case 2:
                zoom = 15f;
                break;
            case 3:
                zoom = 14.5f;
                break;
            case 4:
                zoom = 14f;
                break;
            case 5:
                zoom = 14f;
                break;
            default:
                zoom = 13.5f;
                break;
        }
        return zoom;
    }
}
