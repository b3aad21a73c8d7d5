/*
 * Holds an empty static image-ID array.
 */
package com.alvonia.thomastoothbrush.bluebooth;

public class Variables {

    public static final int[] gameImgs = new int[]{

    };
}
