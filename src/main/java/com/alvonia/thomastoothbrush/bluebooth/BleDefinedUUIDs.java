package com.alvonia.thomastoothbrush.bluebooth;

import java.util.UUID;

/**
 * 蓝牙里用到的 UUID。
 */
public class BleDefinedUUIDs {

	public static class Service {
		/** 标准心率服务 (MyGameActivity 拿服务 UUID 的字符串跟它比) */
		public static final String HEART_RATE = "0000180d-0000-1000-8000-00805f9b34fb";
	}

	public static class Characteristic {
		/** 标准心率测量特征 (心率服务里发通知的那个) */
		public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
	}

	public static class Descriptor {
		/** 客户端特征配置描述符 (CCC), 写 01 00 打开通知 */
		public static final UUID CHAR_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	}
}
