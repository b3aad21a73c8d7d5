/*
 * Drives the AR scan screen, which is MainActivity opened with from=BrushTechnologyFragment, and
 * feeds it target names through doSomething. scan stores the game length before the screen opens.
 * until lets the app run in 50 ms steps. shown returns a dialog only while it is still showing.
 * ArPlantGameTest and ShopAndShareTest reuse until and shown.
 */
package com.alvonia.thomastoothbrush.discover;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.helloar.ArBrushGameActivity;
import com.alvonia.thomastoothbrush.helloar.ArPlantGameActivity;
import com.alvonia.thomastoothbrush.helloar.MainActivity;

import host.Phone;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AR scan: the engine refuses the placeholder key; a recognised target name runs its branch. */
@RunWith(RobolectricTestRunner.class)
public class ArScanTest {

	/** The phone with a game length of `seconds`, showing the AR scan as the discover tab opens it. */
	static Phone scan(int seconds) throws Exception {
		Phone.server();
		RuntimeEnvironment.getApplication().getSharedPreferences("thomas_device", 0).edit()
				.putInt("gameduration", seconds).commit();
		Phone phone = new Phone();
		phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", "BrushTechnologyFragment"));
		return phone;
	}

	/** Lets the app run until the condition holds, at most 10 s. */
	static void until(BooleanSupplier done) {
		// The 10 s limit is measured in wall-clock time, and Phone.run(50) lets the app run
		// between checks; on timeout the loop just returns, so the caller's assert is what fails.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Phone.run(50);
		}
	}

	static Dialog shown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A latest dialog that was already dismissed counts as none, so waits for a new dialog
		// don't stop on an old one.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void placeholderKeyIsRefusedAndNothingIsRecognised() throws Exception {
		Phone phone = scan(60);
		phone.follow(2000);
		// Only the first EasyAR log entry is checked, and get(0) throws if nothing was logged
		// under that tag.
		assertTrue(ShadowLog.getLogsForTag("EasyAR").get(0).msg.contains("refused"));
		assertTrue(phone.current() instanceof MainActivity);
		assertEquals(View.GONE, phone.current().findViewById(R.id.ar_brush_time).getVisibility());
		// No screen was started, because no target name reached the branch that switches screens.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void characterTargetCountsDownBrushesAndEndsWithTheDialog() throws Exception {
		Phone phone = scan(3);
		((MainActivity) phone.current()).doSomething("thomas");
		// With a 3 s game, the brush countdown is visible 1.5 s in. The end dialog follows, and
		// the tracking image is hidden by then.
		phone.follow(1500);
		assertEquals(View.VISIBLE, phone.current().findViewById(R.id.ar_brush_time).getVisibility());
		until(() -> shown() != null);
		assertTrue(shown().findViewById(R.id.ar_brush_dialog_back) != null);
		assertEquals(View.GONE, phone.current().findViewById(R.id.track_ig).getVisibility());
		// Four seconds after the dialog, every screen has closed.
		phone.follow(4000);
		assertTrue(phone.screens.isEmpty());
	}

	@Test
	public void gameAndBookTargetsOpenTheirScreens() throws Exception {
		String[] targets = {"plantgame", "brushgame", "ar_scan_book2"};
		Class<?>[] screens = {ArPlantGameActivity.class, ArBrushGameActivity.class, BrushTechnologyActivity.class};
		// The two arrays are matched by index. Each target gets a fresh scan, so a screen opened
		// by the previous target is never the current one.
		for (int i = 0; i < targets.length; i++) {
			Phone phone = scan(60);
			MainActivity ar = (MainActivity) phone.current();
			ar.doSomething(targets[i]);
			phone.follow(500);
			assertEquals(screens[i], phone.current().getClass());
			// The target name travels on as the technologyname extra, and the scan screen finishes
			// itself.
			assertEquals(targets[i], phone.current().getIntent().getStringExtra("technologyname"));
			assertTrue(ar.isFinishing());
		}
	}
}
