/*
 * Drives the group settings screen and the screens it opens through Robolectric, against the Store
 * returned by server(), and checks both the store's records and the phone's own tables (read with
 * local()) after each action. Each test seeds subscribers and groups on the store, then reaches
 * the settings screen the way a user does: through the group list, the group's own screen and its
 * settings button (openManage). Admin tests rename, change the picture, edit members and delete;
 * member tests hide, reveal, leave and block. Several tests make the store fail a named request,
 * then check that nothing changed and "No Connection" was shown. setUp must run first, since it
 * resets static state and marks the local user as verified.
 */
package com.jalnevik.locate_my_family;

import static apptest.AppDriver.*;
import static apptest.ManageSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jalnevik.locate_my_family.utils.BMSPrefs;

import server.Store;

/** ManageActivity and the screens it starts: edit, members and delete for the admin; hide, leave, block, alerts for a member. */
@RunWith(RobolectricTestRunner.class)
public class ManageTest {
	/**
	 * ME is the phone's own user, stored locally as Ann in setUp; DAVE is never added as a
	 * subscriber and only joins a group as a picked contact.
	 */
	static final String ME = "9876543210", BOB = "4711111111", CARL = "4722222222", DAVE = "4733333333";
	Store server;

	@Before
	public void setUp() {
		server = server();
		grantPermissions();
		// The flag is static and so survives from one test to the next; clearing it starts each
		// test from the same state.
		SplashActivity.dataLoaded = false;
		server.addSubscriber(ME, "Ann", "ann@mail.example", "");
		server.addSubscriber(BOB, "Bob", "bob@mail.example", "");
		server.addSubscriber(CARL, "Carl", "carl@mail.example", "");
		// ME as the local subscriber, together with the verified flag below, lets Groups open
		// straight on the user's list.
		new DBHelper(app()).Open().insertdata_SuscriberInfo(ME, "1234", "Ann");
		BMSPrefs.putBoolean(app(), "isAllVerified", true);
	}

	/** A verified user's start: his groups, once listed. */
	static Groups groups() {
		return listed(start(Groups.class));
	}

	static Groups listed(Groups groups) {
		// The adapter is set only once the groups have loaded, so callers can read rows from lv
		// after this returns.
		waitUntil("the group list", () -> groups.lv.getAdapter() != null);
		return groups;
	}

	/** The group's screen (TabBar_1 or RangeView_map), then its settings button. */
	static ActivityController<ManageActivity> openManage(Groups groups, String group) {
		tapRow(groups.lv, group);
		Activity screen = followNext();
		tapActionBar(screen, R.id.settings);
		// Returns the controller rather than the activity, so a test can drive the lifecycle of
		// the settings screen as well as get() it.
		return openNext();
	}

