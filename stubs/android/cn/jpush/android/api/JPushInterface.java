// Stand-in for the JPush Android client, which no registry serves. A plain push service:
// no server connection; setAlias records the alias and reports success (code 0) on the main looper.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Collections;
import java.util.Set;

public final class JPushInterface {
    /** Broadcast action for a received notification (the app listens for it in ViewService). */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.ACTION_NOTIFICATION_RECEIVED";

    /** The alias last set; there is no server to send it to. */
    private static volatile String alias;

    private JPushInterface() {
    }

    /** Nothing to start: there is no push connection. */
    public static void init(Context context) {
    }

    /** The alias the push server would route this phone's messages to. */
    public static String alias() {
        return alias;
    }

    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        System.out.println("[push] alias -> \"" + newAlias + "\"");
        if (callback == null) return;
        final Set<String> tags = Collections.emptySet();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, newAlias, tags);
            }
        });
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
