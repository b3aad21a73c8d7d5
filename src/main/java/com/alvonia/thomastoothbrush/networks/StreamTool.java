/*
 * Copies a stream into memory in reads of up to 1024 bytes until end of stream. The stream is
 * closed once the last read returns -1.
 */
package com.alvonia.thomastoothbrush.networks;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取流
 */
public class StreamTool {

	/** 读出流中的全部数据 */
	public static byte[] readStream(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
