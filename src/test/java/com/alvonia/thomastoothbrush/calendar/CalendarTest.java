/*
 * Exercises the calendar tab and its catch-up sync end to end: signUp opens a logged-in main
 * screen on the calendar tab, and sync taps the sync button, lets the app scan, makes Brush
 * answer, then waits for the sync dialog to leave its syncing state. Brush wires Robolectric's
 * Bluetooth shadows so a connect discovers one service holding the count characteristic. The tests
 * check what was uploaded, what was written back to the brush and that the GATT was closed.
 * settle, shared with BrushSettingsTest, waits on the app's LoadingAlertDialog.
 */
package com.alvonia.thomastoothbrush.calendar;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.Tool.LoadingAlertDialog;
import com.alvonia.thomastoothbrush.account.Api;
import com.alvonia.thomastoothbrush.community.ThomasActivityTest;
import com.alvonia.thomastoothbrush.constant.Variables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import host.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar tab and the catch-up sync with the brush, through the app's screens and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {

	/** A new parent with a brush, logged in, on the main screen's calendar tab. */
	static Phone signUp(String number) throws Exception {
		Phone phone = new Phone();
		// Creates the account with one brush on the server and stores it as logged in before the
		// main screen opens.
		Api.logIn(Api.withBrush(number, "Mama"), number, "Mama");
		ThomasActivityTest.main(phone);
		// thomas_wacth is the calendar tab; its fragment carries tag "4".
		phone.step("click thomas_wacth");
		settle(phone);
		return phone;
	}

	/** Lets the app run until no request is pending (its progress dialog is gone), at most 10 s. */
	static void settle(Phone phone) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		int quiet = 0; // rounds without a loading dialog: two, as one answer may close it before the next comes
		// Example: a round with no loading dialog sets quiet to 1, a second to 2 and the loop
		// ends; a dialog seen in any round sets quiet back to 0, so the loop may end on the 10 s
		// deadline instead.
		while (quiet < 2 && System.currentTimeMillis() < end) {
			phone.follow(300);
			quiet++;
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof LoadingAlertDialog && dialog.isShowing()) quiet = 0;
			}
		}
	}

	static String text(Phone phone, String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	/**
	 * A toothbrush for the sync until the Bluetooth stand-in of host joins: advertises "L006-TB" while
	 * the phone scans and serves the count characteristic (4 bytes, little-endian) of its service.
	 */
	static final class Brush {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		final BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		final BluetoothGattCharacteristic count = new BluetoothGattCharacteristic(
				UUID.fromString("669a0c20-0008-0398-e411-22641008654f"),
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

		/**
		 * Only the low byte is set: the (byte) cast keeps 8 bits, so 3 becomes {3, 0, 0, 0} while
		 * 300 would become 44.
		 */
		Brush(int unsynced) {
			final BluetoothGattService service = new BluetoothGattService(
					UUID.fromString("669a0c20-0008-0398-e411-22641008654d"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
			service.addCharacteristic(count);
			count.setValue(new byte[]{(byte) unsynced, 0, 0, 0});
			shadowOf(adapter).setEnabled(true);
			shadowOf(device).setName("L006-TB");
			// Runs when the app calls connectGatt: the new GATT gets the service to discover and a
			// connected callback.
			shadowOf(device).setGattConnectionInterceptor(gatt -> {
				shadowOf(gatt).addDiscoverableService(service);
				shadowOf(gatt).notifyConnection(device.getAddress());
			});
		}

		/** Answers the phone's running scans. */
		void advertise() {
			// Iterates a copy because a callback may stop the scan and so change the list being
			// walked.
			for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
				// RSSI of -40 and an empty scan record, so the app can match only on the name.
				scan.onLeScan(device, -40, new byte[0]);
			}
		}

		ShadowBluetoothGatt gatt() {
			// The first GATT the app opened; fails if none was opened.
			return shadowOf(shadowOf(device).getBluetoothGatts().get(0));
		}
	}

	/** The text of the showing sync dialog (the app's update offer may have popped up over it). */
	static String syncState() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Several dialogs may be showing; the sync dialog is recognised by its
			// retroactive_state view.
			if (dialog.isShowing() && dialog.findViewById(R.id.retroactive_state) != null) {
				return ((TextView) dialog.findViewById(R.id.retroactive_state)).getText().toString();
			}
		}
		return null;
	}

	/** Runs the catch-up sync from the calendar's sync button against a brush holding this count. */
	static Brush sync(Phone phone, int unsynced) throws Exception {
		Brush brush = new Brush(unsynced);
		phone.step("click brush_add");
		// Gives the app time to start scanning before the brush answers.
		Phone.run(300);
		brush.advertise();
		String syncing = phone.current().getString(R.string.cal_retro_syncing);
		long end = System.currentTimeMillis() + 15000;
		// Stops when the state leaves the syncing text, when no sync dialog shows (null), or after
		// 15 s.
		while (syncing.equals(syncState()) && System.currentTimeMillis() < end) {
			phone.follow(300);
		}
		settle(phone);
		return brush;
	}

	@Test
	public void syncUploadsTheCountRefreshesTheMonthAndWritesZeros() throws Exception {
		Phone phone = signUp("13900000701");
		assertEquals("0", text(phone, "brush_day_tx"));
		Brush brush = sync(phone, 3);
		// All three records fall on today, so the day count rises by one.
		assertEquals("1", text(phone, "brush_day_tx")); // three records, one day
		assertEquals("3 times", text(phone, "brush_number"));
		// After uploading, the app writes four zero bytes back to reset the brush's count.
		assertArrayEquals(new byte[4], brush.gatt().getLatestWrittenBytes());
		assertArrayEquals(new byte[4], brush.count.getValue());
		assertTrue(brush.gatt().isClosed());
		assertEquals(phone.current().getString(R.string.cal_retro_success), syncState());
	}

	@Test
	public void syncOfZeroShowsSuccessAndWritesNothing() throws Exception {
		Phone phone = signUp("13900000702");
		Brush brush = sync(phone, 0);
		// With nothing to upload the app writes nothing but still closes the link.
		assertNull(brush.gatt().getLatestWrittenBytes());
		assertTrue(brush.gatt().isClosed());
		assertEquals("0", text(phone, "brush_day_tx"));
		assertEquals(phone.current().getString(R.string.cal_retro_success), syncState());
	}

	@Test
	public void aReadArrivingOffTheMainThreadStillUploads() throws Exception {
		Phone phone = signUp("13900000703");
		final CalendarFragment calendar = (CalendarFragment) ((FragmentActivity) phone.current())
				.getSupportFragmentManager().findFragmentByTag("4");
		// Calls readData from another thread, as a GATT callback would; join and then settle let
		// the posted work and its request finish.
		Thread gattThread = new Thread(() -> calendar.readData(2));
		gattThread.start();
		gattThread.join();
		settle(phone);
		assertEquals("1", text(phone, "brush_day_tx"));
	}

	@Test
	public void calendarTabSwipesPicksPastMonthsOnlyAndOpensRecordsAndSwitcher() throws Exception {
		Phone phone = signUp("13900000704");
		assertEquals("Baby 1", text(phone, "brush_name"));
		sync(phone, 2);
		Calendar now = Calendar.getInstance();
		// Months show as year/month with the month counted from 1, while Calendar.MONTH counts
		// from 0.
		String thisMonth = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1);
		now.add(Calendar.MONTH, -1);
		String lastMonth = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1);
		phone.step("swipe monthdate 200");
		assertEquals(lastMonth, text(phone, "brush_date"));
		phone.step("click brush_date");
		// December of the following year is always after this month; confirming it leaves the
		// label on this month, not on the pick.
		phone.step("pick " + (now.get(Calendar.YEAR) + 1) + " 12");
		phone.step("tap OK");
		assertEquals(thisMonth, text(phone, "brush_date"));

		phone.step("click change_baby");
		settle(phone);
		assertNotNull(phone.dialog().findViewById(R.id.main_listview2));
		phone.dialog().dismiss();

		phone.step("click brush_record_rel");
		settle(phone);
		assertEquals(2, ((ListView) phone.view("brush_record_list")).getAdapter().getCount());
	}

	@Test
	public void achievementsAreEarnedAtTheirMilestonesAndUnearnedOnesShowTheirGreyArt() throws Exception {
		Phone phone = signUp("13900000705");
		sync(phone, 2);
		phone.step("click achievement_rel");
		settle(phone);
		assertEquals("Got 1 of 12", text(phone, "achievement_count"));
		GridView grid = (GridView) phone.view("achievement_gird");
		assertEquals(Variables.achimg_get[0], art(grid, 0));
		// The second milestone is not yet reached, so its earned art is not shown.
		assertNotEquals(Variables.achimg_get[1], art(grid, 1));
		phone.step("click achievement_back");
		settle(phone);
		// One more record reaches the second milestone.
		sync(phone, 1);
		phone.step("click achievement_rel");
		settle(phone);
		assertEquals("Got 2 of 12", text(phone, "achievement_count"));
		assertEquals(Variables.achimg_get[1], art((GridView) phone.view("achievement_gird"), 1));
	}

	static int art(GridView grid, int position) {
		// A fresh item view with no recycled view, so the drawable depends on this position alone.
		View item = grid.getAdapter().getView(position, null, grid);
		return shadowOf(((ImageView) item.findViewById(R.id.achievement_item_img)).getDrawable()).getCreatedFromResId();
	}
}
