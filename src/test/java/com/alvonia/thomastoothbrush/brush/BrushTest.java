/*
 * Base for the brush game tests: before each test it signs up a new user on the test server
 * through the app's own request calls, binds one brush and stores both ids where the app reads
 * them. Subclasses then drive screens with phone and a ToothBrush from host. until advances the
 * app in 50 ms steps, strokes idles the main looper until the new strokes have arrived, and
 * dialog, shows and text read what is on screen. brush stays null until a test assigns it.
 */
package com.alvonia.thomastoothbrush.brush;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.datatools.Md5;
import com.alvonia.thomastoothbrush.entitys.BindToothEntity;
import com.alvonia.thomastoothbrush.entitys.RegistEntity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import host.Phone;
import host.ToothBrush;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone with the server stand-in, a signed-up user with a bound brush, and the brush itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class BrushTest {

	/**
	 * Counter mixed into each phone number so sign-ups in one run do not collide.
	 */
	private static int users;
	final Phone phone = new Phone();
	Application app;
	ToothBrush brush;
	String toothId;

	@Before
	public void signUpAndBind() throws Exception {
		Phone.server();
		app = RuntimeEnvironment.getApplication();
		// With users at 1 and a nanoTime remainder of 37 the suffix is 0038, giving 13712340038.
		String no = "1371234" + String.format("%04d", ++users + (int) (System.nanoTime() % 5000));
		Map<String, String> p = new HashMap<String, String>();
		p.put("userPhone", no);
		p.put("captchaType", "0");
		// The captcha is requested first, since lastCaptcha below can only return a code this
		// request made the server issue.
		AnalyticalProcessing.ProceMethod(p, CommendRequest.API_URL, CommendRequest.TM_CAPTCHA_CODE);
		p.put("userName", no);
		p.put("password", Md5.MD5("abc12345"));
		p.put("captcha", Phone.server().lastCaptcha(no));
		p.put("area", "+86");
		String uid = ((RegistEntity) AnalyticalProcessing.Regist(p, CommendRequest.API_URL, CommendRequest.TM_REGIS_CODE).get("result")).getUser_id();
		p.clear();
		p.put("user_id", uid);
		toothId = ((BindToothEntity) AnalyticalProcessing.BindTooth(p, CommendRequest.API_URL, CommendRequest.TM_TOOTH_BIND_CODE).get("result")).getToothId();
		// commit writes synchronously, so screens opened right after setup already see the brush
		// and the user.
		device().edit().putString("toothId", toothId).commit();
		app.getSharedPreferences("thomas_user", Context.MODE_PRIVATE).edit().putString("user_id", uid).commit();
	}

	SharedPreferences device() {
		return app.getSharedPreferences("thomas_device", Context.MODE_PRIVATE);
	}

	/** Runs the app until the condition holds (fails after ms). */
	void until(String what, long ms, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before the deadline, so one that holds after the last step
		// still passes.
		while (!done.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			phone.follow(50);
		}
	}

	/** The brush sends exactly n more strokes, 60 ms apart, then lies idle. */
	void strokes(int n) {
		int target = brush.strokes() + n;
		brush.brush(n, 60);
		// Advances 5 ms at a time so the brush's scheduled strokes and the app's handlers run in
		// order; target was taken before brushing, so only new strokes count.
		while (brush.strokes() < target) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		}
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog is looked at: once it is dismissed this returns null even if an
		// earlier one still shows.
		return d != null && d.isShowing() ? d : null;
	}

	/** Whether the showing dialog (or view) shows this text. */
	static boolean shows(View v, String text) {
		// Matches the whole text only, depth-first; partial matches fail.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
