/*
 * Starts the app at SplashActivity and follows the screen it opens. startFromSplash advances the
 * main looper by 2300 ms, takes the next started activity and prints its class and texts to the
 * test log. One test takes a new user through the intro, the permission request and sign-up to a
 * group list that refreshes on a pull. The other starts as an already verified user and lands on
 * the group list directly.
 */
package com.torvevan.locapp;

import static apptest.AppDriver.*;
import static apptest.GroupSteps.pullDown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.torvevan.locapp.utils.BMSPrefs;

import server.Store;

/** The app's start as its host gives it: SplashActivity, followed to the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	Store server;

	@Before
	public void setUp() {
		server = server();
		// dataLoaded is static; clearing it makes the splash load its data again in each test.
		SplashActivity.dataLoaded = false;
	}

	private Activity startFromSplash() {
		start(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
		Activity reached = followNext();
		System.out.println("Reached " + reached.getClass().getName() + "\n" + texts(reached.getWindow().getDecorView()));
		return reached;
	}

	@Test
	public void newUserStartsAtTheIntroAndWithWhatItAsksForReachesAndRefreshesHisGroups() {
		Activity reached = startFromSplash();
		assertTrue(reached instanceof First);
		assertTrue(texts(reached.findViewById(R.id.txView1)).startsWith("Welcome to TorveVan"));
		// the user grants the one request Android shows, then signs up; Bob's group has him already
		shadowOf(app()).grantPermissions(shadowOf(reached).getLastRequestedPermission().requestedPermissions);
		// The group is owned by another number and lists Ann's number as a member before she signs
		// up, so it must appear once she has.
		server.setMember(server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", "9123456789").id, "9876543210", Store.AVAILABLE);
		click(SignUpTest.signedUp((First) reached, server), R.id.button2);
		Groups groups = (Groups) followNext();
		// A null lv means Groups showed something other than its list.
		assertNotNull("the group list, not \"Allow Permissions\"", groups.lv);
		waitUntil("the group list", () -> groups.lv.getCount() == 1);
		// Added after the list loaded, so the count of 2 below can only come from the pull-down
		// refresh, which must also end with the spinner gone.
		server.addGroup("Hikers", "Location", "0", 60.39, 5.32, "Bergen", "9876543210");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) groups.findViewById(R.id.swipe_refresh_layout);
		pullDown(swipe);
		waitUntil("the refreshed list", () -> groups.lv.getCount() == 2 && !swipe.isRefreshing());
	}

	@Test
	public void verifiedUserStartsAtHisGroups() {
		grantPermissions();
		server.addSubscriber("9876543210", "Ann", "ann@mail.example", "");
		server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", "9876543210");
		new DBHelper(app()).Open().insertdata_SuscriberInfo("9876543210", "1234", "Ann");
		BMSPrefs.putBoolean(app(), "isAllVerified", true);
		Activity reached = startFromSplash();
		assertTrue(reached instanceof Groups);
		waitUntil("the group list", () -> ((Groups) reached).lv.getCount() == 1);
		System.out.println(texts(reached.getWindow().getDecorView()));
		assertEquals("Family", ((Groups) reached).lv.getAdapter().getItem(0));
		// online, the profile screen shows no "No Connection Detected!!" alert
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		start(Edit_userProfile.class);
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
	}
}
