// Stand-in for the Umeng share SDK (6.x), which no registry serves: the Weibo share callback
// activity the app's WBShareActivity extends. With no Weibo client there is nothing to handle.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
