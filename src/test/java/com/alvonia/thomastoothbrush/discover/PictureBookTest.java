/*
 * Opens the first picture book and tracks its sounds with a create listener that records every
 * MediaPlayer shadow in creation order. playing checks that the newest player is started and
 * returns the raw resource it was built from. dot reads which drawable resource a page dot's
 * background came from, which tells the selected dot from the others.
 */
package com.alvonia.thomastoothbrush.discover;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.alvonia.thomastoothbrush.R;

import host.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A picture book: the cover's sound, then the pages with their dots, each page with its own sound. */
@RunWith(RobolectricTestRunner.class)
public class PictureBookTest {

	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/**
	 * Only the newest player counts, so this must follow at least one sound; an empty list throws.
	 */
	private int playing() {
		ShadowMediaPlayer last = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
		return last.getSourceResId();
	}

	private static int dot(LinearLayout dots, int i) {
		return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	@Test
	public void pagesShowTheirDotAndPlayTheirSound() throws Exception {
		Phone.server();
		// The listener is set before the screen opens, so the cover's player is captured too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Phone phone = new Phone();
		phone.open(new Intent(RuntimeEnvironment.getApplication(), BrushTechnologyActivity.class).putExtra("technologyname", "ar_scan_book1"));
		assertEquals(R.raw.book1_title, playing());

		phone.step("click brushtechnology_book_action");
		LinearLayout dots = (LinearLayout) phone.view("brushtechnology_index_viewGroup");
		assertEquals(6, dots.getChildCount());
		assertEquals(R.raw.book1_1, playing());

		((ViewPager) phone.view("brushtechnology_viewpager")).setCurrentItem(2);
		// Index 2 is the third page, so book1_3 plays, dot 2 is checked and dot 0 is not.
		assertEquals(R.raw.book1_3, playing());
		assertEquals(R.drawable.brushtechnology_bg_index_check, dot(dots, 2));
		assertEquals(R.drawable.brushtechnology_bg_index_uncheck, dot(dots, 0));

		// The music button must create one new player rather than reuse one, and that player
		// replays the current page's sound.
		int before = players.size();
		phone.step("click brushtechnology_book_music1");
		assertEquals(before + 1, players.size());
		assertEquals(R.raw.book1_3, playing());
	}
}
