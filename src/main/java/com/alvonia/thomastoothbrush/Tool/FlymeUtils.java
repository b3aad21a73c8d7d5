/*
 * Detects Flyme by reflecting for a public Build.hasSmartBar method; getMethod throws rather than
 * returning null, so absence lands in the catch and returns false.
 */
package com.alvonia.thomastoothbrush.Tool;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 
 * 判断是否是魅族手机：通过反射，判断系统类中是否存在 Build.hasSmartBar()这个方法， 如果存在则是flyme系统
 *
 */
public class FlymeUtils {

	/**
	 * 判断是否是flyme系统
	 * 
	 * @return
	 */
	public static boolean isFlyme() {
		try {
			// 查找 Build.hasSmartBar() 方法
			final Method method = Build.class.getMethod("hasSmartBar");
			return method != null;
		} catch (final Exception e) {
			return false;
		}
	}
}
