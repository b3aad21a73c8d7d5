/*
 * A bound service whose binder runs one download at a time, guarded by a flag on the application
 * object. start posts an ongoing notification. A worker thread then streams apkUrl into a fixed
 * file, updates the percentage, and removes the notification. It then either launches the package
 * installer and reports finish, or shows an error and reports cancel, and finally stops the
 * service. Results reach the registered callback on the main thread; apkUrl must be set before
 * start.
 */
package com.alvonia.thomastoothbrush.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.community.Thomaslication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包: 通知栏显示进度, 下载完交给系统安装器.
 * 结果通过ICallbackResult回调: 完成"finish", 失败"cancel".
 */
public class UpdateService extends Service {

	/** 新版本安装包地址 (由更新检查设置) */
	public static String apkUrl;

	private static final int NOTIFY_ID = 0x5544;
	private static final String CHANNEL_ID = "update";

	private NotificationManager manager;
	private Notification.Builder builder;
	private Handler handler;
	private ICallbackResult callback;
	private boolean canceled;
	private final DownloadBinder binder = new DownloadBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {

		/** 开始下载 (正在下载时不重复) */
		public void start() {
			final Thomaslication app = (Thomaslication) getApplication();
			// The flag lives on the application, so a second start while a download runs returns
			// at once, whichever binder calls it.
			if (app.isDownload()) {
				return;
			}
			app.setDownload(true);
			canceled = false;
			showNotification();
			new Thread() {
				@Override
				public void run() {
					File apk = download();
					// The flag is cleared before the outcome is handled, so a new start is allowed
					// from this point.
					app.setDownload(false);
					manager.cancel(NOTIFY_ID);
					if (apk != null) {
						install(apk);
						back("finish");
					} else {
						// canceled becomes true only on failure and is reset by the next start.
						canceled = true;
						app.show(getString(R.string.update_err));
						back("cancel");
					}
					stopSelf();
				}
			}.start();
		}

		public boolean isCanceled() {
			return canceled;
		}

		public void addCallback(ICallbackResult callback) {
			UpdateService.this.callback = callback;
		}
	}

	/** 下载结果回调 */
	public interface ICallbackResult {
		void OnBackResult(Object result);
	}

	private void showNotification() {
		// Notification channels are required from Android O; low importance keeps the progress
		// updates silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.vc_update), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.thomas_icon).setContentTitle(getString(R.string.is_downing))
				.setOngoing(true).setProgress(100, 0, false);
		manager.notify(NOTIFY_ID, builder.build());
	}

	/** 下载到应用目录, 失败返回null */
	private File download() {
		// getExternalFilesDir can return null when external storage is not available, so the cache
		// dir is the fallback.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getCacheDir();
		}
		// The same file name is used every time, so each download overwrites the previous one.
		File apk = new File(dir, "thomastoothbrush.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			// getContentLength returns -1 when the length is unknown; the progress bar then stays
			// at 0 for the whole download.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			long done = 0;
			int last = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					// Multiplying as long keeps large sizes from overflowing; e.g. 3,000,000 of
					// 12,000,000 bytes gives 25.
					int percent = (int) (done * 100 / total);
					// Notifying only when the whole percent rises limits the download to at most
					// 100 notification updates.
					if (percent > last) {
						last = percent;
						builder.setProgress(100, percent, false).setContentText(percent + "%");
						manager.notify(NOTIFY_ID, builder.build());
					}
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			return apk;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 交给系统安装器 */
	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Posting to the main-looper handler moves the callback off the worker thread; the callback is
	 * read when the post runs, so one registered late still receives it.
	 */
	private void back(final String result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.OnBackResult(result);
				}
			}
		});
	}
}
