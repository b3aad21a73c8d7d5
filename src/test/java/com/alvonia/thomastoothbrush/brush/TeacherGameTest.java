package com.alvonia.thomastoothbrush.brush;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.blueboothteacher.TeacherActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.ToothBrush;

import static org.junit.Assert.assertEquals;

/** Teacher mode: each round plays a clip; only a stroke after the clip has ended starts the next round. */
public class TeacherGameTest extends BrushTest {

	@Test
	public void aStrokeStartsTheNextRoundOnlyAfterTheClipEnds() throws Exception {
		device().edit().putInt("gameduration", 8).commit();
		brush = ToothBrush.on(0);
		PeripheralGameTest.start(this, TeacherActivity.class); // round 0 and its 1 s clip begin
		strokes(2); // during the clip: no new round
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // the clip ends
		strokes(1); // round 1
		strokes(2); // during its clip
		until("the result", 30000, () -> dialog() != null && dialog().findViewById(R.id.game_my_money) != null);
		assertEquals("1", text(dialog(), R.id.game_my_money));
	}
}
