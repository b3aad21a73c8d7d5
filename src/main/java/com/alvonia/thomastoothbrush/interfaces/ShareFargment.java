/*
 * A single callback that takes an int image and a String text to share.
 */
package com.alvonia.thomastoothbrush.interfaces;

public interface ShareFargment {
    void Share(int image, String text);
}
