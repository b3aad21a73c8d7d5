/*
 * Declares the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.alvonia.thomastoothbrush;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE="com.alvonia.thomastoothbrush.permission.JPUSH_MESSAGE";
    }
}
