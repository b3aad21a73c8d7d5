/*
 * Collects app-wide constants in one static holder: small integer choice codes, string keys, list
 * limits, timing values, two page addresses, and arrays of drawable resource IDs from the
 * generated R class. The single method, checkInde, turns a milestone count into a position from 0
 * to 11. That range matches the twelve entries in each of achimg_get, achimg_unget and
 * calendar_get, so one position can pick an earned image, its greyed counterpart and a calendar
 * image together. Every member is static, and there is no per-instance state.
 */
package com.alvonia.thomastoothbrush.constant;

import com.alvonia.thomastoothbrush.R;

public class Variables {

    /**
     * Choice codes 3 and 4 and the update codes 1 and 2 below are all distinct, so any of the four
     * can be told apart by value alone.
     */
    public static final int CHOOSE_ROLE = 3;
    public static final int CHOOSE_DATA_UP = 4;

    public static final int UPDATE_NiCKNAME = 1;
    public static final int UPDATE_ROLE = 2;

    /**
     * Hex RGB colour strings: #000000 is black, and SKY's #FFFFFF is white.
     */
    public static final String GRAY = "#000000";
    public static final String SKY = "#FFFFFF";
    /**
     * Each string key in this group has a distinct value, so none can be mistaken for another when
     * compared with equals.
     */
    public static final String ADDORDELETEBOOTH = "addbooths";
    public static final String CLICKLOGOFF = "userclicklogoffss";
    public static final String USERLOGOFF = "userlogoffss";
    public static final String DESTORY = "destory";
    public static final String TOWATCHORSHOP = "towatchsorshop";
    public static final String DEVADD = "devadds";
    public static final String DEVREC = "devrecs";
    public static final String DEVCHANGE = "devchanges";
    public static final String CHANGEDEVICE = "changedevice";
    public static final String DEVUPDATE = "devupdates";
    public static final String NETWORK = "networks";
    public static final String TECHNOLOGYNAME = "technologyname";
    public static final String NO_NETWORK = "no_networks";
    public static final String PHOTONAME = "head.jpg";
    public static final String ARFROM = "from";
    public static final String CLEAR = "clears";

    public static final String TOBRUSH = "tobrushs";
    public static final String ToHOME = "tohomes";

    public static final String ALARM_BROADCAST = "alarm_broadcasts";

    /**
     * Limits are counts of entries, not indexes: with ALARM_MAX_COUNT at 10, valid positions in a
     * full list run from 0 to 9.
     */
    public static final int ALARM_MAX_COUNT = 10;              // 最大闹钟数
    public static final int FAMILYNUM_MAX_COUNT = 30; // 亲属最大手机号码数

    public static final int SOS_MAX_COUNT = 5;           // 最大联系人数


    /**
     * Written as 20 * 1000, which the compiler folds into the constant 20000.
     */
    public static final int REQUEST_INTERVAL = 20 * 1000;

    public static final int mTapScreenTextAnimDuration = 42;
    public static final int mTapScreenTextAnimBreak = 42;

    /**
     * Four distinct keys that differ only in their trailing digit, 1 to 4.
     */
    public static final String BOOK1 = "ar_scan_book1";
    public static final String BOOK2 = "ar_scan_book2";
    public static final String BOOK3 = "ar_scan_book3";
    public static final String BOOK4 = "ar_scan_book4";

    public static final String FIND_URL="http://203.0.113.10/tooth_resoure/app/index.htm";
    /**
     * Unlike FIND_URL this field is not final, so it is not a compile-time constant, and any
     * runtime assignment changes what every later reader gets.
     */
    public static String MANUAL_URL="http://203.0.113.10/tooth_resoure/usermanual/index.htm";

    // Returns the position of the given milestone value, or 0 for any other value.
    public static int checkInde(int reward) {
        // Starts at 0, so a reward of 1 and any unlisted value, such as 2 or 1000, both return 0
        // and cannot be told apart by the result.
        int chooseth=0;
        // Example: reward 60 hits its case and yields 6, which selects achi_07 in achimg_get and
        // calendar_07 in calendar_get; reward 500 yields 11, the last index of those twelve-entry
        // arrays.
        switch (reward) {
            case 1:
                chooseth = 0;
                break;
            case 3:
                chooseth = 1;
                break;
            case 5:
                chooseth = 2;
                break;
            case 10:
                chooseth = 3;
                break;
            case 20:
                chooseth = 4;
                break;
            case 30:
                chooseth = 5;
                break;
            case 60:
                chooseth = 6;
                break;
            case 90:
                chooseth = 7;
                break;
            case 100:
                chooseth = 8;
                break;
            case 200:
                chooseth = 9;
                break;
            case 300:
                chooseth = 10;
                break;
            case 500:
                chooseth = 11;
                break;
            default:
                break;
        }
        return chooseth;
    }

