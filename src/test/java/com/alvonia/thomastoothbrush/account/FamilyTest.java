package com.alvonia.thomastoothbrush.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.adapter.FamilyAdapter;
import com.alvonia.thomastoothbrush.community.ThomasActivity;
import com.alvonia.thomastoothbrush.community.Thomaslication;
import com.alvonia.thomastoothbrush.companion.CurrentActivity;
import com.alvonia.thomastoothbrush.companion.ImagePagerActivity;
import com.alvonia.thomastoothbrush.companion.SendTextActivity;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.entitys.DeviceEntity;
import com.alvonia.thomastoothbrush.entitys.Familyentity;
import com.alvonia.thomastoothbrush.operation.LoginsActivity;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.rewrite.ChoiceNaviDialog;
import com.alvonia.thomastoothbrush.watches.BabyDataBindActivity;
import com.alvonia.thomastoothbrush.watches.MoreRoleActivity;
import com.alvonia.thomastoothbrush.watches.PhoneEdtNumActivity;
import com.alvonia.thomastoothbrush.watches.RoleChooseActivity;
import com.alvonia.thomastoothbrush.watches.WatchBindedActivity;

import host.Phone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family groups, invitations and roles, joining by number, applicants, and the watch-era screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyTest {

	/**
	 * The application context, used to resolve the localized texts that steps tap and to build
	 * intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new test instance for each test method, so every test drives its own Phone.
	 */
	private final Phone phone = new Phone();

	/**
	 * Clears the static state that the leaving test and the text-post test write, so the next test
	 * starts with no device list and no selected family.
	 */
	@After
	public void forget() {
		ThomasActivity.list.clear();
		Thomaslication.GroupID = "";
	}

	/** The member of this family who is that user, as the server keeps it, or null. */
	private static JSONObject member(String group, String user) throws Exception {
		// Asks the server for the family's members as that user, then scans the result for the
		// user's id. Tests rely on the null result to show that a user was removed or has not yet
		// been accepted.
		JSONArray members = Api.call("group_getAllMembers", "user_id", user, "groupID", group).getJSONArray("memberData");
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getString("user_id").equals(user)) {
				return members.getJSONObject(i);
			}
		}
		// Also reached when the member list is empty.
		return null;
	}

	/**
	 * Logs in by writing preferences before the screen opens, because the screen reads the user
	 * when it starts. follow(1000) lets the screen load before the first step.
	 */
	private void show(String id, String number, String nick, Class<?> screen) throws Exception {
		Api.logIn(id, number, nick);
		phone.open(new Intent(app, screen));
		phone.follow(1000);
	}

	/**
	 * The role is a string resource id, and its localized text is what gets tapped. It is used
	 * wherever a role chooser is on screen, and clicking role_choose_select_ll confirms the pick.
	 */
	private void pickRole(int role) throws Exception {
		phone.follow(500);
		phone.step("tap " + app.getString(role));
		phone.step("click role_choose_select_ll");
		phone.follow(1000);
	}

	/**
	 * Places a member into a family directly on the server, acting as the administrator, so the UI
	 * under test begins with that member already present. The role argument becomes relationName.
	 */
	private void invite(String family, String admin, String number, String role) throws Exception {
		Api.call("group_inviteUser", "groupID", family, "user_id", admin, "phone", number, "relationName", role);
	}

	/**
	 * Taps the dialog's localized confirm button, then waits for the request that the confirm
	 * starts.
	 */
	private void confirm() throws Exception {
		phone.step("tap " + app.getString(R.string.confirm));
		phone.follow(1000);
	}

	/**
	 * Mum owns a toothbrush, so she administers a family; Dad has only signed up. The add flow
	 * picks Dad, visits More roles and backs out, and the add picture must still be the dad
	 * drawable, so the pick survives that round trip.
	 */
	@Test
	public void adminInvitesWithTheChosenRoleAndItsPicture() throws Exception {
		String mum = Api.withBrush("13720000001", "Mum");
		String dad = Api.signUp("13720000002", "Dad");
		show(mum, "13720000001", "Mum", FamilyManageActivity.class);
		assertEquals("Parent" + app.getString(R.string.admin), Api.text(phone, "role_"));
		phone.step("click exit_add");
		phone.follow(500);
		phone.step("tap " + app.getString(R.string.dad));
		phone.step("tap " + app.getString(R.string.more_role));
		phone.follow(500);
		phone.step("click role_choose_back_ll");
		phone.follow(500);
		phone.step("click role_choose_select_ll");
		phone.follow(1000);
		assertEquals(R.drawable.dad, shadowOf(((ImageView) phone.view("add_image")).getDrawable()).getCreatedFromResId());
		// An unregistered number must leave the user on AddMemberActivity. Only the registered
		// 13720000002 moves on to FamilyManageNewActivity.
		phone.step("type member 13720000099");
		phone.step("click role_choose_select_ll");
		phone.follow(1000);
		assertEquals(AddMemberActivity.class, phone.current().getClass());
		phone.step("type member 13720000002");
		phone.step("click role_choose_select_ll");
		phone.follow(1000);
		assertEquals(FamilyManageNewActivity.class, phone.current().getClass());
		assertEquals("Dad", member(Api.ownFamily(mum), dad).getString("relationName"));
	}

	/**
	 * Both users own a brush, and Dad is also invited into Mum's family. As a non-admin, Dad's
	 * delete brings up the no_admin dialog. Mum can then change his role to uncle, and after
	 * confirming a delete he is gone from the server's member list.
	 */
	@Test
	public void oldScreenAdminEditsRoleAndDeletesOthersCannot() throws Exception {
		String mum = Api.withBrush("13720000011", "Mum");
		String dad = Api.withBrush("13720000012", "Dad");
		String family = Api.ownFamily(mum);
		invite(family, mum, "13720000012", "Dad");
		show(dad, "13720000012", "Dad", FamilyManageActivity.class);
		phone.step("tap " + app.getString(R.string.delete));
		assertTrue(Api.shown().contains(app.getString(R.string.no_admin)));
		show(mum, "13720000011", "Mum", FamilyManageActivity.class);
		phone.step("tap Dad");
		phone.follow(500);
		phone.step("tap " + app.getString(R.string.more_role));
		pickRole(R.string.uncle);
		assertEquals(FamilyManageActivity.class, phone.current().getClass());
		assertEquals(app.getString(R.string.uncle), member(family, dad).getString("relationName"));
		phone.step("tap " + app.getString(R.string.delete));
		confirm();
		assertEquals(null, member(family, dad));
	}

	/**
	 * Dad has his own family and is also a member of Mum's. Mum binds a second brush, and Gran
	 * belongs only to Mum's family. The device list is loaded from the server as Dad sees it, just
	 * as the app keeps it in ThomasActivity.list.
	 */
	@Test
	public void leavingOneOfSeveralFamiliesDropsItsBrushesAndLeavingTheLastLogsOut() throws Exception {
		String dad = Api.withBrush("13720000021", "Dad");
		String mum = Api.withBrush("13720000022", "Mum");
		Api.call("tooth_bind", "user_id", mum);
		String gran = Api.signUp("13720000023", "Gran");
		String family = Api.ownFamily(mum);
		invite(family, mum, "13720000021", "Dad");
		invite(family, mum, "13720000023", "Gran");
		Map<String, String> who = new HashMap<String, String>();
		who.put("user_id", dad);
		ThomasActivity.list = new ArrayList<DeviceEntity>((List<DeviceEntity>) AnalyticalProcessing.AllDevice(who,
				CommendRequest.API_URL, CommendRequest.TM_GETALLINFO_CODE).get("result"));
		show(dad, "13720000021", "Dad", FamilyManageActivity.class);
		phone.step("click fam_manage_tv");
		phone.follow(500);
		// Selects Mum's family by the name the server gives it from her nickname, then leaves it.
		phone.step("tap Family of Mum");
		phone.step("click exit_add");
		confirm();
		// Dropping Mum's family removes her brushes and leaves one device, which belongs to
		// another family.
		assertEquals(1, ThomasActivity.list.size());
		assertFalse(family.equals(ThomasActivity.list.get(0).getGroupID()));
		show(gran, "13720000023", "Gran", FamilyManageActivity.class);
		// Gran is leaving her only family, and the app must send her back to the login screen.
		phone.step("click exit_add");
		confirm();
		assertEquals(LoginsActivity.class, phone.current().getClass());
	}

	/**
	 * Mum renames her family from the new management screen, and the name shows after a refresh.
	 * Dad picks the same family but cannot rename it, since fmanage_name gives the no_admin
	 * dialog.
	 */
	@Test
	public void newScreenRenamesForTheAdminOnlyAndLeavingShowsTheFirstFamily() throws Exception {
		String dad = Api.withBrush("13720000031", "Dad");
		String mum = Api.withBrush("13720000032", "Mum");
		String family = Api.ownFamily(mum);
		invite(family, mum, "13720000031", "Dad");
		show(mum, "13720000032", "Mum", FamilyManageNewActivity.class);
		Api.edit(phone, "fmanage_name", "The Smiths");
		phone.top().pause().resume(); // the list asked for on return may have left before the rename: ask again
		phone.follow(1000);
		assertEquals("The Smiths", Api.text(phone, "fmanage_name_tex"));
		show(dad, "13720000031", "Dad", FamilyManageNewActivity.class);
		phone.step("click fmanage_down");
		phone.follow(500);
		phone.step("tap The Smiths");
		phone.step("click fmanage_name");
		assertTrue(Api.shown().contains(app.getString(R.string.no_admin)));
		// After Dad leaves, the screen must switch to a family he still has, which is his own
		// family; fmanage_num shows its id.
		phone.step("click fmanage_exit");
		confirm();
		assertEquals(Api.ownFamily(dad), Api.text(phone, "fmanage_num"));
		assertEquals(null, member(family, dad));
		invite(family, mum, "13720000031", "Dad"); // back in, he picks it again and leaves it elsewhere
		phone.top().pause().resume();
		phone.follow(1000);
		phone.step("click fmanage_down");
		phone.follow(500);
		phone.step("tap The Smiths");
		// Dad is removed on the server while The Smiths is still selected on his screen. The
		// refresh must then fall back to his own family rather than show the family he no longer
		// belongs to.
		Api.call("group_dropOutGroup", "groupID", family, "userId", dad, "memberId", "", "type", "2");
		phone.top().pause().resume();
		phone.follow(1000);
		assertEquals(Api.ownFamily(dad), Api.text(phone, "fmanage_num"));
	}

	/**
	 * Dad applies to Mum's family first, directly on the server and with an empty role; Gran then
	 * applies through the join-by-number screens with the grandma role.
	 */
	@Test
	public void joiningByNumberWaitsForTheAdminWhoAgreesWithARoleOrRefuses() throws Exception {
		String mum = Api.withBrush("13720000041", "Mum");
		String gran = Api.signUp("13720000042", "Gran");
		String dad = Api.signUp("13720000043", "Dad");
		String family = Api.ownFamily(mum);
		Api.call("group_joinGroup", "user_id", dad, "groupID", family, "deviceID", "", "relationName", "");
		show(gran, "13720000042", "Gran", JoinOneFamilyActivity.class);
		phone.step("click joinone_bynum");
		phone.follow(500);
		phone.step("type input_famnum " + family);
		phone.step("click confirm_add");
		pickRole(R.string.grandma);
		assertEquals("Family of Mum", Api.text(phone, "joinfamily_name"));
		phone.step("click confirm_add");
		phone.follow(1000);
		// Applying only creates a request. Gran is told to wait and is not yet a member.
		assertTrue(Api.shown().contains(app.getString(R.string.wait_admin_agree)));
		assertEquals(null, member(family, gran));
		// Index 1 is read because Dad's earlier request is expected to hold index 0.
		assertEquals(app.getString(R.string.grandma), Api.call("group_join_message_list", "user_id", mum)
				.getJSONArray("messageList").getJSONObject(1).getString("relationName"));
		show(mum, "13720000041", "Mum", ApplicantActivity.class);
		// Mum first refuses a request, then agrees to the next with the grandma role. Afterwards
		// only Gran has joined, and the request list is empty.
		phone.step("tap " + app.getString(R.string.acc_refuse));
		phone.follow(1000);
		phone.step("tap " + app.getString(R.string.acc_agree));
		pickRole(R.string.grandma);
		assertEquals(app.getString(R.string.grandma), member(family, gran).getString("relationName"));
		assertEquals(null, member(family, dad));
		assertEquals(0, Api.call("group_join_message_list", "user_id", mum).getJSONArray("messageList").length());
	}

	/**
	 * Position 1 in the member grid opens the detail screen of the second member. The test picks
	 * friends in More roles, backs out, and reopens More roles.
	 */
	@Test
	public void memberDetailTakesAMoreRoleAndRemovesTheMember() throws Exception {
		String mum = Api.withBrush("13720000051", "Mum");
		String dad = Api.signUp("13720000052", "Dad");
		String family = Api.ownFamily(mum);
		invite(family, mum, "13720000052", "Dad");
		show(mum, "13720000051", "Mum", FamilyManageNewActivity.class);
		((GridView) phone.view("fmanage_grid")).performItemClick(null, 1, 1);
		phone.follow(500);
		phone.step("click menberinfo_chooserole");
		phone.follow(500);
		phone.step("tap " + app.getString(R.string.more_role));
		phone.follow(500);
		assertEquals(MoreRoleActivity.class, phone.current().getClass());
		phone.step("tap " + app.getString(R.string.friends));
		phone.step("click role_choose_back_ll");
		phone.follow(500);
		phone.step("tap " + app.getString(R.string.more_role));
		phone.follow(500);
		// The select button is already enabled on reopening, because the earlier friends pick is
		// remembered.
		assertTrue(phone.view("role_choose_select_ll").isEnabled());
		pickRole(R.string.friends);
		assertEquals(MenberInfoActivity.class, phone.current().getClass());
		// The server stores the role picked on this screen as its numeric relation code, so the
		// assertion checks the code received for friends.
		assertEquals(22, member(family, dad).getInt("relation"));
		phone.step("click menberinfo_del");
		confirm();
		assertEquals(null, member(family, dad));
	}

	/**
	 * No user is logged in, and Family 1 opens the chooser in its plain add mode. Friends is
	 * picked, the user backs out, More roles is reopened and confirmed, and the name field must
	 * show that earlier friends pick.
	 */
	@Test
	public void moreRolesReopenedWithAPickSendsThatRole() throws Exception {
		phone.open(new Intent(app, RoleChooseActivity.class).putExtra("Family", 1));
		for (String step : new String[]{"tap " + app.getString(R.string.more_role), "tap " + app.getString(R.string.friends),
				"click role_choose_back_ll", "tap " + app.getString(R.string.more_role), "click role_choose_select_ll"}) {
			phone.step(step);
			phone.follow(500);
		}
		assertEquals(app.getString(R.string.friends), Api.text(phone, "add_name"));
	}

	/**
	 * Family 2 with a watch number routes the mom pick to baby data binding. A ten-digit watch
	 * number is rejected with watch_phonenum_err, and the eleven-digit one is accepted.
	 */
	@Test
	public void bindingAWatchSavesTheBabyAndRemembersTheWatch() throws Exception {
		String mum = Api.withBrush("13720000061", "Mum");
		Api.logIn(mum, "13720000061", "Mum");
		phone.open(new Intent(app, RoleChooseActivity.class).putExtra("Family", 2).putExtra("watchPhone", "13920000061"));
		pickRole(R.string.mom);
		assertEquals(BabyDataBindActivity.class, phone.current().getClass());
		Api.edit(phone, "baby_data_name_rl", "Lily");
		Api.edit(phone, "baby_data_watch_number_rl", "1392000006");
		phone.step("click baby_data_bring_into_tv");
		assertTrue(Api.shown().contains(app.getString(R.string.watch_phonenum_err)));
		Api.edit(phone, "baby_data_watch_number_rl", "13920000061");
		phone.step("click baby_data_icon_img");
		Api.photo(phone);
		phone.step("click baby_data_bring_into_tv");
		phone.follow(1000);
		JSONObject watch = Api.call("device_updateInfo", "deviceID", "13920000061");
		assertEquals("Lily", watch.getString("nickName"));
		assertTrue(watch.getString("headImage").startsWith(Phone.server().baseUrl()));
		// The bound watch is also remembered locally as the current device.
		assertEquals("13920000061", app.getSharedPreferences("thomas_device", Context.MODE_PRIVATE).getString("deviceID", ""));
	}

	/**
	 * Mounts external storage and registers the media provider the camera path uses. Then the
	 * screen's static file is cleared after the camera opens, to show that a crop is still
	 * started.
	 */
	@Test
	public void babyPhotoFromTheCameraIsCroppedAfterTheAppProcessWasRecreated() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Phone.Scanner.class, MediaStore.AUTHORITY);
		phone.open(new Intent(app, BabyDataBindActivity.class).putExtra("deviceID", "13920000065"));
		phone.step("click baby_data_icon_img");
		phone.step("tap " + app.getString(R.string.camera));
		phone.follow(500);
		BabyDataBindActivity.mFile = null; // the process was killed while the camera app was in front
		phone.step("photo");
		phone.follow(500);
		assertEquals("com.android.camera.action.CROP", phone.outside.getAction());
	}

	/**
	 * Mum binds the watch directly on the server. When Dad then picks a role for the same watch,
	 * the app shows the already-bound screen. His join request reaches Mum with his id and the dad
	 * role.
	 */
	@Test
	public void aSecondUserOfABoundWatchAsksToJoinItsFamily() throws Exception {
		String mum = Api.signUp("13720000071", "Mum");
		String dad = Api.signUp("13720000072", "Dad");
		Api.call("command_device_bind", "deviceID", "13920000071", "user_id", mum, "relation", "2", "relationName", "Mum");
		Api.logIn(dad, "13720000072", "Dad");
		phone.open(new Intent(app, RoleChooseActivity.class).putExtra("Family", 2).putExtra("watchPhone", "13920000071"));
		pickRole(R.string.dad);
		assertEquals(WatchBindedActivity.class, phone.current().getClass());
		phone.step("click join_family_tv");
		phone.follow(1000);
		JSONObject asked = Api.call("group_join_message_list", "user_id", mum).getJSONArray("messageList").getJSONObject(0);
		assertEquals(dad, asked.getString("applyUserId"));
		assertEquals(app.getString(R.string.dad), asked.getString("relationName"));
	}

	@Test
	public void watchMembersBecomeFamilyNumbersThatCanBeEdited() throws Exception {
		String mum = Api.signUp("13720000081", "Mum");
		Api.signUp("13720000082", "Dad");
		// Binding a watch returns the id of the family created for it. Dad is invited into that
		// family so that two members can become numbers.
		String family = Api.call("command_device_bind", "deviceID", "13920000081", "user_id", mum, "relation", "2", "relationName", "Mum").getString("groupID");
		invite(family, mum, "13720000082", "Dad");
		Api.logIn(mum, "13720000081", "Mum");
		phone.open(new Intent(app, CurrentActivity.class).putExtra("dev_id", "13920000081").putExtra("group_id", family)
				.putExtra("time", "2026-12-17 10:30:00").putExtra("level", "0").putExtra("type", "1"));
		phone.follow(1000);
		// Turns the family members into the watch's family numbers. The add call after it is used
		// to read the stored list back, which is then expected to hold two entries.
		phone.step("tap " + app.getString(R.string.addto_family_number));
		confirm();
		JSONArray numbers = Api.call("device_addFamilyNumber", "deviceID", "13920000081", "number", "13720000083").getJSONArray("familys");
		assertEquals(2, numbers.length());
		// Makes this watch the current device, as the bind flow stores it, so the edit screen
		// works on it.
		app.getSharedPreferences("thomas_device", Context.MODE_PRIVATE).edit().putString("deviceID", "13920000081").commit();
		phone.open(new Intent(app, PhoneEdtNumActivity.class).putExtra("num_id", numbers.getJSONObject(0).getString("id"))
				.putExtra("num", numbers.getJSONObject(0).getString("number")).putExtra("name", "Mum")
				.putExtra("nums", new String[]{"13720000081", "13720000082", "13720000083"}));
		// 13720000083 is already in the nums array passed to the screen, so saving it must show
		// family_num_same. 13720000089 is new and gets saved.
		phone.step("type phoneedt_number_edt 13720000083");
		phone.step("click phoneedt_save_line");
		assertTrue(Api.shown().contains(app.getString(R.string.family_num_same)));
		phone.step("type phoneedt_number_edt 13720000089");
		phone.step("click phoneedt_save_line");
		phone.follow(1000);
		// Deleting the second entry returns the list that is left, whose first entry must now
		// carry the edited number.
		numbers = Api.call("device_deleteFamilyNumber", "deviceID", "13920000081", "id", numbers.getJSONObject(1).getString("id")).getJSONArray("familys");
		assertEquals("13720000089", numbers.getJSONObject(0).getString("number"));
	}

	/**
	 * The int array and the two coordinate pairs are given straight to the dialog. Tapping its
	 * Google Maps row must start an activity aimed at the Maps package.
	 */
	@Test
	public void navigationDialogOpensGoogleMaps() throws Exception {
		Activity map = Robolectric.buildActivity(Activity.class).setup().get();
		new ChoiceNaviDialog(map, new int[]{1, 1, 1}, "22.54", "114.05", "22.55", "114.06");
		ShadowDialog.getLatestDialog().findViewById(R.id.choice_googlemap_tv).performClick();
		assertEquals("com.google.android.apps.maps", shadowOf(map).getNextStartedActivity().getPackage());
	}

	@Test
	public void textPostGoesToTheFamilyShown() throws Exception {
		String mum = Api.withBrush("13720000091", "Mum");
		// The send screen posts to whichever family is stored here, and forget clears it
		// afterwards.
		Thomaslication.GroupID = Api.ownFamily(mum);
		show(mum, "13720000091", "Mum", SendTextActivity.class);
		phone.step("type input_send_text Time to brush!");
		phone.step("click send");
		phone.follow(1000);
		// An empty screen stack shows that the send screen finished once the post was accepted.
		assertTrue(phone.screens.isEmpty());
	}

	/**
	 * Builds one card of each type from 1 to 3, and each card type shows its own part. Type 1
	 * shows the text, type 2 the picture grid, and type 3 the voice row.
	 */
	@Test
	public void feedCardsShowTextPicturesAndDownloadTheVoice() throws Exception {
		String base = Phone.server().baseUrl() + "/files/";
		ArrayList<Familyentity> cards = new ArrayList<Familyentity>();
		for (int type = 1; type <= 3; type++) {
			Familyentity card = new Familyentity();
			card.setType(type);
			card.setUser_id("1");
			card.setContent("Brushed twice today");
			// Two picture URLs joined by '#' must give a grid of two items.
			card.setPicUrl(base + "banner.png#" + base + "banner.png");
			card.setVoiceUrl(base + "voice/hello.wav");
			card.setPlayTime("12");
			card.setLike(new JSONArray());
			card.setComment(new JSONArray());
			cards.add(card);
		}
		Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
		FamilyAdapter adapter = new FamilyAdapter(feed, cards, null, "1");
		FrameLayout parent = new FrameLayout(feed);
		assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.send_conten).getVisibility());
		GridView pictures = (GridView) adapter.getView(1, null, parent).findViewById(R.id.gridview);
		assertEquals(2, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 1, 1);
		Intent pager = shadowOf(feed).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// Tapping the second picture opens the pager at index 1.
		assertEquals(1, pager.getIntExtra("image_index", 0));
		// A play time of "12" seconds is shown as 00:12.
		assertEquals("00:12", ((TextView) adapter.getView(2, null, parent).findViewById(R.id.voic_text)).getText().toString());
		Phone.run(1500);
		// Creating the voice card downloads its file into the thomas folder on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "thomas/hello.wav").length() > 0);
	}

	@Test
	public void aVoiceCardPlaysInANewFeedToo() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects the shadow of each MediaPlayer the adapter creates, in creation order, so index
		// 1 is the player made by the second feed.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Familyentity card = new Familyentity();
		card.setType(3);
		card.setUser_id("1");
		card.setVoiceUrl(Phone.server().baseUrl() + "/files/voice/hello.wav");
		card.setPlayTime("1");
		card.setLike(new JSONArray());
		card.setComment(new JSONArray());
		ArrayList<Familyentity> cards = new ArrayList<Familyentity>();
		cards.add(card);
		Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
		new FamilyAdapter(feed, cards, null, "1").getView(0, null, new FrameLayout(feed)).findViewById(R.id.vico_item).performClick();
		Phone.run(200);
		// the feed is shown anew while the voice plays; its card plays the voice again
		new FamilyAdapter(feed, cards, null, "1").getView(0, null, new FrameLayout(feed)).findViewById(R.id.vico_item).performClick();
		Phone.run(200);
		// The new feed's card must get a second player that really starts, not one stuck behind
		// the first.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		Phone.run(1500); // the 1 s voice ends
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}
}
