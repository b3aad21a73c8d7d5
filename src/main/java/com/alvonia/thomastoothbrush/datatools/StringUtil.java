/*
 * Static string helpers: phone number and e-mail format checks by regular expression, conversion
 * between "yyyy-MM-dd HH:mm:ss" text and epoch time in the device's default time zone, a random
 * digit string, a blank test, and a scan for emoji characters.
 */
package com.alvonia.thomastoothbrush.datatools;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @see 字符串工具类
 */
public class StringUtil {
	/**
	 * 检验数据格式是否为手机号码
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNum(String mobiles) {
		// Accepts 11 characters: a prefix of 13, 15 (third digit not 4), 17 or 18, then eight more
		// digits. matches() requires the whole string to fit.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 检验数据格式是否为邮箱
	 * @param email
	 * @return
	 */
	public static boolean checkEmail(String email) {
		return email.matches("^\\w+@\\w+\\.(com|cn)");
	}

	/**
	 * 返回date转换后的分钟数
	 * @param time（年-月-日 时:分:秒）
	 * @return
	 */
	public static long getTimeMinutus(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt2;
		long Minutus = 0;
		try {
			dt2 = sdf.parse(time);
			// Integer division truncates, so 90,000 ms becomes 1 minute. On a parse failure the
			// method returns 0.
			Minutus = dt2.getTime() / 60000;// 转换为分钟
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Minutus;
	}

	/**
	 * 将毫秒时间转换为字符串(年-月-日 时:分:秒)
	 * @param milliseconds
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTimeMinutusString(long milliseconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(milliseconds);
		return sdf.format(date);
	}

	/**
	 * 获取随机数字字符串
	 */
	public static String getRandom() {

		// Yields 0 to 999,999,999 without leading zeros, so the length varies from 1 to 9 digits.
		return String.valueOf(new Random().nextInt(1000000000));
	}

	public static boolean isEmpty(String str) {
		// Returns true for null, "" or whitespace only, such as "  ".
		return (str == null || str.length() == 0 || str.trim().length() == 0);
	}
	

	public static boolean containsEmoji(String source) {
		int len = source.length();
		boolean isEmoji = false;
		for (int i = 0; i < len; i++) {
			char hs = source.charAt(i);
			// A high surrogate combines with the next char into a code point. For example D83D
			// followed by DE00 gives 0x3D*0x400 + 0x200 + 0x10000 = 0x1F600, which falls in range.
			// A high surrogate in the last position is skipped.
			if (0xd800 <= hs && hs <= 0xdbff) {
				if (source.length() > 1 && i < source.length() - 1) {
					char ls = source.charAt(i + 1);
					int uc = ((hs - 0xd800) * 0x400) + (ls - 0xdc00) + 0x10000;
					// 表情大部分是在1D000-1F77F
					if (0x1d000 <= uc && uc <= 0x1f77f) {
						isEmoji = true;
						return true;
					}
				}
			} else {
				// 其他范围 0x2100 - 0x27FF
				if (0x2100 <= hs && hs <= 0x27ff && hs != 0x263b) {
					isEmoji = true;
					return true;
				} else if (0x2b05 <= hs && hs <= 0x2b07) {
					isEmoji = true;
					return true;
				} else if (0x2934 <= hs && hs <= 0x2935) {
					isEmoji = true;
					return true;
				} else if (0x3297 <= hs && hs <= 0x3299) {
					isEmoji = true;
					return true;
				} else if (hs == 0xa9 || hs == 0xae || hs == 0x303d || hs == 0x3030 || hs == 0x2b55 || hs == 0x2b1c || hs == 0x2b1b || hs == 0x2b50 || hs == 0x231a) {
					isEmoji = true;
					return true;
				} else if (!isEmoji && source.length() > 1) {
					// A following U+20E3 combining keycap makes the current char count, as in "1"
					// followed by U+20E3.
					if (i < source.length() - 1) {
						char ls = source.charAt(i + 1);
						if (ls == 0x20e3) {
							isEmoji = true;
							return true;
						}
					}
				}
			}
		}
		// isEmoji is only set just before a return, so reaching this line means false.
		return isEmoji;
	}
}
