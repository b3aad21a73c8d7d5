/*
 * Subclasses Umeng's WBShareCallBackActivity without adding any fields or methods.
 */
package com.alvonia.thomastoothbrush;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