	static String localStatus(Store.Group g) {
		// The tests show how these codes follow the server state: "0" for available, "1" hidden,
		// "2" left and "3" blocked.
		return local("SELECT Status FROM GroupUserMapping WHERE iGroupID_FK = ? AND iSubUniqueID = ?", "" + g.id, ME);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The numbers an SMS intent is addressed to ("smsto:a; b;" as the app separates them). */
	static List<String> recipients(Intent sms) {
		List<String> out = new ArrayList<>();
		// Splitting on ';' or ',' and dropping blank pieces turns "smsto:a; b;" into [a, b],
		// whatever separator the app used.
		for (String n : sms.getData().getSchemeSpecificPart().split("[;,]")) {
			if (!n.trim().isEmpty()) {
				out.add(n.trim());
			}
		}
		return out;
	}

	@Test
	public void adminRenamesHisGroupWithANewPicture() {
		// The last argument makes ME the owner, so the settings screen offers the admin controls.
		Store.Group g = server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", ME);
		ManageActivity manage = openManage(groups(), "Family").get();
		click(manage, R.id.edit);
		EditGroup edit = (EditGroup) followNext();
		type(edit, R.id.editText1, "Home");
		takePicture(edit);
		click(edit, R.id.con);

		ManageActivity back = (ManageActivity) followNext();
		assertEquals("Home", text(back, R.id.gName));
		assertEquals("Home", server.group(g.id).name);
		String picture = server.group(g.id).picture;
		// The picture is renamed on upload: 14 digits, an underscore, the group id, then ".png"
		// (for group 5, something like "…_5.png").
		assertTrue(picture, picture.matches("\\d{14}_" + g.id + "\\.png"));
		assertNotNull(server.groupImage(picture));
		// The local copy of the group must be updated as well as the server's, both its name and
		// its picture name.
		assertEquals("Home", local("SELECT sGroupName FROM GroupDetails WHERE iGroupID_PK = ?", "" + g.id));
		assertEquals(picture, local("SELECT sGroupImageURL FROM GroupDetails WHERE iGroupID_PK = ?", "" + g.id));
	}

	/** The new picture, taken with the camera and cropped (uploaded on Continue). */
	static void takePicture(EditGroup edit) {
		// button2 opens the chooser dialog, whose button1 leads to the camera and button2 to the
		// gallery.
		click(edit, R.id.button2);
		Dialog chooser = ShadowDialog.getLatestDialog();
		chooser.findViewById(R.id.button1).performClick();
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no data; the app must still go on to start the crop.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		// The cropped image comes back as a Bitmap extra named "data", which is what is uploaded
		// on Continue.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/** A gallery picture its provider gives no file path for is read from the provider and goes to crop. */
	@Test
	public void editGroupTakesAGalleryPictureWithNoFilePath() {
		server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", ME);
		click(openManage(groups(), "Family").get(), R.id.edit);
		EditGroup edit = (EditGroup) followNext();
		click(edit, R.id.button2);
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on Android: no file, no picture
		Uri picked = Uri.parse("content://photos.example/1");
		// Every column maps to index 0 and every string is null, so the provider gives no file
		// path for the picture.
		shadowOf(app().getContentResolver()).setCursor(picked, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return null; }
			public void close() { }
		});
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Real PNG bytes, so the picture can only be decoded by reading the provider's stream.
		shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("com.android.camera.action.CROP", nextStarted().getAction());
	}

