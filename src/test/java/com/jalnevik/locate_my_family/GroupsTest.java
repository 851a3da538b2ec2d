/*
 * Drives the app's group screens under Robolectric against the test server Store and checks what
 * they show. setUp seeds four subscribers and Bob's uploaded picture. Helpers build the Family
 * group with its reports and walk from the group list into its tabs. Each test then asserts what
 * the list, maps, info windows and member screens show. Replies arrive asynchronously, so checks
 * poll with waitUntil, and SupportMapFragment.holdMaps lets a test delay map loading so that the
 * server reply comes first.
 */
package com.jalnevik.locate_my_family;

import static apptest.AppDriver.*;
import static apptest.CreateGroupSteps.pressBack;
import static apptest.GroupSteps.*;
import static apptest.ManageSteps.tapActionBar;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalnevik.locate_my_family.utils.BMSPrefs;

import apptest.ManageSteps;
import server.Store;

/** The group list and the group, member and range screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
	/**
	 * Ten-digit numbers that identify subscribers; ME is the signed-in user, Ann.
	 */
	static final String ME = "9876543210", BOB = "9123456789", CARL = "9555555555", DAVE = "9444444444";
	/** Eve signed up with an eight-digit number (sign-up keeps what she typed, up to ten digits). */
	static final String EVE = "41234567";
	/**
	 * Bob's subscriber picture as uploaded in setUp; after download the app stores it under
	 * TorveVan/Users with the same name.
	 */
	static final String BOB_PICTURE = "01012026120000_" + BOB + ".png";
	/**
	 * Cut to whole minutes so report times hold no seconds; expected texts are built from NOW with
	 * time() and date().
	 */
	static final LocalDateTime NOW = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
	Store server;

	@Before
	public void setUp() {
		server = server();
		// Static fields of the app's activities outlive one test, so the lines below put them back
		// to their start values.
		grantPermissions();
		// as the app's start leaves them
		SplashActivity.dataLoaded = false;
		SplashActivity.imageEdited = false;
		SplashActivity.nameChanged = false;
		LocationView_map.pNumber = "0";
		RangeView_map.fromRangeView = false;
		TabBar_2.isDrawerOpen = false;
		// Only subscribers here; each test adds its own groups and reports, so group counts start
		// from zero.
		server.addSubscriber(ME, "Ann", "ann@mail.example", "");
		server.addSubscriber(BOB, "Bob", "bob@mail.example", BOB_PICTURE);
		server.addSubscriber(CARL, "Carl", "carl@mail.example", "");
		server.addSubscriber(DAVE, "Dave", "dave@mail.example", "");
		// Puts Bob's picture on the server through the subscriber upload, so his info window and
		// rows can fetch it.
		upload("fileUploadSubscriber.php", BOB_PICTURE);
	}

	/** Ann, signed up and verified, as StartTest.verifiedUserStartsAtHisGroups sets her up. */
	private static void verified() {
		// The subscriber row and the isAllVerified flag are the two pieces of state a verified
		// start reads.
		DBHelper db = new DBHelper(app()).Open();
		db.insertdata_SuscriberInfo(ME, "1234", "Ann");
		db.close();
		BMSPrefs.putBoolean(app(), "isAllVerified", true);
	}

	/** Ann at her group list, once it shows count groups. */
	private static Groups groups(int count) {
		verified();
		Groups groups = start(Groups.class);
		// Waits for the count and not just the start, because the list fills from the server reply
		// after the screen starts.
		waitUntil("the group list", () -> groups.lv.getCount() == count);
		return groups;
	}

	/** Family (Location, Ann admin): Ann, Bob and Carl reported and Carl hid since; Dave never reported. */
	private Store.Group family() {
		// Ann is the admin, and her report below sits on the group's own coordinates.
		Store.Group family = server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", ME);
		server.setMember(family.id, BOB, Store.AVAILABLE);
		server.setMember(family.id, CARL, Store.AVAILABLE);
		server.setMember(family.id, DAVE, Store.AVAILABLE);
		server.addReport(ME, 59.91, 10.75, "Oslo", NOW.minusHours(2));
		// Bob reports twice: the later report at 59.92 is his last position, and the earlier one
		// at 59.90 shows only on his trail.
		server.addReport(BOB, 59.90, 10.70, "Old place", NOW.minusHours(3));
		server.addReport(BOB, 59.92, 10.76, "Oslo North", NOW.minusHours(1));
		server.addReport(CARL, 59.93, 10.77, "Oslo East", NOW.minusMinutes(30));
		// Carl hides after reporting, so he keeps a pin but reads Hidden; Dave has no report, so
		// he gets no pin and no member row.
		server.setMember(family.id, CARL, Store.HIDDEN);
		return family;
	}

	/** Groups -> a click on the Family row -> TabBar_1. */
	private TabBar_1 openFamily() {
		family();
		Groups groups = groups(1);
		// Row 0 is Family, the only group.
		shadowOf(groups.lv).performItemClick(0);
		return (TabBar_1) followNext();
	}

	/** The first column of a query on the app's database. */
	private static List<String> column(String sql, String... args) {
		DBHelper db = new DBHelper(app());
		// The cursor and the helper are both closed before returning, so no handle stays open into
		// the next query.
		Cursor c = db.getReadableDatabase().rawQuery(sql, args);
		List<String> out = new ArrayList<>();
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		db.close();
		return out;
	}

	/**
	 * Positions in the order getMarkers gives them; tests compare that order with the expected
	 * member order.
	 */
	private static List<LatLng> positions(GoogleMap map) {
		List<LatLng> out = new ArrayList<>();
		for (Marker m : map.getMarkers()) {
			out.add(m.getPosition());
		}
		return out;
	}

	/**
	 * The screen's server reply comes while its map is still loading (SupportMapFragment.holdMaps(true)
	 * before the screen starts): two seconds for the reply, then the map loads. Returns the screen's map.
	 */
	private static GoogleMap replyThenMap(FragmentActivity screen) {
		// Two seconds of wall clock while maps are held, so the server reply lands before any map
		// exists; that is the case the screen must still draw.
		long loaded = System.currentTimeMillis() + 2000;
		waitUntil("the map to load", () -> System.currentTimeMillis() > loaded);
		// Releasing the hold lets the fragment hand over its map; the caller then waits for the
		// pins the earlier reply should produce.
		SupportMapFragment.holdMaps(false);
		return map(screen, R.id.map);
	}

	private static String time(LocalDateTime t) {
		// Same pattern and default locale the app is expected to use, for example 02:05 PM for a
		// report at 14:05 in an English locale.
		return t.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.getDefault()));
	}

	private static String date(LocalDateTime t) {
		// Full date with the year, for example 05/03/2026, as the list rows and map details show
		// it.
		return t.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
	}

	@Test
	public void listShowsHisGroupsWithTheirPicturesAndPullToRefreshFollowsTheServer() {
		Store.Group family = family();
		// Group pictures use the same prefix form as BOB_PICTURE, with the group id in place of a
		// phone number.
		String picture = "01012026120000_" + family.id + ".png";
		upload("fileUploadGroup.php", picture);
		// Walk is Bob's Range group with Ann as a member, so the first load shows two groups,
		// Family first.
		Store.Group walk = server.addGroup("Walk", "Range", "1", 59.91, 10.75, "Oslo", BOB);
		server.setMember(walk.id, ME, Store.AVAILABLE);
		Groups groups = groups(2);
		assertEquals("Family", groups.lv.getAdapter().getItem(0));
		assertEquals("Walk", groups.lv.getAdapter().getItem(1));
		waitUntil("the group picture to be downloaded", () -> stored("TorveVan/Groups/" + picture).exists());
		// the row drawn at the first load shows it, with no refresh
		ImageView drawn = (ImageView) groups.lv.getChildAt(0).findViewById(R.id.groupimage);
		// Polls until the row's bitmap no longer comes from the R.drawable.group placeholder,
		// which shows that the row drawn at first load is updated in place.
		waitUntil("the picture in its row", () -> shadowOf(((BitmapDrawable) drawn.getDrawable()).getBitmap())
				.getCreatedFromResId() != R.drawable.group);

		// Server changes after the first load: Hikers is added and Ann leaves Walk, so only a
		// pull-to-refresh can bring them in, and the count stays at two.
		Store.Group hikers = server.addGroup("Hikers", "Location", "0", 60.39, 5.32, "Bergen", BOB);
		server.setMember(hikers.id, ME, Store.AVAILABLE);
		server.setMember(walk.id, ME, Store.LEFT);
		pullDown((SwipeRefreshLayout) groups.findViewById(R.id.swipe_refresh_layout));
		waitUntil("the list to follow the server", () -> groups.lv.getCount() == 2
				&& "Hikers".equals(groups.lv.getAdapter().getItem(1)));

		View first = row(groups.lv, 0);
		assertEquals("Family", text(first, R.id.groupname));
		// Ann administers Family, so its row reads Group Admin; Hikers belongs to Bob, so row 1's
		// label is empty.
		assertEquals("Group Admin", text(first, R.id.textView3));
		assertEquals(stored("TorveVan/Groups/" + picture).getPath(), shownFile((ImageView) first.findViewById(R.id.groupimage)));
		assertEquals("", text(row(groups.lv, 1), R.id.textView3));
		// the local tables follow: the new group with its members, the Range group left is gone
		assertEquals(List.of("" + family.id, "" + hikers.id), column("SELECT iGroupID_PK FROM GroupDetails ORDER BY iGroupID_PK"));
		// Members are ordered as strings, so BOB's 9123456789 comes before ME's 9876543210.
		assertEquals(List.of(BOB, ME), column("SELECT iSubUniqueID FROM GroupUserMapping WHERE iGroupID_FK = ? ORDER BY iSubUniqueID", "" + hikers.id));
	}

	@Test
	public void locationGroupShowsEachMembersLastPositionOnTheMapAndInTheList() {
		TabBar_1 tabs = openFamily();
		LocationView_map mapView = (LocationView_map) openTab(tabs, 0);
		GoogleMap map = map(mapView, R.id.map);
		// Three pins: Ann, Bob at his latest report, and Carl; Dave has none.
		waitUntil("the members' pins", () -> map.getMarkers().size() == 3);
		assertEquals(List.of(new LatLng(59.91, 10.75), new LatLng(59.92, 10.76), new LatLng(59.93, 10.77)), positions(map));
		waitUntil("Bob's picture to be downloaded", () -> stored("TorveVan/Users/" + BOB_PICTURE).exists());

		// Marker 1 is Bob; clicking it returns the info window view.
		View window = map.clickMarker(map.getMarkers().get(1));
		assertEquals("Bob", text(window, R.id.Info));
		assertEquals("Available", text(window, R.id.Status));
		assertEquals(stored("TorveVan/Users/" + BOB_PICTURE).getPath(), shownFile((ImageView) window.findViewById(R.id.imageView1)));
		LocalDateTime seen = NOW.minusHours(1);
		// The details line uses Bob's latest report: its time, full date and place name.
		assertEquals("Last seen at " + time(seen) + " on " + date(seen) + " at Oslo North", text(mapView.findViewById(android.R.id.content), R.id.tvDetails));
		// The call and message bar shows for any member other than Ann.
		assertEquals(View.VISIBLE, mapView.findViewById(R.id.ll_mc).getVisibility());
		click(mapView, R.id.btnCall);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + BOB, call.getDataString());
		click(mapView, R.id.btnMsg);
		// The message intent carries Bob's number in its address extra.
		assertEquals(BOB, nextStarted().getStringExtra("address"));
		// Carl's pin stays after he hid, with Hidden as his status.
		assertEquals("Hidden", text(map.clickMarker(map.getMarkers().get(2)), R.id.Status));

		GroupName list = (GroupName) openTab(tabs, 1);
		// Three rows, the same members in the same order as the pins; row 1 is Bob.
		assertEquals(3, list.lv.getCount());
		View bob = row(list.lv, 1);
		assertEquals("Bob", text(bob, R.id.membername));
		assertEquals("Available", text(bob, R.id.status));
		assertEquals("Oslo North", text(bob, R.id.location));
		assertEquals(date(seen), text(bob, R.id.date));
		assertEquals(time(seen), text(bob, R.id.time));
		assertEquals("Hidden", text(row(list.lv, 2), R.id.status));
	}

	@Test
	public void aMembersTrailShowsAllHisReportsAndTheDrawerPicksAnother() {
		TabBar_1 tabs = openFamily();
		GoogleMap groupMap = map((LocationView_map) openTab(tabs, 0), R.id.map);
		waitUntil("the members' pins", () -> groupMap.getMarkers().size() == 3);
		GroupName list = (GroupName) openTab(tabs, 1);
		// Row 1 of Family's member list is Bob.
		shadowOf(list.lv).performItemClick(1);
		TabBar_2 member = (TabBar_2) followNext();
		assertEquals("Bob", text(member.getActionBar().getCustomView(), R.id.tvuser));

		GoogleMap trail = map((Inside_groupname_Map) openTab(member, 0), R.id.map);
		// Bob's trail holds both of his reports, newest first, and one polyline joins them in the
		// same order.
		waitUntil("Bob's trail", () -> trail.getMarkers().size() == 2);
		List<LatLng> reports = List.of(new LatLng(59.92, 10.76), new LatLng(59.90, 10.70));
		assertEquals(reports, positions(trail));
		assertEquals(1, trail.getPolylines().size());
		assertEquals(reports, trail.getPolylines().get(0).getPoints());
		trail.clickMarker(trail.getMarkers().get(1));
		LocalDateTime then = NOW.minusHours(3);
		// Marker 1 is the older report; its details give the date as day and month without the
		// year.
		assertEquals("Here at " + time(then) + " on " + then.format(DateTimeFormatter.ofPattern("dd/MM")) + " at Old place",
				TabBar_2.tvDetails.getText().toString());

		Inside_groupname data = (Inside_groupname) openTab(member, 1);
		ListView rows = (ListView) data.findViewById(R.id.listView1);
		// The data tab lists the same two reports, newest first.
		assertEquals(2, rows.getCount());
		assertEquals("Oslo North", text(row(rows, 0), R.id.location));
		assertEquals("Old place", text(row(rows, 1), R.id.location));
		assertEquals(time(then), text(row(rows, 1), R.id.time));

		member.getActionBar().getCustomView().findViewById(R.id.btnDraw).performClick();
		DrawerLayout drawerLayout = (DrawerLayout) member.findViewById(R.id.drawer_layout);
		// Lets the drawer's opening frames run before checking that it is open.
		runFrames(drawerLayout);
		assertTrue(drawerLayout.isDrawerOpen(Gravity.RIGHT));
		ListView drawer = (ListView) member.findViewById(R.id.listView);
		// Drawer item 2 is Carl, in the same order as the member list.
		assertEquals("Carl", drawer.getAdapter().getItem(2));
		shadowOf(drawer).performItemClick(2);
		Intent next = nextStarted();
		assertEquals("Carl", next.getStringExtra("name"));
		// The intent the drawer started is run by hand as the next member screen.
		TabBar_2 carl = start(TabBar_2.class, next);
		assertEquals("Carl", text(carl.getActionBar().getCustomView(), R.id.tvuser));
		GoogleMap carlsTrail = map((Inside_groupname_Map) openTab(carl, 0), R.id.map);
		waitUntil("Carl's trail", () -> carlsTrail.getMarkers().size() == 1);
		// Carl's trail holds only his one report.
		assertEquals(List.of(new LatLng(59.93, 10.77)), positions(carlsTrail));
	}

	@Test
	public void rangeGroupShowsOnlyTheMembersInsideItsRange() {
		// School is a Range group centred on 59.91; Ann and Bob report 0.001 and 0.004 degrees
		// north of it, Carl 0.05 degrees north.
		Store.Group school = server.addGroup("School", "Range", "1", 59.91, 10.75, "Oslo", ME);
		server.setMember(school.id, BOB, Store.AVAILABLE);
		server.setMember(school.id, CARL, Store.AVAILABLE);
		server.addReport(ME, 59.911, 10.75, "Oslo", NOW.minusHours(1));
		server.addReport(BOB, 59.914, 10.75, "Oslo", NOW.minusHours(1));
		server.addReport(CARL, 59.96, 10.75, "Nydalen", NOW.minusHours(1));
		Groups groups = groups(1);
		shadowOf(groups.lv).performItemClick(0);
		RangeView_map range = (RangeView_map) followNext();
		GoogleMap map = map(range, R.id.map);
		waitUntil("the pins in range", () -> map.getMarkers().size() == 2);
		// Carl, about 5.6 km away, is left out; Ann and Bob are kept in that order.
		assertEquals(List.of(new LatLng(59.911, 10.75), new LatLng(59.914, 10.75)), positions(map));
		assertEquals(1, map.getGroundOverlays().size());
		assertEquals(new LatLng(59.91, 10.75), map.getGroundOverlays().get(0).getLocation());
		// The range area is one ground overlay on the group centre, 2500 wide, drawn with the area
		// drawable.
		assertEquals(2500f, map.getGroundOverlays().get(0).getWidth(), 0.01f);
		assertEquals(R.drawable.area, map.getGroundOverlays().get(0).getImage().getResourceId());
		View window = map.clickMarker(map.getMarkers().get(1));
		// 0.004 degrees of latitude at about 111 km per degree gives the 0.44 km from the centre
		// at 59.91 to Bob at 59.914.
		assertEquals("Bob, 0.44km away.", text(window, R.id.Location));
		assertEquals(View.VISIBLE, range.findViewById(R.id.ll_mc).getVisibility());
	}

	@Test
	public void aRangeTheServerFailsToGiveIsToldAsConnectionLost() {
		server.addGroup("School", "Range", "1", 59.91, 10.75, "Oslo", ME);
		// Makes the server fail the request named GetGroupMembersLastRange; the test expects that
		// failure to reach the range screen.
		server.fail("GetGroupMembersLastRange");
		Groups groups = groups(1);
		shadowOf(groups.lv).performItemClick(0);
		followNext();
		waitUntil("the failure to be told", () -> "Connection Lost!!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void callingYourselfIsRefused() {
		LocationView_map mapView = (LocationView_map) openTab(openFamily(), 0);
		GoogleMap map = map(mapView, R.id.map);
		waitUntil("the members' pins", () -> map.getMarkers().size() == 3);
		// Marker 0 is Ann herself.
		assertEquals("Ann", text(map.clickMarker(map.getMarkers().get(0)), R.id.Info));
		// On her own pin the call and message bar does not show.
		assertNotEquals(View.VISIBLE, mapView.findViewById(R.id.ll_mc).getVisibility());
		click(mapView, R.id.btnCall);
		assertEquals("Don't call yourself!", ShadowToast.getTextOfLatestToast());
		// The refused call starts no activity.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void withoutAConnectionTheListSaysSoAndCloseLeaves() {
		family();
		verified();
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is read as no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Groups groups = start(Groups.class);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Connection Detected!!", shadowOf(alert).getTitle().toString());
		// The positive button finishes Groups rather than leaving it waiting.
		press(alert, AlertDialog.BUTTON_POSITIVE);
		assertTrue(groups.isFinishing());
	}

	@Test
	public void aListTheServerFailsToGiveEndsTheWaitWithAnAlert() {
		family();
		verified();
		// Makes the server fail the GetGroupDetails request behind the group list.
		server.fail("GetGroupDetails");
		Groups groups = start(Groups.class);
		ManageSteps.alertShowing("No Connection Detected!!");
		// The progress dialog must be gone once the alert shows, or the wait would never end.
		assertFalse(groups.progress.isShowing());
	}

	@Test
	public void theMapsShowTheServersReplyThatCameBeforeTheMapLoaded() {
		family();
		Store.Group school = server.addGroup("School", "Range", "1", 59.91, 10.75, "Oslo", ME);
		server.setMember(school.id, BOB, Store.AVAILABLE);
		Groups groups = groups(2);
		try {
			// Maps are held before the click, so the range screen's reply comes while it has no
			// map yet.
			SupportMapFragment.holdMaps(true);
			shadowOf(groups.lv).performItemClick(1);
			GoogleMap range = replyThenMap((RangeView_map) followNext());
			waitUntil("Ann's pin, the one in range", () -> range.getMarkers().size() == 1);

			shadowOf(groups.lv).performItemClick(0);
			TabBar_1 tabs = (TabBar_1) followNext();
			// Held again before each map screen opens, because each screen loads its own map.
			SupportMapFragment.holdMaps(true);
			GoogleMap groupMap = replyThenMap((LocationView_map) openTab(tabs, 0));
			waitUntil("the members' pins", () -> groupMap.getMarkers().size() == 3);
			GroupName list = (GroupName) openTab(tabs, 1);
			shadowOf(list.lv).performItemClick(1);
			TabBar_2 member = (TabBar_2) followNext();
			SupportMapFragment.holdMaps(true);
			GoogleMap trail = replyThenMap((Inside_groupname_Map) openTab(member, 0));
			waitUntil("Bob's trail", () -> trail.getMarkers().size() == 2);
		} finally {
			// Released in finally, so a failed assertion does not leave later tests with maps that
			// never load.
			SupportMapFragment.holdMaps(false);
		}
	}

	@Test
	public void aMemberWithAShortNumberShowsHisTrail() {
		TabBar_1 tabs = openFamily();
		// Family is the only group on the server.
		int family = server.groups().get(0).id;
		server.addSubscriber(EVE, "Eve", "eve@mail.example", "");
		server.setMember(family, EVE, Store.AVAILABLE);
		server.addReport(EVE, 59.94, 10.78, "Oslo West", NOW.minusMinutes(10));
		GoogleMap groupMap = map((LocationView_map) openTab(tabs, 0), R.id.map);
		// Four pins now that Eve has reported.
		waitUntil("the members' pins", () -> groupMap.getMarkers().size() == 4);
		GroupName list = (GroupName) openTab(tabs, 1);
		// Row 3 is Eve, after Ann, Bob and Carl; Dave has no report and so no row.
		shadowOf(list.lv).performItemClick(3);
		TabBar_2 eve = (TabBar_2) followNext();
		GoogleMap trail = map((Inside_groupname_Map) openTab(eve, 0), R.id.map);
		waitUntil("Eve's trail", () -> trail.getMarkers().size() == 1);
		assertEquals(List.of(new LatLng(59.94, 10.78)), positions(trail));
	}

	@Test
	public void theGroupMapWithoutAConnectionSaysSoAndIsNotLeftWaiting() {
		TabBar_1 tabs = openFamily();
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		LocationView_map mapView;
		try {
			SupportMapFragment.holdMaps(true);
			mapView = (LocationView_map) openTab(tabs, 0);
			// the connection goes while the map loads
			shadowOf(connectivity).setActiveNetworkInfo(null);
		} finally {
			// Released in finally, so maps load for the rest of this test and for later tests.
			SupportMapFragment.holdMaps(false);
		}
		GoogleMap map = map(mapView, R.id.map);
		// In place of the member pins, the map shows a single pin titled with the failure.
		waitUntil("the pin that says so", () -> map.getMarkers().size() == 1);
		assertEquals("Could Not Fetch Location!!", map.getMarkers().get(0).getTitle());
		assertFalse(mapView.progress.isShowing());

		// Opening the tab again while offline must not leave a progress dialog up either.
		LocationView_map offline = (LocationView_map) openTab(tabs, 0);
		assertFalse(offline.progress.isShowing());
	}

	/** On each screen a volume key reaches the system; Back, where it starts the screen before, leaves this one. */
	@Test
	public void volumeKeysReachTheSystemAndBackLeavesTheScreen() {
		family();
		server.addGroup("School", "Range", "1", 59.91, 10.75, "Oslo", ME);
		Groups groups = groups(2);
		shadowOf(groups.lv).performItemClick(0);
		TabBar_1 tabs = (TabBar_1) followNext();
		LocationView_map mapView = (LocationView_map) openTab(tabs, 0);
		waitUntil("the members' pins", () -> map(mapView, R.id.map).getMarkers().size() == 3);
		GroupName list = (GroupName) openTab(tabs, 1);
		shadowOf(list.lv).performItemClick(1);
		TabBar_2 member = (TabBar_2) followNext();
		// Both tabs of Bob's member screen.
		Activity trail = openTab(member, 0), data = openTab(member, 1);
		// The settings item on Family's action bar opens the manage screen.
		tapActionBar(tabs, R.id.settings);
		Activity manage = followNext();
		click(manage, R.id.manageGroupMembers);
		Activity members = followNext();
		// Back on the list, row 1 opens School's range screen.
		shadowOf(groups.lv).performItemClick(1);
		Activity range = followNext();
		// Select and CreateGroup are started directly, with no path through the list.
		for (Activity screen : List.of(groups, start(Select.class), start(CreateGroup.class), tabs, mapView, list, trail,
				data, manage, members, range)) {
			String name = screen.getLocalClassName();
			KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
			// False means the screen did not consume the key, so the system handles the volume
			// change.
			assertFalse(name + " keeps the volume key", screen.onKeyDown(volume.getKeyCode(), volume));
			// Groups and Select are not checked for Back.
			if (!(screen instanceof Groups || screen instanceof Select)) {
				pressBack(screen);
				assertTrue(name + " stays under the screen Back starts", screen.isFinishing());
			}
		}
	}
}
