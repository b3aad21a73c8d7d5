/*
 * Drives the plant game screen through the Phone helper and checks its views and dialogs as time
 * is advanced with follow and run. plantGame writes the game length into the thomas_device
 * preferences and then opens ArPlantGameActivity. The polling helper and the showing-dialog helper
 * come from ArScanTest, so both classes wait the same way.
 */
package com.alvonia.thomastoothbrush.discover;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.helloar.ArPlantGameActivity;

import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static com.alvonia.thomastoothbrush.discover.ArScanTest.shown;
import static com.alvonia.thomastoothbrush.discover.ArScanTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AR plant game: countdown, bullets firing by themselves, the end; a second resume keeps the game and opens the camera again. */
@RunWith(RobolectricTestRunner.class)
public class ArPlantGameTest {

	/**
	 * The length is committed before the screen opens, so it is already stored when the game
	 * starts; 3 s lets a whole game end inside one 10 s wait.
	 */
	static Phone plantGame(int seconds) throws Exception {
		Phone.server();
		RuntimeEnvironment.getApplication().getSharedPreferences("thomas_device", 0).edit()
				.putInt("gameduration", seconds).commit();
		Phone phone = new Phone();
		phone.open(new Intent(RuntimeEnvironment.getApplication(), ArPlantGameActivity.class).putExtra("technologyname", "plantgame"));
		return phone;
	}

	@Test
	public void countsDownFiresByItselfAndEnds() throws Exception {
		Phone phone = plantGame(3);
		assertNotNull(shown().findViewById(R.id.musicgame_read_time));
		View bubble = phone.current().findViewById(R.id.plant_game_paopao);
		// Each wait gives up after 10 s without failing, so the assert after it is what reports a
		// timeout. By the time the end dialog with game_back shows, the bubble must be gone.
		until(() -> bubble.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		until(() -> shown() != null && shown().findViewById(R.id.game_back) != null);
		assertEquals(View.GONE, bubble.getVisibility());
		assertNotNull(shown().findViewById(R.id.game_back));
		phone.follow(4000);
		assertTrue(phone.screens.isEmpty());
	}

	@Test
	public void aSecondResumeKeepsTheRunningGameAndOpensTheCameraAgain() throws Exception {
		Phone phone = plantGame(30);
		phone.follow(5000);
		// Five seconds into a 30 s game, the shown time must no longer read 30.
		TextView time = (TextView) phone.current().findViewById(R.id.game_time);
		assertNotEquals("30", time.getText().toString());
		// The first camera is kept so it can be checked as released after the pause, while the
		// field read after resume must hold a camera that is previewing.
		Camera camera = ReflectionHelpers.getField(phone.current(), "camera");
		phone.top().pause().resume();
		Phone.run(300);
		assertNotEquals("30", time.getText().toString());
		assertTrue("the paused screen let the camera go", shadowOf(camera).isReleased());
		assertTrue(shadowOf((Camera) ReflectionHelpers.getField(phone.current(), "camera")).isPreviewing());
		phone.step("click game_back");
	}
}
