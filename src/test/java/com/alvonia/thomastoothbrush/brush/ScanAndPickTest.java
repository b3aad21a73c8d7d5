/*
 * Drives the scan screen against the host ToothBrush: the found brush is tapped, the game screen
 * it leads to links and lets go, and backing out must leave the device's GATT connections closed.
 */
package com.alvonia.thomastoothbrush.brush;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.bluebooth.ScanningsActivity;
import com.alvonia.thomastoothbrush.gameset.MyGameActivity;

import org.junit.Test;

import host.ToothBrush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Scan and pick: opening the scan screen lists the brush; picking it connects, disconnect lets go, and leaving closes the link. */
public class ScanAndPickTest extends BrushTest {

	@Test
	public void theScanListsTheBrushAndPickingItConnects() throws Exception {
		brush = ToothBrush.on(0);
		phone.open(new Intent(app, ScanningsActivity.class));
		final ListView list = (ListView) phone.current().findViewById(R.id.boothbrush_find_listview);
		// Exactly one entry: the brush, listed once.
		until("the brush in the list", 10000, () -> list.getCount() == 1);
		// The stop button shows while the scan is under way.
		assertEquals(View.VISIBLE, phone.current().findViewById(R.id.boothbrush_stopfind).getVisibility());
		phone.step("tap " + ToothBrush.NAME);
		until("the picked brush linked", 10000, () -> phone.current() instanceof MyGameActivity && brush.linked()
				&& phone.current().findViewById(R.id.game_disconet_text).getVisibility() == View.VISIBLE);
		phone.step("click game_disconet_text");
		until("the link let go", 10000, () -> !brush.linked());
		assertEquals(View.VISIBLE, phone.current().findViewById(R.id.game_conet_text).getVisibility());
		phone.step("click mygame_back"); // leaving the screen closes its link
		// Looked up by the brush's address so its shadow lists the GATT clients the app opened.
		final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ToothBrush.ADDRESS);
		// Every GATT the app opened on the device must be closed, not only disconnected.
		until("the link closed", 5000, () -> shadowOf(device).getBluetoothGatts().stream().allMatch(g -> shadowOf(g).isClosed()));
	}
}
