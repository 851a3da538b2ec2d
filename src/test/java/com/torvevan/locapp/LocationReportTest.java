/*
 * Checks position reporting under Robolectric against a server store seeded with two subscribers.
 * The first test brings Ann in through sign-up. The second writes the local rows and preference
 * that sign-up leaves. Both then fire the repeating alarm and run the service it starts until a
 * report for Ann reaches the store. The second test then switches the same phone to Bob and reads
 * Ann's marker on the group's map. The third test marks the report service as running in the
 * activity manager and checks that a second start of the intro screen does not start it again.
 */
package com.torvevan.locapp;

import static apptest.AppDriver.*;
import static apptest.LocationSteps.*;
import static apptest.GroupSteps.openTab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.torvevan.locapp.utils.BMSPrefs;

import server.Store;

/** The phone reports its position every 15 minutes; the group's other members see it on their maps. */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {
	static final String ANN = "9876543210", BOB = "9123456789";
	Store server;

	/**
	 * Runs before every test. dataLoaded is a static field, so it outlives the test object and is
	 * cleared here before any screen reads it. Both users exist on the server, but neither is
	 * signed in on the phone yet.
	 */
	@Before
	public void setUp() {
		server = server();
		grantPermissions();
		SplashActivity.dataLoaded = false;
		server.addSubscriber(ANN, "Ann", "ann@mail.example", "");
		server.addSubscriber(BOB, "Bob", "bob@mail.example", "");
	}

	/**
	 * Puts the phone in the state a finished sign-up leaves, a local subscriber row plus the
	 * isAllVerified preference, and opens Groups directly without the sign-up screens.
	 */
	private Groups signedIn(String number, String name) {
		new DBHelper(app()).Open().insertdata_SuscriberInfo(number, "1234", name);
		BMSPrefs.putBoolean(app(), "isAllVerified", true);
		return start(Groups.class);
	}

	@Test
	public void aNewUserWhoOnlyJoinsAnothersGroupReportsHisPositionEveryFifteenMinutes() {
		deviceAt(59.9139, 10.7522);
		// Bob's group, with Ann already an available member, exists before Ann signs up, so she
		// belongs to a group without creating one.
		server.setMember(server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", BOB).id, ANN, Store.AVAILABLE);
		// Ann, invited to Bob's group, signs up
		SignUpTest.signedUp(start(First.class), server);
		// Drops the service starts recorded during sign-up, so later checks see only those made
		// after this point.
		shadowOf(app()).clearStartedServices();

		// The repeating alarm must use the fifteen-minute interval, 900000 ms.
		assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, fireAlarm().getIntervalMs());
		runStarted(MyService.class);
		waitUntil("the position to reach the server", () -> !server.reports(ANN).isEmpty());
		// The first stored report's latitude must equal the device's to within 1e-6 degrees.
		assertEquals(59.9139, server.reports(ANN).get(0).lat, 1e-6);
	}

	@Test
	public void theAlarmSetForANewGroupReportsThePhonesPositionToTheOtherMembersMap() {
		deviceAt(59.9139, 10.7522);
		contacts("Bob", "+47 9123456789");
		// Ann makes a group with Bob
		Groups groups = signedIn(ANN, "Ann");
		click(groups, R.id.button1);
		CreateGroup create = (CreateGroup) followNext();
		// Gives the name field focus, as a tap on it would, before the text is typed.
		shadowOf(create).setCurrentFocus(create.findViewById(R.id.editText1));
		type(create, R.id.editText1, "Family");
		click(create, R.id.buttonlg);
		click(create, R.id.con);
		// Built through a controller from the started intent, so the invite screen's lifecycle can
		// be driven by hand below.
		ActivityController<Invite_participants> invite = Robolectric.buildActivity(Invite_participants.class, nextStarted()).setup();
		click(invite.get(), R.id.button1);
		Add_participants pick = (Add_participants) followNext();
		shadowOf(pick.list).performItemClick(0);
		// Cycles the invite screen through pause, stop, restart and resume, as a return from the
		// participant picker does, before Continue is pressed.
		invite.pause().stop().restart().resume();
		click(invite.get(), R.id.conti);

		assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, fireAlarm().getIntervalMs());
		runStarted(MyService.class);
		waitUntil("the position to reach the server", () -> !server.reports(ANN).isEmpty());

		// Bob opens the group's map on his phone
		new DBHelper(app()).Open().getWritableDatabase().delete(DBHelper.DATABASE_TBL_SUSCRIBERINFO, null, null);
		// Cleared again so Bob's groups are loaded anew.
		SplashActivity.dataLoaded = false;
		Groups bobs = signedIn(BOB, "Bob");
		waitUntil("Bob's groups", () -> bobs.lv.getCount() == 1);
		shadowOf(bobs.lv).performItemClick(0);
		LocationView_map mapView = (LocationView_map) openTab((TabBar_1) followNext(), 0);
		GoogleMap map = ((SupportMapFragment) mapView.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Only Ann has reported, so exactly one marker is expected, at her device's position.
		waitUntil("Ann's pin", () -> map.getMarkers().size() == 1);
		assertEquals(new LatLng(59.9139, 10.7522), map.getMarkers().get(0).getPosition());
	}

	@Test
	public void theIntroStartsTheReportServiceThroughTheReceiverUnlessItIsRunning() {
		// First launch, with nothing listed as running; the report service it starts is run before
		// the activity manager is told it runs.
		start(First.class);
		runStarted(MyService.class);

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app(), MyService.class);
		// The shadow activity manager now lists MyService among the running services.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		start(First.class);
		// Runs the work queued on the main looper, so any service start it makes is recorded
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		// Drains every service start recorded since the first launch; none of them may name
		// MyService.
		while ((started = shadowOf(app()).getNextStartedService()) != null) {
			assertNotEquals(MyService.class.getName(), started.getComponent().getClassName());
		}
	}
}
