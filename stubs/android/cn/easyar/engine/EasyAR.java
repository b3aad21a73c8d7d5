// Stand-in for the EasyAR 1.x engine (cn.easyar.engine), which no registry serves. A plain engine
// with no tracking: initialize refuses every key, as a failed licence check would, and
// onResume/onPause have nothing to do. Its native library (libEasyAR.so) is a C stand-in.
package cn.easyar.engine;

import android.app.Activity;
import android.util.Log;

public final class EasyAR {
    private EasyAR() {
    }

    /** Always false: this build carries no engine for a key to unlock. */
    public static boolean initialize(Activity activity, String key) {
        Log.w("EasyAR", "licence key refused: no AR engine in this build");
        return false;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
