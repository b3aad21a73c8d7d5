/*
 * Robolectric tests that drive the account screens through a Phone object using text steps such as
 * type, click, tap, photo, sms and back. Results are checked in three places: the views or latest
 * dialog on screen, the thomas_user preferences, and the server's own record read back through
 * Api.call. Most tests start from Api.open, which signs up a fresh phone number, stores its login
 * and opens the screen, so each test keeps its own server record. Between steps, phone.follow or
 * Phone.run is given a number of milliseconds.
 */
package com.alvonia.thomastoothbrush.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.Variables;
import com.alvonia.thomastoothbrush.datatools.Md5;
import com.alvonia.thomastoothbrush.location.EditSet12Activity;
import com.alvonia.thomastoothbrush.operation.LoginsActivity;

import host.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My info, the account tab, account settings, About and its pages, the personal page and the user manual. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Phone phone = new Phone();

	/**
	 * Returns "" for a missing key, so a comparison fails on the value rather than on null.
	 */
	private String saved(String key) {
		return app.getSharedPreferences("thomas_user", Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Api.call returns null when the server refuses, so a failed look-up throws here and fails the
	 * test.
	 */
	private String server(String id, String key) throws Exception {
		return Api.call("user_selectUserInfo", "user_id", id).getString(key);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void myInfoSavesANicknameOfTwoToTwelveAndAnAvatar() throws Exception {
		String id = Api.open(phone, MyInfoActivity.class, "13710000001", "Mum");
		// The names are one character and fifteen characters long, both outside the two to twelve
		// allowed, so each must bring up the length message.
		for (String bad : new String[]{"M", "Mummy-the-great"}) {
			phone.step("type myinfo_name " + bad);
			phone.step("click myinfo_save");
			assertTrue(Api.shown().contains(app.getString(R.string.nick_length)));
		}
		phone.step("type myinfo_name Mummy");
		phone.step("click myinfo_save");
		// Typing without saving must not reach the server or the stored nickname, which both stay
		// at the saved value.
		phone.step("type myinfo_name Mum again");
		phone.follow(1000);
		assertEquals("Mummy", server(id, "nickName"));
		assertEquals("Mummy", saved("nickName"));
		// Reopening the screen checks that the field shows the saved name.
		phone.open(new Intent(app, MyInfoActivity.class));
		assertEquals("Mummy", Api.text(phone, "myinfo_name"));
		phone.step("click myinfo_icon");
		Api.photo(phone);
		// The uploaded avatar is stored on the server as a URL under the server base, and the same
		// URL is cached locally.
		assertTrue(server(id, "headImage").startsWith(Phone.server().baseUrl()));
		assertEquals(server(id, "headImage"), saved("headImage"));
	}

	@Test
	public void myInfoTakesTheCameraPhotoAfterTheAppWasKilledWhileTheCameraWasOpen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted storage and a registered MediaStore provider are set up before the camera branch
		// is taken.
		Robolectric.setupContentProvider(Phone.Scanner.class, MediaStore.AUTHORITY);
		String id = Api.open(phone, MyInfoActivity.class, "13710000014", "Mum");
		phone.step("click myinfo_icon");
		phone.step("tap " + app.getString(R.string.camera));
		phone.follow(500);
		MyInfoActivity.mFile = null; // the system killed the app meanwhile
		// The first photo step answers the camera and the second answers the crop; the upload must
		// still succeed after the file reference was cleared.
		phone.step("photo");
		phone.follow(500);
		phone.step("photo");
		phone.follow(1500);
		assertTrue(server(id, "headImage").startsWith(Phone.server().baseUrl()));
	}

	@Test
	public void accountTabRefreshesEditsTheNicknameAndOpensItsRows() throws Exception {
		String id = Api.signUp("13710000002", "Mum");
		// The stored nickname differs from the server's, so if the tab shows the server's name, it
		// has refreshed on open.
		Api.logIn(id, "13710000002", "cached");
		phone.step("open " + AccountFragment.class.getName());
		phone.follow(1000);
		assertEquals("Mum", Api.text(phone, "user_nickname"));
		phone.step("click user_nickname_line");
		phone.follow(500);
		assertEquals(EditSet12Activity.class, phone.current().getClass());
		// A blank name must bring up the prompt.
		phone.step("type editset_input_edt  ");
		phone.step("click editset_save_tv");
		assertTrue(Api.shown().contains(app.getString(R.string.editset_baby_name_prompt)));
		phone.step("type editset_input_edt Mama");
		phone.step("click editset_save_tv");
		phone.follow(1000);
		assertEquals("Mama", Api.text(phone, "user_nickname"));
		assertEquals("Mama", server(id, "nickName"));
		String[][] rows = {{"farm_message", "FamilyManageActivity"}, {"acount_set", "AcountSetActivity"},
				{"acbut", "AboutActivity"}, {"guide", "UserManualActivity"}};
		// getNextStartedActivity takes each started intent off the queue, so every click is
		// checked against its own intent.
		for (String[] row : rows) {
			phone.step("click " + row[0]);
			assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("." + row[1]));
		}
	}

	@Test
	public void accountTabLeftBeforeItsRequestFailsPromptsWithoutCrashing() throws Exception {
		Api.logIn(Api.signUp("13710000013", "Mum"), "13710000013", "Mum");
		// Port 0 binds any free port. The socket never answers, so the tab's request waits until
		// close makes it fail.
		ServerSocket silent = new ServerSocket(0);
		String api = CommendRequest.API_URL;
		CommendRequest.API_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/tooth/appServlet";
		try {
			phone.step("open " + AccountFragment.class.getName());
			// Finishing the screen first means the failure arrives after it is gone; the test
			// expects the toast and no crash.
			phone.current().finish();
			phone.follow(300);
			silent.close(); // the request fails once the tab has gone
			Phone.run(1500);
		} finally {
			// API_URL is static, so restoring it keeps later tests on the usual address.
			CommendRequest.API_URL = api;
		}
		assertEquals(app.getString(R.string.unconnect_server), toast());
	}

	@Test
	public void logOutClosesEveryScreenAndShowsLogin() throws Exception {
		Api.open(phone, MyInfoActivity.class, "13710000003", "Mum");
		phone.open(new Intent(app, AcountSetActivity.class));
		assertEquals("13710000003", Api.text(phone, "user_moblie"));
		phone.step("click out_login");
		phone.step("tap " + app.getString(R.string.confirm));
		phone.follow(1000);
		assertEquals(LoginsActivity.class, phone.current().getClass());
		assertEquals(1, phone.screens.size()); // my info and settings closed
		assertEquals("1", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("userloginout", ""));
	}

	@Test
	public void passwordRulesThenTheServerChecksTheOldPassword() throws Exception {
		Api.open(phone, UpdatePassActivity.class, "13710000004", "Mum");
		// The columns are the old password, the new one, its confirmation, and the dialog text
		// expected, or null where the local rules pass and the request reaches the server. The
		// first four cases each break one rule; abc999 passes locally but is not the password
		// signUp set.
		String[][] cases = {{"abc", "newpass1", "newpass1", app.getString(R.string.old_passo)},
				{"abc123", "new", "new", app.getString(R.string.new_passw)},
				{"abc123", "newpass1", "newpass2", app.getString(R.string.new_passc)},
				{"abc123", "new pass", "new pass", "密码格式错误"},
				{"abc999", "newpass1", "newpass1", null}, {"abc123", "newpass1", "newpass1", null}};
		for (String[] c : cases) {
			phone.step("type old_pass " + c[0]);
			phone.step("type new_pass " + c[1]);
			phone.step("type new_pass_com " + c[2]);
			phone.step("click share_li");
			// Time is given only when a request is made, because local refusals show at once.
			phone.follow(c[3] == null ? 1000 : 0);
			assertTrue(c[3] == null || Api.shown().contains(c[3]));
			// The wrong old password gets the server's refusal toast, the correct one gets the
			// success toast, and local refusals get no toast.
			assertEquals(c[0].equals("abc999") ? "wrong old password" : c[3] == null ? "修改成功" : null, toast());
			// The reset lets each case see only its own toast.
			ShadowToast.reset();
		}
		assertTrue(phone.screens.isEmpty());
		// The new password must now log in, which shows the change reached the server.
		assertNotNull(Api.call("user_login", "userName", "13710000004", "password", Md5.MD5("newpass1")));
	}

	@Test
	public void changePhoneWithTheCountryCodeAndACaptchaForTheNewNumber() throws Exception {
		String id = Api.open(phone, AcountSetActivity.class, "13710000005", "Mum");
		phone.step("click change_number");
		phone.follow(500);
		phone.step("click country");
		phone.follow(800);
		// Picking the +1 entry must set the shown country code, which later reaches the server as
		// the area.
		phone.step("tap Canada  +1");
		phone.follow(500);
		assertEquals("+1", Api.text(phone, "country_code"));
		phone.step("type input_phone 13710000005");
		// The current number is already registered, so this code request is refused.
		phone.step("click send_security_code_tv");
		phone.follow(1000);
		assertEquals("phone already registered", toast());
		phone.step("type input_phone 13710000055");
		phone.step("click send_security_code_tv");
		phone.follow(1000);
		phone.step("type input_code 000000");
		phone.step("click share_li");
		phone.follow(1000);
		assertEquals("wrong captcha", toast());
		// After a made-up code is refused, the code sent to the new number is used.
		phone.step("sms input_code 13710000055");
		phone.step("click share_li");
		phone.follow(1000);
		assertEquals(AcountSetActivity.class, phone.current().getClass());
		// The signUp password abc123 still works with the new number for the same user id, and the
		// area has changed from signUp's +86 to +1.
		JSONObject user = Api.call("user_login", "userName", "13710000055", "password", Md5.MD5("abc123"));
		assertEquals(id, user.getString("user_id"));
		assertEquals("+1", user.getString("area"));
	}

	@Test
	public void aboutShowsTheVersionChecksAgainAfterNoNetworkAndInstallsTheUpdate() throws Exception {
		Api.open(phone, AboutActivity.class, "13710000006", "Mum");
		// The server offers 2.4, which is above the 2.3 shown here, so the update dialog appears.
		assertEquals("2.3", Api.text(phone, "versions"));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the check stops at a toast. The saved network info is put back
		// before the second click.
		shadowOf(cm).setActiveNetworkInfo(null);
		phone.step("click update_vc");
		Phone.run(100);
		assertEquals(app.getString(R.string.check_network), toast());
		shadowOf(cm).setActiveNetworkInfo(network);
		phone.step("click update_vc");
		phone.follow(1000);
		assertTrue(Api.shown().contains("2.4"));
		phone.step("tap " + app.getString(R.string.update_now));
		phone.follow(1500);
		// The install is handed outside the app as an APK intent whose downloaded file is not
		// empty.
		assertEquals("application/vnd.android.package-archive", phone.outside.getType());
		assertTrue(new File(phone.outside.getData().getPath()).length() > 0);
	}

	@Test
	public void aboutSaysIsNewWhenCurrent() throws Exception {
		// Setting the installed version to the offered one before opening makes the check report
		// that the app is current.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.4";
		Api.open(phone, AboutActivity.class, "13710000007", "Mum");
		phone.step("click update_vc");
		phone.follow(1000);
		assertTrue(Api.shown().contains(app.getString(R.string.is_new)));
	}

	@Test
	public void aboutRowsOpenFeedbackContactAndAgreement() throws Exception {
		Api.open(phone, AboutActivity.class, "13710000008", "Mum");
		String[][] rows = {{"feed_rl", "FeedBackActivity"}, {"agreement_view", "AgreementActivity"}, {"contact_my", "ContactUsActivity"}};
		for (String[] row : rows) {
			phone.step("click " + row[0]);
			phone.follow(500);
			assertEquals(row[1], phone.current().getClass().getSimpleName());
			// The contact screen stays open so its web row can be clicked after the loop.
			if (!row[0].equals("contact_my")) {
				phone.step("back");
				phone.follow(300);
			}
		}
		phone.step("click contactus_web");
		phone.follow(300);
		assertEquals("http://" + app.getString(R.string.home_num), phone.outside.getDataString());
	}

	@Test
	public void updatePageDownloadsWithProgressAndItsThreadToastIsSafe() throws Exception {
		Api.open(phone, UpdateVersionActivity.class, "13710000009", "Mum");
		phone.step("tap " + app.getString(R.string.update_now));
		phone.follow(3500);
		assertEquals("application/vnd.android.package-archive", phone.outside.getType());
		((UpdateVersionActivity) phone.current()).downLoadApk("http://127.0.0.1:1/none.apk");
		phone.follow(500);
		assertEquals("下载失败", toast());
	}

	@Test
	public void feedbackCountsRefusesAnEmptyFieldAndSends() throws Exception {
		Api.open(phone, FeedBackActivity.class, "13710000010", "Mum");
		phone.step("type problem_et Brush stops");
		// The counter shows typed length over the limit: "Brush stops" has 11 characters of 20.
		assertEquals("11/20", Api.text(phone, "problem_tv"));
		phone.step("click feed_back_select_ll");
		// Details and contact are still empty, so sending is refused.
		assertEquals("请完善问题反馈各信息", toast());
		phone.step("type problem_details_et It stops after ten seconds");
		phone.step("type leave_contact_et 13710000010");
		phone.step("click feed_back_select_ll");
		phone.follow(1000);
		assertEquals(app.getString(R.string.fook_sc), toast());
		assertTrue(phone.screens.isEmpty());
	}

	@Test
	public void personalPageShowsTheAvatarAndItsRowsWork() throws Exception {
		String id = Api.open(phone, PersonalActivity.class, "13710000011", "Mum");
		phone.step("click personal_set_icon_rl");
		Api.photo(phone);
		assertEquals(server(id, "headImage"), saved("headImage"));
		// With the cached URL removed, the reopened page must still end up with an avatar
		// drawable.
		app.getSharedPreferences("thomas_user", Context.MODE_PRIVATE).edit().remove("headImage").commit();
		phone.open(new Intent(app, PersonalActivity.class));
		phone.follow(1500);
		assertNotNull(((ImageView) phone.view("personal_set_icon_img")).getDrawable());
		phone.step("click personal_set_back_ll");
		assertTrue(phone.current().isFinishing());
	}

	@Test
	public void manualOpensTheStandInPageAndKeepsLinksInside() throws Exception {
		Api.open(phone, UserManualActivity.class, "13710000012", "Mum");
		WebView web = (WebView) phone.view("web_view_user");
		assertEquals(Phone.server().baseUrl() + "/tooth_resoure/usermanual/index.htm", shadowOf(web).getLastLoadedUrl());
		// The manual's index page must link to brushing.htm, the page used for the link check
		// below.
		assertTrue(new Scanner(new URL(Variables.MANUAL_URL).openStream(), "UTF-8").useDelimiter("\\A").next().contains("brushing.htm"));
		String link = Variables.MANUAL_URL.replace("index.htm", "brushing.htm");
		// Returning true and then loading the link in the same WebView keeps manual links inside
		// the app.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		phone.step("click feedback_tx");
		phone.follow(500);
		assertEquals(FeedBackActivity.class, phone.current().getClass());
	}
}
