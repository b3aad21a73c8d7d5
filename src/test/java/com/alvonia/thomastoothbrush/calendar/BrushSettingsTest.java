/*
 * Runs the brush profile, plan and brush-head screens from a signed-up main screen, one step at a
 * time with settle after each, and reads the results back from views and stored preferences. One
 * test feeds BrushMangeActivity a plan entity directly to check how a period without an end is
 * shown. signUp, settle, sync and text come from CalendarTest.
 */
package com.alvonia.thomastoothbrush.calendar;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.ToothDataEntity;
import com.alvonia.thomastoothbrush.gameset.BrushMangeActivity;
import com.alvonia.thomastoothbrush.operation.BoothBrushAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.Phone;

import static com.alvonia.thomastoothbrush.calendar.CalendarTest.settle;
import static com.alvonia.thomastoothbrush.calendar.CalendarTest.signUp;
import static com.alvonia.thomastoothbrush.calendar.CalendarTest.sync;
import static com.alvonia.thomastoothbrush.calendar.CalendarTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The child's profile, the brushing plan and the brush-head wear, through the app's screens and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushSettingsTest {

	/**
	 * Splits on "; " exactly, so steps must be separated by a semicolon and one space; settle
	 * after each lets requests finish before the next tap.
	 */
	static void steps(Phone phone, String steps) throws Exception {
		for (String step : steps.split("; ")) {
			phone.step(step);
			settle(phone);
		}
	}

	@Test
	public void profileSavesNicknameSexAndAvatarAndDeletingTheLastBrushAsksForANewOne() throws Exception {
		Phone phone = signUp("13900000711");
		steps(phone, "click brush_info; click brushinfo_name_rel; type editset_input_edt Lily; click editset_save_tv"
				+ "; click brushinfo_sex_rel; click choose_sex_boy; click brushinfo_icon; tap Photo album"
				+ "; photo; photo; click brushinfo_save");
		phone.follow(1000); // the tab refreshes half a second after the list comes back
		assertEquals("Lily", text(phone, "brush_name"));
		String avatar = phone.current().getSharedPreferences("thomas_device", Context.MODE_PRIVATE).getString("headImage", "");
		// The saved avatar is a URL on the test server under /files/ with the t3_ prefix.
		assertTrue(avatar, avatar.startsWith(Phone.server().baseUrl() + "/files/t3_"));
		steps(phone, "click brush_info");
		assertEquals(phone.current().getString(R.string.sex_boy), text(phone, "brushinfo_sex"));
		// Deleting the only brush sends the user to the add-brush screen.
		steps(phone, "click brushinfo_del; tap OK");
		assertEquals(BoothBrushAddActivity.class, phone.current().getClass());
	}

	@Test
	public void planChangesAreSentAndShownAfterTheRefetch() throws Exception {
		Phone phone = signUp("13900000712");
		// Switches to custom mode, sets the morning time and a 2.5-minute game, then leaves and
		// reopens the plan so the values shown come from a fresh fetch, not from the edited
		// screen.
		steps(phone, "click thomas_loction; click brush_manage; click boothbrush_mange_custom; click solution_morning; pick 8 15; tap OK"
				+ "; click solution_gamelong; tap 2.5 minutes; click watch_binded_back_ll; click brush_manage");
		assertEquals("08:15", text(phone, "solution_morning_time"));
		assertEquals("09:00", text(phone, "solution_mornimh_start_time"));
		// 2.5 minutes shows as 2 min 30 s, followed by the row's arrow.
		assertEquals("2 min 30 s >", text(phone, "solution_gamelong"));
		assertTrue(phone.view("solution_morning").isEnabled());
		steps(phone, "click boothbrush_mange_free; click watch_binded_back_ll; click brush_manage");
		// Free mode disables editing of the morning time.
		assertFalse(phone.view("solution_morning").isEnabled());
	}

	@Test
	public void aPlanPeriodWithoutAnEndShowsItsStartAndAnEmptyEnd() {
		BrushMangeActivity plan = Robolectric.buildActivity(BrushMangeActivity.class).setup().get();
		// The morning period "07:00#" has a start and nothing after the '#'; the evening one has
		// no '#' at all.
		plan.responseSuccessWork(new ToothDataEntity("", "07:00#", "19:00", 120, 0), RequestNumber.TM_TOOTH_GETDATA_CODE, null);
		assertEquals("07:00", ((TextView) plan.findViewById(R.id.solution_morning_time)).getText().toString());
		assertEquals("", ((TextView) plan.findViewById(R.id.solution_mornimh_start_time)).getText().toString());
		assertEquals("19:00", ((TextView) plan.findViewById(R.id.eveing_start_time)).getText().toString());
	}

	@Test
	public void wearShowsDaysAndRateTurnsRedAbove80AndResetsAfterConfirming() throws Exception {
		Phone phone = signUp("13900000713");
		// Two syncs, of 100 and 50 records, on the same day; the wear shown is worked out by the
		// app from them.
		sync(phone, 100);
		sync(phone, 50);
		steps(phone, "click thomas_loction; click main_menu");
		assertEquals("Used for 1 days", text(phone, "toothinfo_uselong"));
		assertEquals("Brush head wear: 83%", text(phone, "toothinfo_damagedegree"));
		// Above 80% the wear picture switches to the red shape.
		assertEquals(R.drawable.tooth_shape_red265, shadowOf(((ImageView) phone.view("toothinfo_shape")).getDrawable()).getCreatedFromResId());
		// Confirming the head change resets both the days and the wear.
		steps(phone, "click toothinfo_change; tap OK");
		assertEquals("Used for 0 days", text(phone, "toothinfo_uselong"));
		assertEquals("Brush head wear: 0%", text(phone, "toothinfo_damagedegree"));
	}
}
