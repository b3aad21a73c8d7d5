/*
 * Streams an HTTP response into update.apk under the app's external files directory in 4 KB
 * chunks, moving the dialog's bar by bytes written, then returns that file.
 */
package com.alvonia.thomastoothbrush.account;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的安装包, 在工作线程中调用, 进度写进ProgressDialog
 */
public class DownLoadManager {

	/**
	 * Network and file errors propagate to the caller as exceptions.
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		// The file name is fixed, so each download replaces the previous one.
		File file = new File(pd.getContext().getExternalFilesDir(null), "update.apk");
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		return file;
	}
}
