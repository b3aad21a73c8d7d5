package com.alvonia.thomastoothbrush.Tool;

/**
 * 
 * 打印工具类
 *
 */
public final class LogUtils {

	private static final String defaultTag = "zexiong";

	private static final boolean all = false;

	/**
	 * The body is empty, so every call produces no output.
	 */
	public static void I(String msg) {
	}

}
