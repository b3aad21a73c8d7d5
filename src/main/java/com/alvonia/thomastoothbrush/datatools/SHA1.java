/*
 * Signs a request by sorting token, timestamp and nonce, joining them with nothing between, and
 * hashing the result with SHA-1 to 40 lowercase hex characters.
 */
package com.alvonia.thomastoothbrush.datatools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 请求签名: 令牌、时间戳、随机数排序后拼接, 取SHA-1的十六进制小写
 */
public class SHA1 {

	public static String gen(String token, String timestamp, String nonce) throws NoSuchAlgorithmException {
		String[] array = { token, timestamp, nonce };
		// Sorting makes the result the same whatever order the values are passed in; a null value
		// throws here.
		Arrays.sort(array);
		StringBuilder text = new StringBuilder();
		for (String s : array) {
			text.append(s);
		}
		// getBytes uses the platform default charset.
		return Md5.hex(MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes()));
	}
}
