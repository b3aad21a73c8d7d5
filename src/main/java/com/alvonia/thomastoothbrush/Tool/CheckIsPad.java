/*
 * Reports whether the device counts as a tablet by reading the boolean resource isTablet.
 */
package com.alvonia.thomastoothbrush.Tool;

import android.content.Context;

import com.alvonia.thomastoothbrush.R;

public class CheckIsPad {  
    public static boolean isTablet(Context context) {   
        return (context.getResources().getBoolean(R.bool.isTablet));  
    }  
}
