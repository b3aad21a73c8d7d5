/*
 * Bound-only service. onBind hands out a LocalBinder whose getService() returns this same
 * instance, so a client in the same process can call the service directly.
 */
package com.alvonia.thomastoothbrush.pushs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 辅助服务: ViewService绑定它, 让两者用同一个通知id进入前台, 再由它撤掉通知
 */
public class AssistService extends Service {

	public class LocalBinder extends Binder {
		public AssistService getService() {
			return AssistService.this;
		}
	}

	private final IBinder mIBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mIBinder;
	}
}
