/*
 * Hashes text as UTF-8 with MD5 and returns lowercase hex; hex is also used by SHA1.
 */
package com.alvonia.thomastoothbrush.datatools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密, 十六进制小写
 */
public class Md5 {

	public static String MD5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// The Java platform requires both MD5 and UTF-8, so these failures are wrapped in
			// unchecked exceptions.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff turns the signed byte into 0–255, so -1 prints "ff"; %02x pads, so
			// 10 prints "0a".
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
