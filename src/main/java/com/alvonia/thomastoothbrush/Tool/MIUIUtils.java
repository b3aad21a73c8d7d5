package com.alvonia.thomastoothbrush.Tool;

import java.lang.reflect.Method;

/**
 * 判断是否是小米手机：MIUI 设置了系统属性 ro.miui.ui.version.name。
 */
public class MIUIUtils {

	/**
	 * 判断是否是MIUI系统
	 *
	 * @return true when the property is set, false when it is absent or cannot be read
	 */
	public static boolean isMIUI() {
		try {
			// android.os.SystemProperties is hidden, so it is reached by reflection.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			String name = (String) get.invoke(null, "ro.miui.ui.version.name");
			return name != null && name.length() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
