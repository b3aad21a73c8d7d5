/*
 * Converts hex text to bytes two digits at a time, after dropping an optional 0x prefix.
 */
package com.alvonia.thomastoothbrush.Tool;

/**
 * 十六进制字符串与字节数组的转换
 */
public class StringToByte {

	/**
	 * "0x00000000" 或 "00000000" 转为字节数组，每两个字符一个字节，例如 "0x0A1B" 得到 {0x0A, 0x1B}。
	 */
	public static byte[] parseHexStringToBytes(String hex) {
		if (hex.startsWith("0x") || hex.startsWith("0X")) {
			hex = hex.substring(2);
		}
		// An odd last digit is ignored, and a non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
