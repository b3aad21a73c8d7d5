/*
 * Checks the brushing hub tab of the main screen: opening it stores the game duration from the
 * fetched plan and schedules a daily reminder alarm, and its tiles ask for the game list, music
 * brushing, AR brushing and plan screens. tap and opened only read the intents the app starts, so
 * no tile's screen actually runs. Other tests cover the play-time gate under a custom plan with
 * the server clock fixed at noon, the three-day unlock of the plant game, and a short music round.
 */
package com.alvonia.thomastoothbrush.brush;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.blueboothsecond.PlantGameActivity;
import com.alvonia.thomastoothbrush.community.ThomasActivityTest;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.gameset.BrushMangeActivity;
import com.alvonia.thomastoothbrush.gameset.MusicBrushActivity;
import com.alvonia.thomastoothbrush.gameset.MyGaneListActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.receive.AlarmReceive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Clock;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The brushing hub tab and its reminder, the game list and music brushing. */
public class GameHubTest extends BrushTest {

	/** Taps a tile and waits for the screen it asks to open (without opening it). */
	private Intent tap(String id) throws Exception {
		phone.step("click " + id);
		return opened();
	}

	/**
	 * Polls the started-activity queue up to 100 times, running the app 100 ms between polls, so
	 * it waits about ten seconds of app time and returns null if nothing was started.
	 */
	private Intent opened() {
		for (int i = 0; i < 100; i++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Phone.run(100);
		}
		return null;
	}

	@Test
	public void theHubFetchesThePlanSetsTheReminderAndItsTilesPassTheGate() throws Exception {
		ThomasActivityTest.main(phone); // the hub is its first tab
		assertEquals(120, device().getInt("gameduration", 0));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		assertEquals(AlarmReceive.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(24 * 3600 * 1000L, alarm.interval);
		// If 07:00 in GMT+8 has already passed today, the next trigger is expected tomorrow.
		ZonedDateTime at = ZonedDateTime.now(ZoneId.of("GMT+8")).with(LocalTime.of(7, 0)); // the plan's morning start
		if (at.isBefore(ZonedDateTime.now())) {
			at = at.plusDays(1);
		}
		// Turns the elapsed-realtime trigger into wall-clock time: a trigger 3,600,000 ms past the
		// current elapsed time lands one hour after currentTimeMillis.
		long when = alarm.triggerAtTime - SystemClock.elapsedRealtime() + System.currentTimeMillis();
		// One minute of slack absorbs the time between scheduling and this check.
		assertTrue(Math.abs(when - at.toInstant().toEpochMilli()) < 60000);

		phone.step("click solution_mygame");
		// The list waits on a request, so its loading dialog shows before the list screen is asked
		// for.
		assertTrue("the loading dialog", dialog() != null);
		Intent list = opened();
		assertEquals(MyGaneListActivity.class.getName(), list.getComponent().getClassName());
		// A freshly bound brush has no brushing days, so the list receives "0".
		assertEquals("0", list.getStringExtra("allday"));
		assertEquals(MusicBrushActivity.class.getName(), tap("solution_music").getComponent().getClassName());
		Intent ar = tap("ar_brush");
		assertEquals("SetFragment", ar.getStringExtra("from"));
		assertEquals(BrushMangeActivity.class.getName(), tap("brush_manage").getComponent().getClassName());

		// Sending the alarm's PendingIntent delivers it to AlarmReceive as the alarm would.
		alarm.operation.send(); // the reminder falls due
		Phone.run(200);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		assertEquals("游戏时间开始", shadowOf(nm).getNotification(1).tickerText);
	}

	@Test
	public void outsideThePlansBrushingTimesTheGateRefusesPlay() throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("toothId", toothId);
		p.put("type", "5");
		p.put("limitButton", "1"); // custom mode: play only in the morning and evening windows
		AnalyticalProcessing.Common(p, CommendRequest.API_URL, CommendRequest.TM_TOOTH_SETDATA_CODE);
		// Pins the server's clock to noon today, between the morning and evening windows.
		Phone.server().setClock(Clock.fixed(ZonedDateTime.now().with(LocalTime.NOON).toInstant(), ZoneId.systemDefault()));
		// The server outlives the test, so the finally block restores the real clock for later
		// tests.
		try {
			ThomasActivityTest.main(phone); // the hub is its first tab
			// Null means no screen was asked for within opened's ten seconds.
			assertNull(tap("solution_mygame"));
			assertTrue(dialog() != null && shows(dialog().getWindow().getDecorView(), app.getString(R.string.un_gametime)));
		} finally {
			Phone.server().setClock(Clock.systemDefaultZone());
		}
	}

	@Test
	public void thePlantGameUnlocksAfterThreeBrushingDays() {
		// Two days is one short of the threshold: the tap starts nothing and shows a hint dialog
		// instead.
		MyGaneListActivity list = Robolectric.buildActivity(MyGaneListActivity.class, new Intent().putExtra("allday", "2")).setup().get();
		list.findViewById(R.id.play_plant_game).performClick();
		assertNull(shadowOf(list).getNextStartedActivity());
		assertTrue(dialog() != null && shows(dialog().getWindow().getDecorView(), "累计刷牙三天后，有惊喜哦！"));
		list = Robolectric.buildActivity(MyGaneListActivity.class, new Intent().putExtra("allday", "3")).setup().get();
		list.findViewById(R.id.play_plant_game).performClick();
		assertEquals(PlantGameActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void musicBrushingCountsInThenDownToItsEndDialogAndCloses() throws Exception {
		// A duration of 4 keeps the round short enough for the 20 s waits below.
		device().edit().putInt("gameduration", 4).commit();
		phone.open(new Intent(app, MusicBrushActivity.class));
		assertTrue("3-2-1", dialog() != null && dialog().findViewById(R.id.musicgame_read_time) != null);
		until("the end dialog", 20000, () -> dialog() != null && dialog().findViewById(R.id.music_game_dg_back) != null);
		// The activity finishing leaves phone with no screens.
		until("the screen closes", 20000, () -> phone.screens.isEmpty());
	}
}
