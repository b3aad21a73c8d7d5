package com.alvonia.thomastoothbrush.Tool;

/**
 * Input checks used by the sign-up and password screens.
 */
public class Validator {

	/**
	 * 密码格式：6到12位字母或数字。Callers check the length first and show "密码格式错误"
	 * when this fails.
	 */
	public static boolean isPassword(String password) {
		return password.matches("^[A-Za-z0-9]{6,12}$");
	}
}
