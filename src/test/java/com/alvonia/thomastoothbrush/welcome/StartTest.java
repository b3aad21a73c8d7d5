/*
 * Robolectric tests of the app's start-up path and its request layer. The first two tests launch
 * the app on a Phone, let it run while following each activity it starts, and check which screen
 * ends on top. The third calls AnalyticalProcessing's static methods directly against the
 * ToothServer that Phone.server() starts. Phone.server() must run first because it points
 * CommendRequest's URLs at that server, and registration must come before login so that the login
 * has an account to find.
 */
package com.alvonia.thomastoothbrush.welcome;

import android.content.Context;

import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.datatools.Md5;
import com.alvonia.thomastoothbrush.entitys.User_Information;
import com.alvonia.thomastoothbrush.operation.LoginsActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;

import backend.ToothServer;
import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallShowsSplashThenGuideThenLogin() throws Exception {
		Phone phone = new Phone();
		Phone.server();
		assertEquals(LodaingActivity.class, phone.launch().getClass());
		// follow restarts its 5000 ms window each time a new activity opens, so the splash screen
		// gets time to hand over to WelcomeActivity.
		phone.follow(5000);
		assertEquals(WelcomeActivity.class, phone.current().getClass());
		// The id name is resolved through the app's resources and clicked in the topmost window
		// that holds it.
		phone.step("click welcome_start");
		phone.follow(1000);
		assertEquals(LoginsActivity.class, phone.current().getClass());
	}

	@Test
	public void guideSeenAndNoSavedLoginGoesStraightToLogin() throws Exception {
		// Stores 1 under key welcom in preferences file setting15 before launch; with that value
		// this test expects the guide screen to be skipped.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting15", Context.MODE_PRIVATE).edit().putInt("welcom", 1).commit();
		Phone phone = new Phone();
		Phone.server();
		phone.launch();
		phone.follow(5000);
		assertEquals(LoginsActivity.class, phone.current().getClass());
	}

	/** The signed envelope reaches the stand-in and its answer is parsed; a refusal carries the server's status. */
	@Test
	public void loginThroughTheRequestPath() throws Exception {
		ToothServer server = Phone.server();
		// The instance is discarded and the calls below are static, so only what the constructor
		// does with the application matters.
		new AnalyticalProcessing(RuntimeEnvironment.getApplication());
		Map<String, String> map = new HashMap<String, String>();
		map.put("userPhone", "13900000002");
		map.put("captchaType", "0");
		assertEquals("0", AnalyticalProcessing.ProceMethod(map, CommendRequest.API_URL, CommendRequest.TM_CAPTCHA_CODE).get("status"));
		map.clear();
		map.put("userName", "13900000002");
		map.put("password", Md5.MD5("abc123"));
		// Reads the code the server issued to this number for the captcha request above, so
		// registration sends a matching captcha.
		map.put("captcha", server.lastCaptcha("13900000002"));
		map.put("area", "+86");
		assertEquals("0", AnalyticalProcessing.Regist(map, CommendRequest.API_URL, CommendRequest.TM_REGIS_CODE).get("status"));

		map.clear();
		map.put("userName", "13900000002");
		map.put("password", Md5.MD5("abc123"));
		map.put("loginType", "0");
		Map<String, Object> ok = AnalyticalProcessing.Login(map, CommendRequest.API_URL, CommendRequest.TM_LOGIN_CODE);
		assertEquals("0", ok.get("status"));
		// The parsed User_Information carries the MD5 that was sent, not the plain password.
		assertEquals(Md5.MD5("abc123"), ((User_Information) ok.get("result")).getPassword());
		// userName and loginType stay in the map, so only the password differs and status "2"
		// marks the refusal.
		map.put("password", Md5.MD5("wrong1"));
		assertEquals("2", AnalyticalProcessing.Login(map, CommendRequest.API_URL, CommendRequest.TM_LOGIN_CODE).get("status"));
	}
}
