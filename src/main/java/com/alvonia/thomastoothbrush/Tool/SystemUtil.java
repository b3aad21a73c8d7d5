/*
 * Gets the device identifier without an Activity by passing the application object from
 * Thomaslication.lication() to BaseActivity's static method.
 */
package com.alvonia.thomastoothbrush.Tool;

import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.superclass.BaseActivity;

/**
 * 系统信息
 */
public class SystemUtil {

	/** 设备标识, 与BaseActivity.getIMEIVersionName相同 */
	public static String getIMEIVersionName() {
		return BaseActivity.getIMEIVersionName(Thomaslication.lication());
	}
}
