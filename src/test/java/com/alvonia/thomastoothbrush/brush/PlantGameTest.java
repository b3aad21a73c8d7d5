/*
 * Drives the plant game with the host ToothBrush and checks its kill count and the too-fast
 * warning. The last test runs one pass of GameView's logic alone, placing enemies in its private
 * list by reflection.
 */
package com.alvonia.thomastoothbrush.brush;

import android.widget.ImageView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.blueboothsecond.Enemy;
import com.alvonia.thomastoothbrush.blueboothsecond.GameView;
import com.alvonia.thomastoothbrush.blueboothsecond.PlantGameActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import host.ToothBrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The plant game: each stroke fires a bullet, two hits kill an enemy, brushing too fast fires nothing. */
public class PlantGameTest extends BrushTest {

	@Test
	public void strokesKillEnemiesTwoHitsEach() throws Exception {
		device().edit().putInt("gameduration", 8).commit();
		brush = ToothBrush.on(0);
		PeripheralGameTest.start(this, PlantGameActivity.class);
		// Keeps the brush stroking at a pace of 300 until the round ends.
		brush.pace(300);
		until("the result", 60000, () -> dialog() != null && dialog().findViewById(R.id.game_my_money) != null);
		int kills = Integer.parseInt(text(dialog(), R.id.game_my_money));
		// Each kill needs two hits from two strokes, so kills are at most half the strokes sent;
		// at least one shows strokes hit.
		assertTrue(kills + " kills from " + brush.strokes() + " strokes", kills >= 1 && kills * 2 <= brush.strokes());
	}

	@Test
	public void brushingFasterThanSeventyMsAGapShowsTooFast() throws Exception {
		device().edit().putInt("gameduration", 60).commit();
		brush = ToothBrush.on(0);
		PeripheralGameTest.start(this, PlantGameActivity.class);
		phone.follow(1000); // enemies come in
		strokes(7); // one stroke, then five gaps of a few ms, then the one that is judged
		assertTrue(dialog() != null && shows(dialog().getWindow().getDecorView(), app.getString(R.string.brush_game_fast)));
	}

	@Test
	public void anEnemyReachingThePlantLeavesAndTheNextStillWalks() {
		GameView view = new GameView(app);
		// Read by reflection so enemies can be placed without running the game.
		List<Enemy> enemies = ReflectionHelpers.getField(view, "allEnemys");
		Enemy gone = new Enemy(app, 1);
		Enemy next = new Enemy(app, 2);
		// An x of 1 puts this enemy at the plant, so the next pass removes it.
		ReflectionHelpers.setField(gone, "x", 1);
		enemies.add(gone);
		enemies.add(next);
		int x = ReflectionHelpers.getField(next, "x");
		// An empty bullet list, so only enemy movement and removal happen.
		view.logic(new ArrayList<ImageView>());
		assertEquals(1, enemies.size());
		assertTrue("the next enemy walked on", (Integer) ReflectionHelpers.getField(next, "x") < x);
	}
}
