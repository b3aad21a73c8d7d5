/*
 * The Application subclass. When the process starts, it saves itself in a static field, makes a
 * handler on the main thread and sets up AnalyticalProcessing, ImageLoader, FileDownloader and
 * JPush. Other code reaches the instance through lication() and can call show from any thread. The
 * static fields hold login state and group ids shared across screens.
 */
package com.alvonia.thomastoothbrush.community;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.wlf.filedownloader.FileDownloader;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用: 初始化网络请求、图片加载和下载, 保存全局状态
 */
public class Thomaslication extends Application {

	public static boolean isLogin;
	public static boolean isOut;
	public static boolean isFirstBind;
	public static String GroupID = "";
	public static String FamliyID = "";

	private static Thomaslication lication;
	private Handler handler;
	/**
	 * Only stored and returned here; nothing in this class acts on it.
	 */
	private boolean download;

	@Override
	public void onCreate() {
		super.onCreate();
		lication = this;
		// Tied to the main looper, so show can post toasts from background threads.
		handler = new Handler(Looper.getMainLooper());
		new AnalyticalProcessing(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		FileDownloader.init(this);
		JPushInterface.init(this);
	}

	public static Thomaslication lication() {
		// Null until onCreate has run.
		return lication;
	}

	/** 提示, 可在任意线程调用 */
	public void show(final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Thomaslication.this, content, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 网络和设备变化的广播 */
	public IntentFilter intentFilter() {
		// Receivers registered with this filter get exactly these three actions: no_networks,
		// networks and devchanges.
		IntentFilter filter = new IntentFilter();
		filter.addAction("no_networks");
		filter.addAction("networks");
		filter.addAction("devchanges");
		return filter;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}
}
