/*
 * Plays an animation-list resource once. Its item tags are read into a list of frames, then a
 * chain of main-thread postDelayed calls shows each frame and schedules the next one after that
 * frame's duration. The first frame is set at once on the calling thread.
 */
package com.alvonia.thomastoothbrush.Tool;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐帧动画: 读一个 animation-list 的 XML, 一帧一帧地 setImageResource 到 ImageView 上,
 * 同一时刻只加载一帧, 比 AnimationDrawable 一次解码全部帧省内存。只播一遍。
 */
public class MyAnimationDrawable {

	/**
	 * Namespace of the android: attributes read from each item tag.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	/** 一帧: 图片资源和显示时长 (毫秒) */
	public static class MyFrame {
		public int drawableRes;
		public int duration;
	}

	/**
	 * 播放 animation-list 里的全部帧。onStart 在第一帧前执行, onComplete 在最后一帧显示完后执行。
	 */
	public static void animateRawManuallyFromXML(int resourceId, final ImageView imageView,
			Runnable onStart, Runnable onComplete) {
		List<MyFrame> frames = new ArrayList<MyFrame>();
		XmlResourceParser parser = imageView.getContext().getResources().getXml(resourceId);
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && parser.getName().equals("item")) {
					MyFrame frame = new MyFrame();
					frame.drawableRes = parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0);
					// An item without a duration shows for 100 ms; an item without a drawable gets
					// resource id 0.
					frame.duration = parser.getAttributeIntValue(ANDROID_NS, "duration", 100);
					frames.add(frame);
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// A parse error ends reading, and the frames collected before it are still played.
			e.printStackTrace();
		} finally {
			parser.close();
		}
		if (onStart != null) {
			onStart.run();
		}
		showFrame(new Handler(Looper.getMainLooper()), frames, 0, imageView, onComplete);
	}

	private static void showFrame(final Handler handler, final List<MyFrame> frames, final int index,
			final ImageView imageView, final Runnable onComplete) {
		// Past the last frame, or with no frames at all, onComplete runs and the chain ends. For
		// example, three 100 ms frames finish about 300 ms after the start.
		if (index >= frames.size()) {
			if (onComplete != null) {
				onComplete.run();
			}
			return;
		}
		MyFrame frame = frames.get(index);
		imageView.setImageResource(frame.drawableRes);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showFrame(handler, frames, index + 1, imageView, onComplete);
			}
		}, frame.duration);
	}
}