    /**
     * Twenty-two role images reached by position, so inserting or reordering entries shifts which
     * picture each index shows. Final fixes only the array reference; its elements can still be
     * overwritten.
     */
    public static final int rolesImg[] = {
            R.drawable.dad,
            R.drawable.mom,
            R.drawable.grandpa,
            R.drawable.grandma,
            R.drawable.grandpa_mom,
            R.drawable.grandma_mom,
            R.drawable.brother,
            R.drawable.sister,
            R.drawable.uncle,
            R.drawable.aunt,
            R.drawable.yifu,
            R.drawable.yima,
            R.drawable.jiu,
            R.drawable.jiuma,
            R.drawable.bobo,
            R.drawable.bomu,
            R.drawable.gufu,
            R.drawable.guma,
            R.drawable.gandie,
            R.drawable.ganma,
            R.drawable.teacher,
            R.drawable.friends
    };

    /**
     * Forty-six frames, dh0001 to dh0046, in ascending order; index n holds frame n+1, so the last
     * index is 45.
     */
    public static final int mTapScreenTextAnimRes[] = {
            R.drawable.dh0001,
            R.drawable.dh0002,
            R.drawable.dh0003,
            R.drawable.dh0004,
            R.drawable.dh0005,
            R.drawable.dh0006,
            R.drawable.dh0007,
            R.drawable.dh0008,
            R.drawable.dh0009,
            R.drawable.dh0010,
            R.drawable.dh0011,
            R.drawable.dh0012,
            R.drawable.dh0013,
            R.drawable.dh0014,
            R.drawable.dh0015,
            R.drawable.dh0016,
            R.drawable.dh0017,
            R.drawable.dh0018,
            R.drawable.dh0019,
            R.drawable.dh0020,
            R.drawable.dh0021,
            R.drawable.dh0022,
            R.drawable.dh0023,
            R.drawable.dh0024,
            R.drawable.dh0025,
            R.drawable.dh0026,
            R.drawable.dh0027,
            R.drawable.dh0028,
            R.drawable.dh0029,
            R.drawable.dh0030,
            R.drawable.dh0031,
            R.drawable.dh0032,
            R.drawable.dh0033,
            R.drawable.dh0034,
            R.drawable.dh0035,
            R.drawable.dh0036,
            R.drawable.dh0037,
            R.drawable.dh0038,
            R.drawable.dh0039,
            R.drawable.dh0040,
            R.drawable.dh0041,
            R.drawable.dh0042,
            R.drawable.dh0043,
            R.drawable.dh0044,
            R.drawable.dh0045,
            R.drawable.dh0046
    };

    /**
     * Twelve earned-achievement images in milestone order: index 0 matches checkInde's result for
     * 1, and index 11 its result for 500.
     */
    public static final int achimg_get[]={
            R.drawable.achi_01,
            R.drawable.achi_02,
            R.drawable.achi_03,
            R.drawable.achi_04,
            R.drawable.achi_05,
            R.drawable.achi_06,
            R.drawable.achi_07,
            R.drawable.achi_08,
            R.drawable.achi_09,
            R.drawable.achi_10,
            R.drawable.achi_11,
            R.drawable.achi_12

    };

    /**
     * Twelve entries, the same length as the achievement arrays, so any index checkInde returns is
     * in range here too.
     */
    public static final int calendar_get[]={
            R.drawable.calendar_01,
            R.drawable.calendar_02,
            R.drawable.calendar_03,
            R.drawable.calendar_04,
            R.drawable.calendar_05,
            R.drawable.calendar_06,
            R.drawable.calendar_07,
            R.drawable.calendar_08,
            R.drawable.calendar_09,
            R.drawable.calendar_10,
            R.drawable.calendar_11,
            R.drawable.calendar_12
    };


    /**
     * The greyed art of the same twelve achievements, shown while one is not yet earned.
     */
    public static final int achimg_unget[]={
            R.drawable.achi_01_unget,
            R.drawable.achi_02_unget,
            R.drawable.achi_03_unget,
            R.drawable.achi_04_unget,
            R.drawable.achi_05_unget,
            R.drawable.achi_06_unget,
            R.drawable.achi_07_unget,
            R.drawable.achi_08_unget,
            R.drawable.achi_09_unget,
            R.drawable.achi_10_unget,
            R.drawable.achi_11_unget,
            R.drawable.achi_12_unget
    };

}
