package com.alvonia.thomastoothbrush.brush;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.bluebooth.PeripheralActivity;

import org.junit.Test;

import host.Phone;
import host.ToothBrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The live-feedback game: the brush is found and linked, the gate lets play start, strokes score. */
public class PeripheralGameTest extends BrushTest {

	/** Opens a game screen, waits for the linked brush's start dialog and taps start. */
	static Activity start(BrushTest t, Class<? extends Activity> game) throws Exception {
		t.phone.open(new Intent(t.app, game));
		t.until("the start dialog", 15000, () -> dialog() != null && dialog().findViewById(R.id.dialog_ble_status) != null);
		t.phone.step("click game_star_image");
		t.until("the game to start", 10000, () -> dialog() == null);
		return t.phone.current();
	}

	@Test
	public void thirtyThreeStrokesCleanOneObjectAndScoreOnePoint() throws Exception {
		device().edit().putInt("gameduration", 5).commit();
		brush = ToothBrush.on(0);
		Activity game = start(this, PeripheralActivity.class);
		final View out = game.findViewById(R.id.game1_layout_out);
		Phone.run(1500); // the first object comes in
		strokes(32); // the 32 frames of the object being brushed
		assertEquals(View.GONE, out.getVisibility());
		final long[] shown = new long[2]; // when the leaving object shows, and when it is gone again
		final Handler probe = new Handler(Looper.getMainLooper());
		probe.post(new Runnable() {
			public void run() {
				boolean visible = out.getVisibility() == View.VISIBLE;
				if (visible && shown[0] == 0) shown[0] = SystemClock.uptimeMillis();
				if (!visible && shown[0] != 0 && shown[1] == 0) shown[1] = SystemClock.uptimeMillis();
				probe.postDelayed(this, 10);
			}
		});
		strokes(1); // the next stroke ends the round: a point, and the object leaves, for its whole 1.3 s
		until("the object to leave", 5000, () -> shown[1] != 0);
		assertTrue("the leaving object showed " + (shown[1] - shown[0]) + " ms", shown[1] - shown[0] >= 1250);
		until("the result", 20000, () -> dialog() != null && dialog().findViewById(R.id.game_my_money) != null);
		assertEquals("1", text(dialog(), R.id.game_my_money));
	}

	@Test
	public void aLostLinkCountsDownAndTheBrushComingBackEndsTheCountdown() throws Exception {
		device().edit().putInt("gameduration", 60).commit();
		brush = ToothBrush.on(0);
		start(this, PeripheralActivity.class);
		brush.drop();
		until("the countdown", 5000, () -> dialog() != null && dialog().findViewById(R.id.aginaconnect_outtime_tx) != null);
		Phone.run(3000);
		String left = text(dialog(), R.id.aginaconnect_outtime_tx);
		assertTrue(left, left.endsWith("57s"));
		brush.restore();
		until("the link back", 10000, () -> dialog() == null && brush.linked());
		strokes(5); // strokes reach the game again
		assertNotNull(phone.current());
	}
}