	/** A reply the app cannot read changes nothing: back to the group with "No Connection", no crash or endless wait. */
	@Test
	public void editGroupUnreadableReplyChangesNothing() {
		Store.Group g = server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", ME);
		click(openManage(groups(), "Family").get(), R.id.edit);
		EditGroup edit = (EditGroup) followNext();
		type(edit, R.id.editText1, "Home");
		// Only this request fails, so the rename's reply cannot be read while the screens still
		// load.
		server.fail("CreateUpdateGroup");
		click(edit, R.id.con);
		// Only the intent is checked: the app returns to the group's settings screen without the
		// rename.
		assertEquals(ManageActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("No Connection", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.progress.isShowing());
		assertEquals("Family", local("SELECT sGroupName FROM GroupDetails WHERE iGroupID_PK = ?", "" + g.id));
	}

	/** A failed picture upload keeps the old picture and the screen, says "No Connection"; Continue tries again. */
	@Test
	public void editGroupPictureUploadFailsThenSucceeds() {
		Store.Group g = server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", ME);
		click(openManage(groups(), "Family").get(), R.id.edit);
		EditGroup edit = (EditGroup) followNext();
		takePicture(edit);
		// Only the picture upload fails; the other requests still succeed.
		server.failing.add("/AndroidFileUpload/fileUploadGroup.php");
		click(edit, R.id.con);
		waitUntil("the failure shown", () -> "No Connection".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.progress.isShowing());
		// No screen is started, so the user stays on EditGroup with the new picture still chosen.
		assertNull(shadowOf(app()).getNextStartedActivity());
		// The local picture name still matches the store's unchanged one.
		assertEquals(server.group(g.id).picture, local("SELECT sGroupImageURL FROM GroupDetails WHERE iGroupID_PK = ?", "" + g.id));

		server.failing.clear();
		// With the upload no longer failing, pressing Continue again must upload the picture and
		// return.
		click(edit, R.id.con);
		assertTrue(followNext() instanceof ManageActivity);
		String picture = server.group(g.id).picture;
		assertNotNull(server.groupImage(picture));
		assertEquals(picture, local("SELECT sGroupImageURL FROM GroupDetails WHERE iGroupID_PK = ?", "" + g.id));
	}

	@Test
	public void adminAddsAndRemovesMembers() {
		// Numbers are given with spaces; Dave's "+47 33 33 33 33" is expected as "+4733333333" in
		// the SMS and as DAVE on the store.
		contacts("Dave", "+47 33 33 33 33", "Eve", "+47 44 44 44 44");
		Store.Group g = server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", ME);
		server.setMember(g.id, BOB, Store.AVAILABLE);
		server.setMember(g.id, CARL, Store.AVAILABLE);
		ManageActivity manage = openManage(groups(), "Family").get();
		click(manage, R.id.manageGroupMembers);
		ActivityController<EditParticipants> members = openNext();
		ListView list = (ListView) members.get().findViewById(R.id.listView1);
		waitUntil("the members", () -> list.getAdapter() != null);
		assertEquals(new HashSet<>(Arrays.asList("Bob", "Carl")), new HashSet<>(items(list)));

		for (String contact : Arrays.asList("Dave", "Eve")) {
			click(members.get(), R.id.button1);
			// The members screen is paused and stopped while the picker covers it, then restarted,
			// so its list must survive that round trip.
			members.pause().stop();
			EditParticipants_contactlist picker = (EditParticipants_contactlist) followNext();
			tapRow((ListView) picker.findViewById(R.id.listContacts), contact);
			// One tap on a contact finishes the picker and returns to the members screen.
			assertTrue(picker.isFinishing());
			members.restart().resume();
		}
		// The list is looked up again after the restart and resume.
		ListView now = (ListView) members.get().findViewById(R.id.listView1);
		assertEquals(new HashSet<>(Arrays.asList("Bob", "Carl", "Dave", "Eve")), new HashSet<>(items(now)));
		// Eve, added and removed before sending, gets no SMS
		row(now, "Eve").findViewById(R.id.del).performClick();
		// Bob is already a member, so deleting his row removes him on the store, unlike Eve, who
		// was never sent.
		row(now, "Bob").findViewById(R.id.del).performClick();
		click(members.get(), R.id.conti);

		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto", sms.getData().getScheme());
		// Only Dave is texted: Eve was removed before sending, and Bob and Carl were already
		// members.
		assertEquals(Arrays.asList("+4733333333"), recipients(sms));
		assertTrue(sms.getStringExtra("sms_body").startsWith("Ann has invited you to Locate My Family."));
		assertEquals(new HashSet<>(Arrays.asList(ME, CARL, DAVE)), server.members(g.id).keySet());
		// Returning from the SMS app with OK leads back to the settings screen.
		shadowOf(members.get()).receiveResult(sms, Activity.RESULT_OK, null);
		assertTrue(followNext() instanceof ManageActivity);
	}

	@Test
	public void memberHidesHisLocationAndRevealsIt() {
		Store.Group g = server.addGroup("Team", "Location", "0", 59.91, 10.75, "Oslo", BOB);
		server.setMember(g.id, ME, Store.AVAILABLE);
		ActivityController<ManageActivity> manage = openManage(groups(), "Team");
		// A plain member sees none of the admin controls: members, edit and delete.
		assertFalse(shown(manage.get(), R.id.manageGroupMembers) || shown(manage.get(), R.id.edit)
				|| shown(manage.get(), R.id.button1));
		assertEquals("Hide Location", text(manage.get(), R.id.hLocation));

		click(manage.get(), R.id.hLocation);
		// Hiding needs a confirmation; the store must then hold HIDDEN and the local row "1".
		press(alertShowing("Now your location is hidden."), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Store.HIDDEN, (int) server.members(g.id).get(ME));
		assertEquals("1", localStatus(g));
		waitUntil("the screen to offer to reveal", () -> "Reveal Location".equals(text(manage.get(), R.id.hLocation)));

		// Revealing shows no dialog and goes straight back to available, "0" locally.
		click(manage.get(), R.id.hLocation);
		waitUntil("the screen to offer to hide", () -> "Hide Location".equals(text(manage.get(), R.id.hLocation)));
		assertEquals(Store.AVAILABLE, (int) server.members(g.id).get(ME));
		assertEquals("0", localStatus(g));
	}

	@Test
	public void memberLeavesOneGroupAndBlocksAnother() {
		Store.Group team = server.addGroup("Team", "Location", "0", 59.91, 10.75, "Oslo", BOB);
		server.setMember(team.id, ME, Store.AVAILABLE);
		Store.Group club = server.addGroup("Club", "Location", "0", 59.91, 10.75, "Oslo", CARL);
		server.setMember(club.id, ME, Store.AVAILABLE);

		ManageActivity manage = openManage(groups(), "Team").get();
		click(manage, R.id.lGroup);
		press(alertShowing("You have left the Group."), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Store.LEFT, (int) server.members(team.id).get(ME));
		assertEquals("2", localStatus(team));
		// Leaving opens the group list again, now without the group that was left.
		Groups groups = listed((Groups) followNext());
		assertEquals(Arrays.asList("Club"), items(groups.lv));

		manage = openManage(groups, "Club").get();
		click(manage, R.id.bGroup);
		press(alertShowing("You've left and blocked the group."), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Store.BLOCKED, (int) server.members(club.id).get(ME));
		assertEquals("3", localStatus(club));
		// After blocking Club as well, no group is left in the list.
		assertEquals(0, listed((Groups) followNext()).lv.getCount());
	}

	@Test
	public void adminDeletesHisGroup() {
		Store.Group family = server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", ME);
		server.setMember(family.id, BOB, Store.AVAILABLE);
		Store.Group club = server.addGroup("Club", "Location", "0", 59.91, 10.75, "Oslo", CARL);
		server.setMember(club.id, ME, Store.AVAILABLE);
		ManageActivity manage = openManage(groups(), "Family").get();
		click(manage, R.id.button1);
		press(alertShowing("Are you sure you want to delete this Group?"), DialogInterface.BUTTON_POSITIVE);

		Groups groups = listed((Groups) followNext());
		assertEquals(Arrays.asList("Club"), items(groups.lv));
		// Deleting removes the group from the store and its row from the local table.
		assertNull(server.group(family.id));
		assertNull(local("SELECT sGroupName FROM GroupDetails WHERE iGroupID_PK = ?", "" + family.id));
	}

	/** Leaving from the hidden state (the "Reveal Location" screen) must make Groups reload too. */
	@Test
	public void hiddenMemberWhoLeavesNoLongerSeesTheGroup() {
		Store.Group team = server.addGroup("Team", "Location", "0", 59.91, 10.75, "Oslo", BOB);
		server.setMember(team.id, ME, Store.AVAILABLE);
		ActivityController<ManageActivity> manage = openManage(groups(), "Team");
		click(manage.get(), R.id.hLocation);
		press(alertShowing("Now your location is hidden."), DialogInterface.BUTTON_POSITIVE);
		waitUntil("the screen to offer to reveal", () -> "Reveal Location".equals(text(manage.get(), R.id.hLocation)));

		click(manage.get(), R.id.lGroup);
		press(alertShowing("You have left the Group."), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Store.LEFT, (int) server.members(team.id).get(ME));
		// The group list must be reloaded even though the leave started from the hidden state.
		assertEquals(0, listed((Groups) followNext()).lv.getCount());
	}

	/** A name with other characters, or one the admin already uses (any case), changes nothing. */
	@Test
	public void editGroupRefusesAnInvalidOrTakenName() {
		Store.Group family = server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", ME);
		server.addGroup("Club", "Location", "0", 59.91, 10.75, "Oslo", ME);
		click(openManage(groups(), "Family").get(), R.id.edit);
		EditGroup edit = (EditGroup) followNext();
		type(edit, R.id.editText1, "Fam!ly");
		click(edit, R.id.con);
		// The first alert must be dismissed so that the second name can be tried.
		press(alertShowing("Invalid characters used."), DialogInterface.BUTTON_POSITIVE);
		// "club" differs from the admin's own "Club" only in case and must still be refused.
		type(edit, R.id.editText1, "club");
		click(edit, R.id.con);
		alertShowing("Groupname already exists.");
		assertEquals("Family", server.group(family.id).name);
		assertEquals("Family", local("SELECT sGroupName FROM GroupDetails WHERE iGroupID_PK = " + family.id));
	}

	/** Blocked members are not listed and stay blocked; an empty list is sent, with no SMS. */
	@Test
	public void adminRemovesEveryMemberButTheBlockedOnesStay() {
		Store.Group g = server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", ME);
		server.setMember(g.id, BOB, Store.AVAILABLE);
		server.setMember(g.id, CARL, Store.BLOCKED);
		click(openManage(groups(), "Family").get(), R.id.manageGroupMembers);
		EditParticipants members = (EditParticipants) followNext();
		ListView list = (ListView) members.findViewById(R.id.listView1);
		waitUntil("the members", () -> list.getAdapter() != null);
		// Carl is blocked and so is not listed; only Bob can be removed.
		assertEquals(Arrays.asList("Bob"), items(list));
		row(list, "Bob").findViewById(R.id.del).performClick();
		click(members, R.id.conti);
		assertTrue(followNext() instanceof ManageActivity);
		// After the empty list is sent, the admin stays available and Carl stays blocked.
		assertEquals(Map.of(ME, Store.AVAILABLE, CARL, Store.BLOCKED), server.members(g.id));
	}

	/** A blocked member picked again from the contacts (number with country code) gets no SMS. */
	@Test
	public void blockedMemberPickedAgainGetsNoInvitation() {
		// The contact's number, with its country code and spaces, is the same number as CARL.
		contacts("Carl", "+47 22 22 22 22");
		Store.Group g = server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", ME);
		server.setMember(g.id, CARL, Store.BLOCKED);
		click(openManage(groups(), "Family").get(), R.id.manageGroupMembers);
		ActivityController<EditParticipants> members = openNext();
		waitUntil("the members", () -> ((ListView) members.get().findViewById(R.id.listView1)).getAdapter() != null);
		click(members.get(), R.id.button1);
		members.pause().stop();
		tapRow((ListView) followNext().findViewById(R.id.listContacts), "Carl");
		members.restart().resume();
		click(members.get(), R.id.conti);
		Intent next = nextStarted();
		// An SMS intent has no component; a component means the app went straight to a screen.
		assertNotNull("no SMS, straight back: " + next, next.getComponent());
		assertEquals(ManageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Store.BLOCKED, (int) server.members(g.id).get(CARL));
	}

	/** A member list the server fails to give is not shown empty (to be sent so); a failed removal keeps the group. */
	@Test
	public void adminsFailedRequestsChangeNothing() {
		Store.Group g = server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", ME);
		server.setMember(g.id, BOB, Store.AVAILABLE);
		server.fail("GetGroupParticipants");
		server.fail("RemoveGroup");
		click(openManage(groups(), "Family").get(), R.id.manageGroupMembers);
		// The first screen is the members screen, which goes back to the settings screen when the
		// list cannot be fetched.
		followNext();
		ManageActivity manage = (ManageActivity) followNext();
		assertEquals("No Connection", ShadowToast.getTextOfLatestToast());

		// The latest toast already says "No Connection", so the wait below counts toasts to catch
		// the new one.
		int toasts = ShadowToast.shownToastCount();
		click(manage, R.id.button1);
		press(alertShowing("Are you sure you want to delete this Group?"), DialogInterface.BUTTON_POSITIVE);
		waitUntil("the failure to be told", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("No Connection", ShadowToast.getTextOfLatestToast());
		// No screen is started: the failed removal keeps the user on the settings screen.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("Family", local("SELECT sGroupName FROM GroupDetails WHERE iGroupID_PK = ?", "" + g.id));
		// The members and the local group row stay as they were before the failed removal.
		assertEquals(Map.of(ME, Store.AVAILABLE, BOB, Store.AVAILABLE), server.members(g.id));
	}

	@Test
	public void memberIsToldWhenHidingFails() {
		Store.Group team = server.addGroup("Team", "Location", "0", 59.91, 10.75, "Oslo", BOB);
		server.setMember(team.id, ME, Store.AVAILABLE);
		server.fail("UpdateSubscriberGroupStatus");
		ManageActivity manage = openManage(groups(), "Team").get();
		click(manage, R.id.hLocation);
		waitUntil("the failure to be told", () -> "No Connection".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog must be dismissed and the button must still offer to hide.
		assertFalse(manage.progress.isShowing());
		assertEquals("Hide Location", text(manage, R.id.hLocation));
		assertEquals("0", localStatus(team));
	}
}
