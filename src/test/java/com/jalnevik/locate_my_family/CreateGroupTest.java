/*
 * Robolectric tests that drive group creation through the Groups list, CreateGroup, the pin screen
 * and the invite screen, against the replacement server's Store. setUp empties the server and
 * seeds it, the app's local tables, its prefs and the phone's contacts. Each test then reaches
 * CreateGroup through openCreateGroup. The tests check what the server and the GroupDetails and
 * GroupUserMapping tables hold afterwards. Failure paths are forced with server.fail on a named
 * call, and lifecycle steps are driven through ActivityController.
 */
package com.jalnevik.locate_my_family;

import static apptest.AppDriver.*;
import static apptest.CreateGroupSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jalnevik.locate_my_family.utils.BMSPrefs;

import apptest.CreateGroupSteps;
import apptest.ManageSteps;
import server.Store;

/** A verified user makes a group from Groups' create button and invites contacts. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {
	/**
	 * The signed-in user's number: the seeded subscriber and owner of the seeded group, and
	 * expected among the new group's members.
	 */
	static final String ADMIN = "9876543210";
	Store server;

	@Before
	public void setUp() {
		// server() also drops Ion's per-JVM instances, so no cache or data from an earlier test
		// reaches this one.
		server = server();
		grantPermissions();
		server.addSubscriber(ADMIN, "Ann", "ann@mail.example", "");
		// This single seeded group is why openCreateGroup waits for exactly one row, and why
		// typing "family" later is refused as a taken name.
		server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", ADMIN);
		new DBHelper(app()).Open().insertdata_SuscriberInfo(ADMIN, "1234", "Ann");
		BMSPrefs.putBoolean(app(), "isAllVerified", true);
		// Static fields on app classes keep their values across tests in the same JVM, so they are
		// reset before any screen starts.
		SplashActivity.dataLoaded = false;
		Add_participants.no = "";
		// Numbers are written as a user would store them. The first test traces how they are
		// normalised: "+1 555 010 0001" becomes member "5550100001" on the server but stays
		// "+15550100001" locally and in the SMS.
		contacts("Bob", "+1 555 010 0001", "Cy", "555-010-0002");
	}

	/**
	 * Waits for the seeded group to load before tapping create, so the tap lands on a filled list.
	 */
	private CreateGroup openCreateGroup() {
		Groups groups = start(Groups.class);
		waitUntil("the group list", () -> groups.lv.getCount() == 1);
		click(groups, R.id.button1);
		return (CreateGroup) followNext();
	}

	/** The pin screen opened from create's map button, resumed; its map comes when the main looper next runs. */
	private ActivityController<SelectStaticPoint> openPinScreen(CreateGroup create) {
		((Spinner) create.findViewById(R.id.spinner2)).setSelection(2);
		click(create, R.id.map);
		// Built by hand rather than through followNext, so the caller keeps the controller and can
		// drive pause, stop and destroy.
		return Robolectric.buildActivity(SelectStaticPoint.class, nextStarted()).create().start().resume();
	}

	private List<?> locationListeners() {
		// An empty list means the screen holds no location updates, which is how the tests check
		// release on destroy.
		return shadowOf(app().getSystemService(LocationManager.class)).getLocationUpdateListeners();
	}

	private void typeName(CreateGroup create, String name) {
		// Focus is given first, as a user's tap would. type() only sets the text.
		shadowOf(create).setCurrentFocus(create.findViewById(R.id.editText1));
		type(create, R.id.editText1, name);
	}

	private void pickContact(ActivityController<Invite_participants> invite, String name) {
		click(invite.get(), R.id.button1);
		// The invite screen is paused and stopped, as Android does while Add_participants covers
		// it. The later restart and resume is where the picked contact is expected to reach its
		// list.
		invite.pause().stop();
		Add_participants add = (Add_participants) followNext();
		shadowOf((ListView) add.findViewById(R.id.listContacts)).clickFirstItemContainingText(name);
		// Tapping a contact must end Add_participants, otherwise the flow would not return to the
		// invite screen.
		assertTrue(add.isFinishing());
		invite.restart().resume();
	}

	@Test
	public void locationGroupWithPictureAndTwoContactsIsSavedAndInvited() {
		CreateGroup create = openCreateGroup();
		typeName(create, "Hiking");
		click(create, R.id.buttonlg);
		click(create, R.id.button2);
		// Button1 of the picture dialog chooses the camera. The camera is answered with no data,
		// and only the crop's reply carries the 256x256 bitmap.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		answer(create, MediaStore.ACTION_IMAGE_CAPTURE, null);
		answer(create, "com.android.camera.action.CROP",
				new Intent().putExtra("data", Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)));
		click(create, R.id.con);

		ActivityController<Invite_participants> invite = openNext(Invite_participants.class);
		Store.Group group = group(server, "Hiking");
		assertEquals("Location", group.type);
		// The uploaded picture's name ends in "_<group id>.png", so it can only be named after the
		// server has assigned the id.
		assertTrue(group.picture, group.picture.endsWith("_" + group.id + ".png"));
		assertNotNull(server.groupImage(group.picture));
		pickContact(invite, "Bob");
		pickContact(invite, "Cy");
		assertEquals(2, ((ListView) invite.get().findViewById(R.id.listView1)).getCount());
		click(invite.get(), R.id.conti);

		Intent sms = answer(invite.get(), Intent.ACTION_SENDTO, null);
		assertEquals(Groups.class.getName(), nextScreen());
		// Compared as sets so member order does not matter. Contacts appear as bare digits,
		// without "+1" or separators.
		assertEquals(new TreeSet<String>(Arrays.asList(ADMIN, "5550100001", "5550100002")), new TreeSet<String>(server.members(group.id).keySet()));
		assertEquals("smsto", sms.getData().getScheme());
		assertTrue(sms.getData().toString(), sms.getData().toString().contains("+15550100001"));
		assertTrue(sms.getData().toString(), sms.getData().toString().contains("5550100002"));
		assertTrue(sms.getStringExtra("sms_body").startsWith("Ann has invited you to Locate My Family."));

		Cursor details = new DBHelper(app()).getReadableDatabase().rawQuery(
				"SELECT sGroupName, sGroupType, sGroupImageURL FROM GroupDetails WHERE iGroupID_PK = ?", new String[] { "" + group.id });
		assertTrue(details.moveToFirst());
		assertEquals("Hiking", details.getString(0));
		// The local row points at the picture kept on external storage under the group's name, not
		// at the server's file name.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TorveVan/Groups/Hiking.png", details.getString(2));
		Cursor mapping = new DBHelper(app()).getReadableDatabase().rawQuery(
				"SELECT iSubUniqueID FROM GroupUserMapping WHERE iGroupID_FK = ? ORDER BY iSubUniqueID", new String[] { "" + group.id });
		List<String> rows = new ArrayList<String>();
		while (mapping.moveToNext()) {
			rows.add(mapping.getString(0));
		}
		// Ordered by iSubUniqueID as text: "+" sorts before digits, so "+15550100001" comes first
		// and ADMIN last.
		assertEquals(Arrays.asList("+15550100001", "5550100002", ADMIN), rows);
	}

	@Test
	public void galleryPictureWithoutAFilePathGoesToTheCrop() {
		// Set up before CreateGroup opens, so the content resolver already answers the picture's
		// query with a null path.
		Uri picture = galleryPictureWithoutPath();
		CreateGroup create = openCreateGroup();
		click(create, R.id.button2);
		// Button2 of the picture dialog chooses the gallery.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		answer(create, Intent.ACTION_PICK, new Intent().setData(picture));
		// Even with no file path, the picked picture must still go on to the crop.
		assertEquals("com.android.camera.action.CROP", nextStarted().getAction());
	}

	@Test
	@Config(shadows = CreateGroupSteps.Geocoding.class)
	public void rangeGroupGetsThePointPinnedOnTheMap() {
		geocodesTo("Karl Johans gate 1", "0154 Oslo, Norway");
		CreateGroup create = openCreateGroup();
		typeName(create, "Home");
		((Spinner) create.findViewById(R.id.spinner2)).setSelection(2);
		click(create, R.id.map);

		SelectStaticPoint pin = (SelectStaticPoint) followNext();
		// Lets the map arrive before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		GoogleMap map = ((SupportMapFragment) pin.getSupportFragmentManager().findFragmentById(R.id.ssp)).getMap();
		map.clickMap(new LatLng(59.9127, 10.7461));
		View done = pin.getActionBar().getCustomView().findViewById(R.id.done);
		// The done button only becomes visible once the address for the clicked point has come
		// back.
		waitUntil("the address", () -> done.getVisibility() == View.VISIBLE);
		assertFalse("geocoded off the main thread", CreateGroupSteps.Geocoding.onMainThread);
		done.performClick();
		assertTrue("left, so destroyed and its location released", pin.isFinishing());

		CreateGroup again = (CreateGroup) followNext();
		click(again, R.id.con);
		assertEquals(Invite_participants.class.getName(), nextScreen());
		Store.Group group = group(server, "Home");
		assertEquals("Range", group.type);
		assertEquals("2", group.range);
		assertEquals("59.9127", group.lat);
		assertEquals("10.7461", group.lon);
		// The geocoder's two address lines are joined with ", ".
		assertEquals("Karl Johans gate 1, 0154 Oslo, Norway", group.locationName);
	}

	@Test
	public void pinScreenLeftBeforeTheMapComesReturnsAndReleasesLocationWhenDestroyed() {
		ActivityController<SelectStaticPoint> pin = openPinScreen(openCreateGroup());
		// The screen leaves and returns before its map arrives. Location updates must then be held
		// once idle, and all of them released on destroy.
		pin.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(locationListeners().isEmpty());
		pin.pause().stop().destroy();
		assertTrue(locationListeners().isEmpty());
	}

	@Test
	public void pinScreenWithLocationOffDismissedGoesBackToCreate() {
		CreateGroup create = openCreateGroup();
		// With both providers off, the pin screen asks about location. Its negative button must
		// return to CreateGroup.
		shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		SelectStaticPoint pin = openPinScreen(create).get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(CreateGroup.class.getName(), nextScreen());
		assertTrue("left, so destroyed and its location released", pin.isFinishing());
	}

	@Test
	public void pinScreenWithoutLocationPermissionAsksForNoLocation() {
		CreateGroup create = openCreateGroup();
		// Permission is withdrawn only after CreateGroup opens, so just the pin screen runs
		// without it.
		shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		openPinScreen(create);
		shadowOf(Looper.getMainLooper()).idle();
		// A device throws SecurityException for such a request; Robolectric only records it.
		assertTrue(locationListeners().isEmpty());
	}

	@Test
	public void pinScreenWhoseMapComesOfflineSaysSo() {
		openPinScreen(openCreateGroup());
		// The network drops after resume but before the looper runs, so the screen finds no
		// connection when its map arrives.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		shadowOf(Looper.getMainLooper()).idle();
		// dismissAlert gives "title|message". Here the text is the title and the message is empty.
		assertEquals("No Connection Detected!!|", dismissAlert());
	}

	@Test
	public void backOnTheInviteScreenAbolishesTheNewGroup() {
		CreateGroup create = openCreateGroup();
		typeName(create, "Hiking");
		click(create, R.id.buttonlg);
		click(create, R.id.con);
		Invite_participants invite = (Invite_participants) followNext();
		// The group is on the server as soon as the invite screen opens, so leaving it must remove
		// the group again.
		assertNotNull(group(server, "Hiking"));

		pressBack(invite);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Abolish this group?", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Groups.class.getName(), nextScreen());
		assertNull(group(server, "Hiking"));
		assertNotNull(group(server, "Family"));
	}

	@Test
	public void abolishingTheNewGroupThatTheServerFailsToRemoveKeepsTheInviteScreen() {
		CreateGroup create = openCreateGroup();
		typeName(create, "Hiking");
		click(create, R.id.buttonlg);
		click(create, R.id.con);
		Invite_participants invite = (Invite_participants) followNext();
		// Makes the remove call fail, so the group must stay and the invite screen must not be
		// left.
		server.fail("RemoveGroup");

		pressBack(invite);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the failure to be told", () -> "No Connection".equals(ShadowToast.getTextOfLatestToast()));
		// No started screen means the invite screen is still the one showing.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertNotNull(group(server, "Hiking"));
	}

	@Test
	public void createGroupRefusesBadNamesARangeWithoutPointAndATakenName() {
		CreateGroup create = openCreateGroup();
		// Four refusals in order: a blank name, a name with a non-alphanumeric character, and a
		// name with no pinned point because buttonlg was not pressed. Last comes "family", which
		// collides with the seeded "Family" despite the different case.
		typeName(create, "  ");
		click(create, R.id.con);
		assertEquals("Please enter group name.|", dismissAlert());
		typeName(create, "Family!");
		click(create, R.id.con);
		assertEquals("Invalid characters used in groupname.|Only letters and numbers are allowed.", dismissAlert());
		typeName(create, "Home");
		click(create, R.id.con);
		assertEquals("Please locate and pin an area|", dismissAlert());
		typeName(create, "family");
		click(create, R.id.buttonlg);
		click(create, R.id.con);
		// The progress dialog is the latest dialog until the server answers, so this waits for the
		// reply's alert to replace it.
		waitUntil("the server's answer", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Group Already Exists!!|", dismissAlert());
		assertEquals(1, server.groups().size());
		assertNull(shadowOf(app()).getNextStartedActivity());
		// With the create call failing, the app must report a network issue and still start no
		// screen.
		server.fail("CreateUpdateGroup");
		typeName(create, "Hiking");
		click(create, R.id.con);
		waitUntil("the server's answer", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Network Issue|", dismissAlert());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/** Offline as the invite screen opens, online when Continue is pressed; the server then fails to save. */
	@Test
	public void inviteScreenOpenedOfflineSendsOnceOnlineAndSaysWhenTheSaveFails() {
		CreateGroup create = openCreateGroup();
		typeName(create, "Hiking");
		click(create, R.id.buttonlg);
		click(create, R.id.con);
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored once the invite screen has opened offline.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Only this screen's create, start and resume run with no active network.
		ActivityController<Invite_participants> invite = openNext(Invite_participants.class);
		shadowOf(connectivity).setActiveNetworkInfo(online);
		pickContact(invite, "Bob");
		server.fail("InsertGroupWithAllUsers");
		click(invite.get(), R.id.conti);
		// Waits on the main looper until the alert with this text shows, failing after 20 seconds.
		ManageSteps.alertShowing("No Connection Available!!");
	}
}
