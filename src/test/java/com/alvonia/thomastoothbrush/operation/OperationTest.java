/*
 * Runs the account flows end to end. Each test first sets up users through the app's own request
 * parser (user, call, login), then drives the screens with Phone steps. It checks the screen
 * reached, dialog texts, toasts and the login, thomas_user and thomas_device preferences. steps
 * pauses after each step so requests and screen changes settle before the next one. Phone.server()
 * is called in setUp before any user is created, and its lastCaptcha supplies the code that
 * registration needs.
 */
package com.alvonia.thomastoothbrush.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.account.AgreementActivity;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.datatools.Md5;
import com.alvonia.thomastoothbrush.entitys.RegistEntity;
import com.alvonia.thomastoothbrush.entitys.User_Information;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.rewrite.MyCountTimer;

import host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in, auto-login, sign up, forgotten password, first profile and adding a toothbrush, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OperationTest {

	private final Phone phone = new Phone();
	private Context app;

	@Before
	public void setUp() throws Exception {
		Phone.server();
		app = RuntimeEnvironment.getApplication();
	}

	// job 1: the login goes on by what the user has, and saves the credentials for auto-login
	@Test
	public void loginGoesToProfileBindOrMainScreen() throws Exception {
		// The three users differ only in nickname and toothbrush count. No nickname leads to
		// SetInfoActivity, a nickname with no brush to BoothBrushAddActivity, and one brush to
		// ThomasActivity.
		user("17012340011", null, 0);
		user("17012340012", "Nina", 0);
		user("17012340013", "Omar", 1);
		Object[][] cases = {{"17012340011", SetInfoActivity.class}, {"17012340012", BoothBrushAddActivity.class},
				{"17012340013", ThomasActivity.class}};
		for (Object[] c : cases) {
			// Each case reopens the login screen, so the login preferences end up holding the last
			// case's phone.
			open(LoginsActivity.class);
			steps("type input_login_phone " + c[0], "type input_login_pass abc123", "click login_button");
			assertEquals(c[1], phone.current().getClass());
		}
		assertEquals("17012340013", prefs("login").getString("name", ""));
		// Only the MD5 of the password is saved. Neither the plain password in thomas_user nor the
		// hash in any log entry may appear.
		assertEquals(Md5.MD5("abc123"), prefs("login").getString("pass", ""));
		assertFalse(prefs("thomas_user").getAll().containsValue("abc123"));
		assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(Md5.MD5("abc123"))));
	}

	@Test
	public void loginRefusesBadPhoneShortPasswordAndWrongPassword() throws Exception {
		user("17012340014", null, 0);
		open(LoginsActivity.class);
		// An empty or ten-digit phone gives the phone error. Five or thirteen password characters
		// give the password error.
		String[][] cases = {{"", "abc123", app.getString(R.string.regis_unusual)},
				{"1701234001", "abc123", app.getString(R.string.regis_unusual)},
				{"17012340014", "abc12", app.getString(R.string.regis_pass)},
				{"17012340014", "abc1234567890", app.getString(R.string.regis_pass)}};
		for (String[] c : cases) {
			steps("type input_login_phone " + c[0], "type input_login_pass " + c[1], "click login_button");
			assertTrue(c[0] + "/" + c[1], dialog().contains(c[2]));
			// Cancel closes each error dialog before the next case types over the fields.
			steps("tap " + app.getString(R.string.cancel));
		}
		// The phone field still holds the last valid number, so only the password is retyped; the
		// server's toast ends it and the screen stays.
		steps("type input_login_pass wrong99", "click login_button");
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginsActivity.class, phone.current().getClass());
	}

	// job 2: the splash logs in with the saved credentials, after the device check once it knows the user
	@Test
	public void autoLoginAtStartUnlessAnotherPhoneLoggedIn() throws Exception {
		user("17012340021", "Pia", 1);
		// The saved name and password hash are the credentials the splash logs in with. welcom=1
		// is set before launch here and in the avatar test.
		prefs("setting15").edit().putInt("welcom", 1).commit();
		prefs("login").edit().putString("name", "17012340021").putString("pass", Md5.MD5("abc123")).commit();
		phone.launch();
		phone.follow(2000);
		assertEquals(ThomasActivity.class, phone.current().getClass());
		// A relaunch must reach the main screen again, so one auto-login does not spoil the next.
		phone.relaunch();
		phone.follow(2000);
		assertEquals(ThomasActivity.class, phone.current().getClass());

		// The device id is switched only while logging in through the request path, which records
		// a login from another phone. After the id is restored, this phone's relaunch fails the
		// device check and lands on the login screen.
		String here = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another-phone");
		login("17012340021");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, here);
		phone.relaunch();
		phone.follow(2000);
		assertEquals(LoginsActivity.class, phone.current().getClass());
	}

	// job 3: from the login link with the typed phone, through agreement, country picker and captcha
	@Test
	public void signUpWithCountryAndCaptcha() throws Exception {
		open(LoginsActivity.class);
		// The phone typed on the login screen carries over into the sign-up form.
		steps("type input_login_phone 17012340031", "click sigin_pass");
		assertEquals("17012340031", text(R.id.input_phone));
		steps("click agreement");
		assertEquals(AgreementActivity.class, phone.current().getClass());
		// Searching "zeal" narrows the country list, and the entry is tapped by its exact label,
		// which has two spaces before the code.
		steps("back", "click country", "type et_put_identify zeal", "tap New Zealand  +64");
		assertEquals("+64", text(R.id.country_code));
		steps("click send_security_code_tv", "sms input_code 17012340031", "type input_pass abc123", "click signup_bt");
		assertEquals(SetInfoActivity.class, phone.current().getClass());
		// A login through the request path returns the area the server stored, which must be +64
		// rather than the +86 that user registers with.
		assertEquals("+64", login("17012340031").getArea());
		assertEquals(Md5.MD5("abc123"), prefs("login").getString("pass", ""));
	}

	@Test
	public void signUpRefusesUsedPhoneBadInputAndWrongCaptcha() throws Exception {
		user("17012340032", null, 0);
		open(SignupActivity.class);
		// A captcha request for a phone that is already registered is refused with a toast.
		steps("type input_phone 17012340032", "click send_security_code_tv");
		assertEquals("phone already registered", ShadowToast.getTextOfLatestToast());
		steps("type input_phone 17012340033", "click send_security_code_tv", "type input_code 123", "click signup_bt");
		// A three-digit code is refused with the code error dialog.
		assertTrue(dialog().contains(app.getString(R.string.regis_code)));
		String code = Phone.server().lastCaptcha("17012340033");
		// The wrong code differs only in its first character and keeps its length. For example,
		// 123456 becomes 223456 and 198765 becomes 298765.
		String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
		// A password containing ! fails the format check first. The wrong captcha is reported only
		// after a valid password is typed.
		steps("tap " + app.getString(R.string.cancel), "type input_code " + wrong, "type input_pass abc12!", "click signup_bt");
		assertTrue(dialog().contains("密码格式错误"));
		steps("tap " + app.getString(R.string.cancel), "type input_pass abc123", "click signup_bt");
		assertEquals("wrong captcha", ShadowToast.getTextOfLatestToast());
		assertEquals(SignupActivity.class, phone.current().getClass());
	}

	@Test
	public void captchaCountdownWithoutColorsKeepsTheButtonTextVisible() throws Exception {
		TextView send = (TextView) open(SignupActivity.class).findViewById(R.id.send_security_code_tv);
		// The timer is started on the button directly, with no colours. After 1.5 s the text must
		// still be fully opaque, with alpha 0xFF.
		new MyCountTimer(send).start();
		phone.follow(1500);
		assertEquals(0xFF, Color.alpha(send.getCurrentTextColor()));
	}

	// job 4: reset by captcha type 2; on as a login goes (no nickname: the profile for this uid), and auto-login uses the new password
	@Test
	public void forgottenPasswordResetsAndIsSavedForAutoLogin() throws Exception {
		user("17012340041", null, 0);
		open(LoginsActivity.class);
		// find_pass carries the typed phone to the reset screen.
		steps("type input_login_phone 17012340041", "click find_pass");
		assertEquals("17012340041", text(R.id.update_phone));
		steps("click send_security_code_tv", "sms input_code 17012340041", "type update_pass newpw123", "click find_pass_button");
		assertEquals(SetInfoActivity.class, phone.current().getClass());
		// The new password is saved as its MD5 right after the reset, before the profile step.
		assertEquals(Md5.MD5("newpw123"), prefs("login").getString("pass", ""));
		steps("type setinfo_nick Quinn", "click setinfo_next");
		assertEquals(BoothBrushAddActivity.class, phone.current().getClass());
		// The relaunch logs in with the new password. Since the user now has a nickname but no
		// brush, it lands on BoothBrushAddActivity.
		phone.relaunch();
		phone.follow(2000);
		assertEquals(BoothBrushAddActivity.class, phone.current().getClass());
	}

	// job 5: from the splash and a login; the gallery picture, cropped, goes to the upload address; the stand-in's URL is stored and shown
	@Test
	public void firstProfileUploadsAvatarAndSetsNickname() throws Exception {
		user("17012340051", null, 0);
		prefs("setting15").edit().putInt("welcom", 1).commit();
		phone.launch(); // the splash saves the signing token the upload uses
		// The 4 s wait lets the splash finish before the login fields are typed.
		phone.follow(4000);
		// The two photo steps answer the gallery pick and then the crop.
		steps("type input_login_phone 17012340051", "type input_login_pass abc123", "click login_button",
				"click setinfo_icon", "tap " + app.getString(R.string.photograph), "photo", "photo");
		String url = prefs("thomas_user").getString("headImage", "");
		// The stored URL must lie under the server's /files/ path and equal the head image that
		// login returns.
		assertTrue(url, url.startsWith(Phone.server().baseUrl() + "/files/"));
		assertEquals(url, login("17012340051").getHeadImage());
		Bitmap shown = ((BitmapDrawable) ((ImageView) phone.current().findViewById(R.id.setinfo_icon)).getDrawable()).getBitmap();
		// The centre pixel must be strongly blue and low in red, showing that the picked picture
		// reached the icon.
		int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 130);

		// A one-letter nickname is refused with the length dialog, and after cancel a four-letter
		// one goes through.
		steps("type setinfo_nick R", "click setinfo_next");
		assertTrue(dialog().contains(app.getString(R.string.nick_length)));
		steps("tap " + app.getString(R.string.cancel), "type setinfo_nick Rosa", "click setinfo_next");
		assertEquals(BoothBrushAddActivity.class, phone.current().getClass());
		assertEquals("Rosa", login("17012340051").getNickName());
	}

	// job 6: bind (0) goes to the main screen; back offers log-out
	@Test
	public void addToothbrushGoesToMainScreenAndBackOffersLogOut() throws Exception {
		user("17012340061", "Uma", 0);
		open(LoginsActivity.class);
		// Back, pressed on the BoothBrushAddActivity reached after login, asks to confirm log-out,
		// and cancel keeps that screen.
		steps("type input_login_phone 17012340061", "type input_login_pass abc123", "click login_button", "back");
		assertTrue(dialog().contains(app.getString(R.string.confirm_log_out)));
		steps("tap " + app.getString(R.string.cancel), "click join_family");
		assertEquals(ThomasActivity.class, phone.current().getClass());
		// Binding must leave a non-empty toothId in thomas_device.
		assertFalse(prefs("thomas_device").getString("toothId", "").isEmpty());

		Activity add = open(BoothBrushAddActivity.class);
		steps("back", "tap " + app.getString(R.string.confirm));
		// Either state is accepted, since the confirmed log-out may already have destroyed the
		// screen by the time of the check.
		assertTrue(add.isFinishing() || add.isDestroyed());
		assertEquals(LoginsActivity.class, phone.current().getClass());
	}

	@Test
	public void bindAnswersTooManyAndFailed() throws Exception {
		// Two bound brushes make the next bind answer with the too-many dialog.
		String uid = user("17012340062", "Vic", 2);
		prefs("thomas_user").edit().putString("user_id", uid).commit();
		phone.open(new Intent(app, BoothBrushAddActivity.class).putExtra("from", "main"));
		steps("click join_family");
		assertTrue(dialog().contains(app.getString(R.string.max_add_tooth)));
		// An unknown user_id makes the bind fail with its dialog while the screen stays.
		prefs("thomas_user").edit().putString("user_id", "no-such-user").commit();
		steps("tap " + app.getString(R.string.confirm), "click join_family");
		assertTrue(dialog().contains(app.getString(R.string.bind_fail)));
		assertEquals(BoothBrushAddActivity.class, phone.current().getClass());
	}

	// ---- helpers

	private Activity open(Class<? extends Activity> screen) throws Exception {
		Activity a = phone.open(new Intent(app, screen));
		// The 500 ms wait lets the screen's start-up work run before the first step.
		phone.follow(500);
		return a;
	}

	private void steps(String... steps) throws Exception {
		for (String step : steps) {
			phone.step(step);
			// Typing gets 100 ms, while clicks, taps and other steps get 1 s for requests and
			// screen changes.
			phone.follow(step.startsWith("type") ? 100 : 1000);
		}
	}

	private android.content.SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private String text(int id) {
		return ((TextView) phone.current().findViewById(id)).getText().toString();
	}

	/** All text of the showing dialog. */
	private static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// When no dialog is showing, the result is an empty string, so contains checks fail
		// instead of throwing.
		return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
	}

	private static String texts(View v) {
		// Depth-first: a TextView adds its text and a newline, then each child of a group adds its
		// own texts in order.
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Sends one action through the app's own request path and returns its parsed result. */
	private static Object call(String action, String... kv) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		// Arguments are read in key-value pairs, and a last key with no value is dropped.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		// Registration and login go through their own parsers, which give RegistEntity and
		// User_Information results; every other action goes through ProceMethod.
		Map<String, Object> r = action.equals(CommendRequest.TM_REGIS_CODE) ? AnalyticalProcessing.Regist(m, CommendRequest.API_URL, action)
				: action.equals(CommendRequest.TM_LOGIN_CODE) ? AnalyticalProcessing.Login(m, CommendRequest.API_URL, action)
				: AnalyticalProcessing.ProceMethod(m, CommendRequest.API_URL, action);
		// Status "0" means success, and the failure message names the action and the server's msg.
		assertEquals(action + " " + r.get("msg"), "0", r.get("status"));
		return r.get("result");
	}

	/** A user with password abc123, a nickname if given and this many toothbrushes. */
	private static String user(String phone, String nick, int brushes) throws Exception {
		// The captcha request of type 0 comes first, so lastCaptcha has a code for this phone's
		// registration.
		call(CommendRequest.TM_CAPTCHA_CODE, "userPhone", phone, "captchaType", "0");
		String uid = ((RegistEntity) call(CommendRequest.TM_REGIS_CODE, "userName", phone, "password", Md5.MD5("abc123"),
				"captcha", Phone.server().lastCaptcha(phone), "area", "+86")).getUser_id();
		if (nick != null) {
			call(CommendRequest.TM_UPDATEINFO_CODE, "nickName", nick, "type", "0", "user_id", uid);
		}
		for (int i = 0; i < brushes; i++) {
			// Each bind call adds one toothbrush, so brushes=2 produces the user that
			// bindAnswersTooManyAndFailed needs.
			call(CommendRequest.TM_TOOTH_BIND_CODE, "user_id", uid);
		}
		return uid;
	}

	private static User_Information login(String phone) throws Exception {
		// Logs in with loginType 0 and the abc123 hash, and is used to read back what the server
		// stored for the user.
		return (User_Information) call(CommendRequest.TM_LOGIN_CODE, "userName", phone, "password", Md5.MD5("abc123"), "loginType", "0");
	}
}
