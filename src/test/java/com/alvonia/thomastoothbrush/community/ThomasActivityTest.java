/*
 * Tests the main screen and its services against the test server. Tests that need a user call
 * user, which signs up, binds brushes and writes the logged-in preferences through the app's own
 * request calls; then main or phone.open starts ThomasActivity, and main follows 2.6 s so the
 * update check at 2 s has run, then dismisses any dialog it left. Screen checks go through phone
 * steps and read back fragments by tag, preferences, broadcasts and started intents, while the
 * adapter, service and database tests build their objects directly. seleBrush is reset before each
 * test.
 */
package com.alvonia.thomastoothbrush.community;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.account.AboutActivity;
import com.alvonia.thomastoothbrush.account.AcountSetActivity;
import com.alvonia.thomastoothbrush.account.MyInfoActivity;
import com.alvonia.thomastoothbrush.account.UserManualActivity;
import com.alvonia.thomastoothbrush.adapter.DeviceAdapter;
import com.alvonia.thomastoothbrush.adapter.MainDeviceAdapter;
import com.alvonia.thomastoothbrush.calendar.BrushInfoActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.database.DatabaseConstant;
import com.alvonia.thomastoothbrush.database.ThomasDatabase;
import com.alvonia.thomastoothbrush.datatools.Md5;
import com.alvonia.thomastoothbrush.entitys.DeviceEntity;
import com.alvonia.thomastoothbrush.operation.BoothBrushAddActivity;
import com.alvonia.thomastoothbrush.operation.LoginsActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.rewrite.SlidingMenu;
import com.alvonia.thomastoothbrush.services.ViewService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import com.google.gson.Gson;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: tabs, side menu, brushes, update check, push alias, offline, log out, keep-alive. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThomasActivityTest {

	/**
	 * Counts sign-ups in this JVM so each user gets a new phone number.
	 */
	private static int users;
	private final Phone phone = new Phone();
	private Application app;
	/**
	 * Set by user; tests compare stored ids and the push alias against it.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		Phone.server();
		app = RuntimeEnvironment.getApplication();
		// seleBrush is static, so a selection from an earlier test would otherwise carry over.
		ThomasActivity.seleBrush = 0;
	}

	/** A user signed up through the app's request path, with brushes bound, stored as logged in. */
	private String user(int brushes) throws Exception {
		// The third call gives 13704000003.
		String phoneNo = "137040" + String.format("%05d", ++users); // the server lives as long as this count
		Map<String, String> p = new HashMap<String, String>();
		p.put("userPhone", phoneNo);
		p.put("captchaType", "0");
		// The captcha request must come first so lastCaptcha has a code to return.
		AnalyticalProcessing.ProceMethod(p, CommendRequest.API_URL, CommendRequest.TM_CAPTCHA_CODE);
		p.clear();
		p.put("userName", phoneNo);
		p.put("password", Md5.MD5("abc12345"));
		p.put("captcha", Phone.server().lastCaptcha(phoneNo));
		p.put("area", "+86");
		Map<String, Object> reg = AnalyticalProcessing.Regist(p, CommendRequest.API_URL, CommendRequest.TM_REGIS_CODE);
		uid = ((com.alvonia.thomastoothbrush.entitys.RegistEntity) reg.get("result")).getUser_id();
		p.clear();
		p.put("user_id", uid);
		// Each bind request adds one brush for uid.
		for (int i = 0; i < brushes; i++) {
			AnalyticalProcessing.BindTooth(p, CommendRequest.API_URL, CommendRequest.TM_TOOTH_BIND_CODE);
		}
		// These keys mark the user as logged in when the main screen starts.
		prefs("thomas_user").edit().putString("user_id", uid).putString("userName", phoneNo)
				.putString("nickName", "Mama").commit();
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("name", phoneNo).commit();
		return phoneNo;
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Opens the main screen and lets its start-up requests finish (the update check comes at 2 s). */
	public static ThomasActivity main(Phone phone) throws Exception {
		phone.open(new Intent(RuntimeEnvironment.getApplication(), ThomasActivity.class));
		phone.follow(2600);
		Dialog d = phone.dialog();
		// A leftover dialog, such as the update offer, would sit over the screen and catch later
		// taps.
		if (d != null) {
			d.dismiss();
		}
		return (ThomasActivity) phone.current();
	}

	private void step(String step, long ms) throws Exception {
		phone.step(step);
		phone.follow(ms);
	}

	private String dialogText() {
		Dialog d = phone.dialog();
		// Empty when no dialog shows, so contains checks fail rather than throw.
		return d == null ? "" : texts(d.getWindow().getDecorView());
	}

	private static String texts(View v) {
		// A TextView gives its text plus a newline, a group gives its children's texts
		// depth-first, anything else gives nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private boolean shown(String tag) {
		android.support.v4.app.Fragment f = ((FragmentActivity) phone.current()).getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment counts as shown only when added and not hidden, since a tab switch hides the
		// others.
		return f != null && f.isAdded() && !f.isHidden();
	}

	// job 1: tabs and side menu
	@Test
	public void tabsShowTheirFragmentsAndSideMenuRowsOpenTheirScreens() throws Exception {
		user(1);
		ThomasActivity main = main(phone);
		assertTrue("settings tab is the default", shown("5"));
		// Each tab id with the tag its fragment is added under; the settings tab comes last, so
		// the loop ends where it began.
		String[][] tabs = {{"thomas_wacth", "4"}, {"thomas_discover", "6"}, {"thomas_account", "3"}, {"thomas_loction", "5"}};
		for (String[] tab : tabs) {
			step("click " + tab[0], 600);
			assertTrue(tab[0], shown(tab[1]));
		}
		Object[][] rows = {{"my_info", MyInfoActivity.class}, {"acount_set", AcountSetActivity.class},
				{"acbut", AboutActivity.class}, {"guide", UserManualActivity.class}, {"baby_data", BrushInfoActivity.class}};
		for (Object[] row : rows) {
			// The side menu is opened before each row and checked open.
			step("click main_line_left", 100);
			assertTrue(((SlidingMenu) main.findViewById(R.id.id_menu)).isOpen());
			step("click " + row[0], 800);
			assertEquals(row[1], phone.current().getClass());
			// Back must return to the same main activity instance, not a new one.
			step("back", 800);
			assertEquals(main, phone.current());
		}
	}

	// job 2: switching through the title drop-down; the device prefs and "devchanges" follow
	@Test
	public void titleDropDownSwitchesTheCurrentBrush() throws Exception {
		user(2);
		ThomasActivity main = main(phone);
		// The brush selected on opening, to check that the switch changes it.
		String first = prefs("thomas_device").getString("toothId", "");
		step("click thomas_wacth", 600);
		step("click main_fa_titel", 1000);
		assertTrue(((com.alvonia.thomastoothbrush.rewrite.AnimationListview) main.findViewById(R.id.main_listview)).isShow());
		step("tap Baby 2", 800);
		assertEquals(1, ThomasActivity.seleBrush);
		assertEquals("Baby 2", prefs("thomas_device").getString("nickName", ""));
		assertFalse(first.equals(prefs("thomas_device").getString("toothId", "")));
		boolean sent = false;
		// The switch must have broadcast "devchanges" at least once.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			sent |= "devchanges".equals(i.getAction());
		}
		assertTrue(sent);
	}

	// rule under job 2: the refresh finds the stored brush again, wherever it now stands
	@Test
	public void refreshReSyncsTheSelectedIndexToTheStoredBrush() throws Exception {
		user(2);
		Map<String, String> p = new HashMap<String, String>();
		p.put("user_id", uid);
		@SuppressWarnings("unchecked")
		java.util.List<com.alvonia.thomastoothbrush.entitys.DeviceEntity> list = (java.util.List<com.alvonia.thomastoothbrush.entitys.DeviceEntity>)
				AnalyticalProcessing.AllDevice(p, CommendRequest.API_URL, CommendRequest.TM_GETALLINFO_CODE).get("result");
		// Stores the second brush as current before the screen opens; the refresh must then find
		// it at index 1.
		prefs("thomas_device").edit().putString("toothId", list.get(1).getToothId()).commit();
		main(phone);
		assertEquals(1, ThomasActivity.seleBrush);
		assertEquals(list.get(1).getToothId(), prefs("thomas_device").getString("toothId", ""));
		assertEquals("Baby 2", prefs("thomas_device").getString("nickName", ""));
	}

	// job 2: adding from the popup (at most two), deleting, and the last delete leads to adding one
	@Test
	public void addUpToTwoThenDeleteDownToTheAddScreen() throws Exception {
		user(1);
		main(phone);
		step("click thomas_wacth", 600);
		step("click main_menu", 200);
		step("click pop_add_baby", 1000);
		step("tap " + app.getString(R.string.add_new_device), 800);
		assertEquals(BoothBrushAddActivity.class, phone.current().getClass());
		// Joining binds a second brush and returns to the main screen.
		step("click join_family", 2500);
		assertTrue(phone.current() instanceof ThomasActivity);
		assertEquals(2, ThomasActivity.list.size());
		for (int left = 2; left > 0; left--) {
			step("click thomas_wacth", 600);
			step("click main_menu", 200);
			// The add row shows only while fewer than two brushes are bound: hidden on the first
			// pass with two, shown on the second with one.
			assertEquals(left < 2, phone.view("pop_add_baby").isShown());
			step("click pop_delete_baby", 1000);
			assertEquals(View.VISIBLE, phone.view("deviceitem_check").getVisibility());
			// The delete on the second pass removes the last brush and ends on the add screen.
			step("click deviceitem_delete", 2000);
		}
		assertEquals(BoothBrushAddActivity.class, phone.current().getClass());
	}

	private static DeviceEntity brush(String nickName, String headImage) {
		// Builds an entity with only these two fields set, through Gson.
		return new Gson().fromJson("{\"nickName\":\"" + nickName + "\",\"headImage\":\"" + headImage + "\"}", DeviceEntity.class);
	}

	// job 2: a row of the device lists shows nothing a recycled view showed for another row
	@Test
	public void deviceRowsShowOnlyTheirOwnBrush() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(a);
		List<DeviceEntity> brushes = new ArrayList<DeviceEntity>();
		brushes.add(brush("Baby 1", Phone.server().baseUrl() + "/files/banner.png"));
		brushes.add(brush("Baby 2", ""));
		MainDeviceAdapter switcher = new MainDeviceAdapter(brushes, a);
		View row = switcher.getView(0, null, parent);
		ImageView icon = (ImageView) row.findViewById(R.id.deviceitem_icon);
		// Waits up to 50 × 100 ms while the icon is still the default, that is until Baby 1's
		// picture has loaded.
		for (int i = 0; i < 50 && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.head_icon_bg; i++) {
			Phone.run(100); // Baby 1's picture arrives
		}
		// Reusing the first row for a brush with an empty headImage must put the default back.
		switcher.getView(1, row, parent); // Baby 2 has no picture: the default again
		assertEquals(R.drawable.head_icon_bg, shadowOf(icon.getDrawable()).getCreatedFromResId());
		DeviceAdapter dropDown = new DeviceAdapter(brushes, a);
		View addRow = dropDown.getView(2, null, parent); // hidden while there are two brushes
		// With one brush left, position 1 is the add row, and the reused hidden view must show
		// again.
		brushes.remove(1);
		assertEquals(View.VISIBLE, dropDown.getView(1, addRow, parent).getVisibility());
		// A null list gives an adapter whose only row is the add row.
		TextView onlyRow = (TextView) new DeviceAdapter(null, a).getView(0, null, parent).findViewById(R.id.deviceitem_name);
		assertEquals(app.getString(R.string.add_new_device), onlyRow.getText().toString());
	}

	// job 3: the update check, the dialog, the download and the hand-over to the installer
	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		user(1);
		phone.open(new Intent(app, ThomasActivity.class));
		phone.follow(2600);
		String text = dialogText();
		// The offer lists the version, the size in KB and the release notes.
		assertTrue(text, text.contains("2.4") && text.contains("KB") && text.contains("Bug fixes"));
		phone.step("tap " + app.getString(R.string.update_now));
		Intent installer = null;
		// Polls the started activities for up to five seconds of app time while the download runs.
		for (int i = 0; i < 50 && installer == null; i++) {
			Phone.run(100);
			installer = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(installer);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The file handed over was actually written.
		assertTrue(new File(installer.getData().getPath()).length() > 0);
		// The application's download flag is cleared once the installer has the file.
		assertFalse(((Thomaslication) app).isDownload());
	}

	// rule under job 3: the same or an older version is not offered
	@Test
	public void sameOrOlderVersionIsNotOffered() throws Exception {
		user(1);
		// Making the installed version equal to the offered one suppresses the offer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.4";
		phone.open(new Intent(app, ThomasActivity.class));
		phone.follow(2600);
		assertNull(phone.dialog());
	}

	// job 4: the push alias, then the forced-offline notice reaching the login screen
	@Test
	public void pushAliasIsSetAndForcedOfflineShowsTheNoticeOnLogin() throws Exception {
		user(1);
		main(phone);
		// The alias is tooth_num_ followed by the user id.
		assertEquals("tooth_num_" + uid, JPushInterface.alias());
		assertEquals("0", prefs("thomas_user").getString("jpush", ""));
		// The forced-offline broadcast shows the notice over the main screen.
		step("send userlogoffss", 300);
		assertTrue(dialogText().contains(app.getString(R.string.other_user_login)));
		step("tap " + app.getString(R.string.confirm), 1000);
		assertEquals(LoginsActivity.class, phone.current().getClass());
		// The login screen shows the same notice again.
		assertTrue(dialogText().contains(app.getString(R.string.other_user_login)));
		// The forced log-out also clears the stored user.
		assertEquals("", prefs("thomas_user").getString("user_id", ""));
	}

	// job 5: log out clears user and device, keeps the system values; logging in again works
	@Test
	public void logOutClearsUserAndDeviceAndLoginWorksAgain() throws Exception {
		String phoneNo = user(1);
		// System preferences seeded to show that log-out leaves them in place.
		prefs("thomas_system").edit().putString("token", "YOUR_SIGNING_TOKEN").putString("appversions", "2.3")
				.putString("systemversions", "15").commit();
		main(phone);
		step("click main_line_left", 100);
		step("click acount_set", 800);
		step("click out_login", 200);
		step("tap " + app.getString(R.string.confirm), 1500);
		assertEquals(LoginsActivity.class, phone.current().getClass());
		assertEquals("", prefs("thomas_user").getString("user_id", ""));
		assertEquals("", prefs("thomas_device").getString("toothId", ""));
		assertEquals("2.3", prefs("thomas_system").getString("appversions", ""));
		assertEquals("YOUR_SIGNING_TOKEN", prefs("thomas_system").getString("token", ""));
		// The same number and password log in again and store the same user id.
		step("type input_login_phone " + phoneNo, 0);
		step("type input_login_pass abc12345", 0);
		step("click login_button", 2000);
		assertTrue(phone.current() instanceof ThomasActivity);
		assertEquals(uid, prefs("thomas_user").getString("user_id", ""));
	}

	// job 7: the keep-alive service is declared and starts into the foreground
	@Test
	public void keepAliveServiceStarts() throws Exception {
		// Starts the test server before the service runs.
		Phone.server();
		ViewService service = Robolectric.buildService(ViewService.class).create().startCommand(0, 1).get();
		Phone.run(200);
		// resolveService returns null unless the manifest declares the service.
		assertNotNull(app.getPackageManager().resolveService(new Intent(app, ViewService.class), 0));
		assertNotNull(shadowOf(service).getLastForegroundNotification());
	}

	// job 7: however often it is started, the keep-alive service holds one overlay window, none once destroyed
	@Test
	public void keepAliveServiceHoldsOneOverlayWindow() throws Exception {
		ServiceController<ViewService> service = Robolectric.buildService(ViewService.class).create();
		ShadowWindowManagerImpl wm = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
		int before = wm.getViews().size();
		// Two starts, with ids 1 and 2, must add only one window over the count taken before.
		service.startCommand(0, 1).startCommand(0, 2);
		assertEquals(before + 1, wm.getViews().size());
		service.destroy();
		// Destroying the service removes its window again.
		assertEquals(before, wm.getViews().size());
	}

	// the message store: a database kept by an older version opens after the upgrade
	@Test
	public void anOlderVersionsDatabaseOpensAfterTheUpgrade() {
		SQLiteDatabase old = app.openOrCreateDatabase(DatabaseConstant.DB_NAME, Context.MODE_PRIVATE, null);
		// Builds the current schema through onCreate, then marks it as version 11.
		new ThomasDatabase(app).onCreate(old);
		old.setVersion(11);
		old.close();
		// Opening through the helper upgrades the stored version 11 to 12 without failing.
		assertEquals(12, new ThomasDatabase(app).getWritableDatabase().getVersion());
	}
}
