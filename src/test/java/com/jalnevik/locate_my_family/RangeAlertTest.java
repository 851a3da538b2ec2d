/*
 * Checks the notices a Range group gives as members come into and leave its range, driving the
 * phone's timed report run by hand. setUp makes Ann the owner of "Home" with Bob as a member and
 * puts her phone away from home. Each test seeds member reports on the store with chosen positions
 * and ages, runs reportRun, and reads the notices it leaves.
 */
package com.jalnevik.locate_my_family;

import static apptest.AppDriver.*;
import static apptest.LocationSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalnevik.locate_my_family.utils.BMSPrefs;

import server.Store;

/** Range groups: the phone's 15-minute report run tells the user as members come into and leave a group's range. */
@RunWith(RobolectricTestRunner.class)
public class RangeAlertTest {
	static final String ANN = "9876543210", BOB = "9123456789", CARL = "9234567890", DAN = "9345678901";
	static final double HOME_LAT = 59.95, HOME_LON = 10.70;
	Store server;
	Store.Group home;

	@Before
	public void setUp() {
		server = server();
		grantPermissions();
		SplashActivity.dataLoaded = false;
		server.addSubscriber(ANN, "Ann", "ann@mail.example", "");
		server.addSubscriber(BOB, "Bob", "bob@mail.example", "");
		// A Range group with range "0.5" around Ann's home, owned by Ann.
		home = server.addGroup("Home", "Range", "0.5", HOME_LAT, HOME_LON, "Home", ANN);
		server.setMember(home.id, BOB, Store.AVAILABLE);
		deviceAt(59.91, 10.75); // Ann is at work, 5 km from home
	}

	private Groups annAtHerGroups(int count) {
		new DBHelper(app()).Open().insertdata_SuscriberInfo(ANN, "1234", "Ann");
		// A stored local subscriber and the verified flag let Groups open on Ann's list.
		BMSPrefs.putBoolean(app(), "isAllVerified", true);
		Groups screen = start(Groups.class);
		// Waits for the expected number of rows, so tests can click a row by its index.
		waitUntil("Ann's groups", () -> screen.lv.getCount() == count);
		return screen;
	}

	/** The 15-minute alarm: MyService reports the phone's position, then starts MyService_Range. */
	private void reportRun() {
		// The report count before the run, so that exactly one new report of Ann's is waited for.
		int reports = server.reports(ANN).size();
		runAlarmService(MyService.class);
		waitUntil("the phone's report", () -> server.reports(ANN).size() == reports + 1);
		// The range check runs only after Ann's own report has reached the store.
		runStarted(MyService_Range.class);
	}

	@Test
	public void membersComingIntoAndLeavingTheRangeAreAnnounced() {
		server.addSubscriber(CARL, "Carl", "carl@mail.example", "");
		server.addSubscriber(DAN, "Dan", "dan@mail.example", "");
		server.setMember(home.id, CARL, Store.AVAILABLE);
		server.setMember(home.id, DAN, Store.AVAILABLE);
		annAtHerGroups(1);
		// About 111 m north of home (0.001 degrees of latitude), reported three minutes ago: an
		// arrival.
		server.addReport(BOB, HOME_LAT + 0.001, HOME_LON, "Home", LocalDateTime.now().minusMinutes(3));
		reportRun();
		waitUntil("Bob's arrival", () -> notificationTexts().contains("Bob is in Home's range"));

		// one run: Bob leaves as Carl and Dan arrive; each notice stays
		server.addReport(BOB, HOME_LAT + 0.05, HOME_LON, "Town", LocalDateTime.now().minusMinutes(1));
		// Bob is now about 5.6 km north (0.05 degrees): a leaving.
		server.addReport(CARL, HOME_LAT, HOME_LON + 0.001, "Home", LocalDateTime.now().minusMinutes(1));
		server.addReport(DAN, HOME_LAT, HOME_LON - 0.001, "Home", LocalDateTime.now().minusMinutes(1));
		reportRun();
		waitUntil("Bob's leaving", () -> notificationTexts().contains("Bob has left Home's range"));
		assertTrue(rangeAlerts().containsAll(Arrays.asList("Bob has left Home's range", "Carl is in Home's range",
				"Dan is in Home's range")));
	}

	@Test
	public void onlyFreshArrivalsOfOthersInGroupsWithAlertsOnAreAnnounced() {
		server.addSubscriber(CARL, "Carl", "carl@mail.example", "");
		server.setMember(home.id, CARL, Store.AVAILABLE);
		// Bob's Office group lies about 111 m from Bob's report, so Bob's arrival could also count
		// there.
		Store.Group office = server.addGroup("Office", "Range", "0.5", HOME_LAT + 0.002, HOME_LON, "Office", BOB);
		server.setMember(office.id, ANN, Store.AVAILABLE);
		Groups groups = annAtHerGroups(2);
		// Ann turns off the alerts of Bob's Office group
		shadowOf(groups.lv).performItemClick(1);
		RangeView_map officeMap = (RangeView_map) followNext();
		officeMap.getActionBar().getCustomView().findViewById(R.id.settings).performClick();
		ManageActivity manage = (ManageActivity) followNext();
		assertEquals("Turn alerts off", texts(manage.findViewById(R.id.alert)));
		click(manage, R.id.alert);

		deviceAt(HOME_LAT, HOME_LON); // Ann is at home herself
		// A two-hour-old report is not fresh, so Carl must not be announced.
		server.addReport(CARL, HOME_LAT, HOME_LON + 0.001, "Home", LocalDateTime.now().minusHours(2));
		server.addReport(BOB, HOME_LAT + 0.001, HOME_LON, "Home", LocalDateTime.now().minusMinutes(3));
		reportRun();
		waitUntil("Bob's arrival", () -> notificationTexts().contains("Bob is in Home's range"));
		// Only Bob in Home: Carl's report is stale, Ann's own position is not announced, and
		// Office's alerts are off.
		assertEquals(Arrays.asList("Bob is in Home's range"), rangeAlerts());
	}

	private static List<String> rangeAlerts() {
		List<String> alerts = notificationTexts();
		// Only texts that end in "'s range" are range notices; other notifications are dropped.
		alerts.removeIf(text -> !text.endsWith("'s range"));
		return alerts;
	}
}
