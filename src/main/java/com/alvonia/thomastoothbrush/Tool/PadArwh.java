/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.alvonia.thomastoothbrush.Tool;

public class PadArwh  {

}
