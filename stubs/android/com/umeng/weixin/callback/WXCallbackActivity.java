// Stand-in for the Umeng share SDK (6.x), which no registry serves: the WeChat callback activity
// the app's wxapi.WXEntryActivity extends. With no WeChat client there is nothing to handle.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
