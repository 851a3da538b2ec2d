/*
 * Tests SetupGroup by starting it directly with the static group id, interval and date it reads,
 * set in setUp. A test opens a schedule dialog by its row in custom_list, picks spinner positions,
 * confirms, and taps the buttons row; the event the store records and the screen started next are
 * then checked. The static fields must be reset before each start because they outlive an
 * activity.
 */
package com.jalnevik.locate_my_family;

import static apptest.AppDriver.*;
import static apptest.CreateGroupSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** SetupGroup: nothing in the app starts it, so it is started directly, for a group CreateGroup has just saved. */
@RunWith(RobolectricTestRunner.class)
public class SetupGroupTest {
	Store server;
	Store.Group group;
	SetupGroup setup;

	@Before
	public void setUp() {
		server = server();
		grantPermissions();
		server.addSubscriber("9876543210", "Ann", "ann@mail.example", "");
		group = server.addGroup("Hiking", "Location", "0", 59.91, 10.75, "Oslo", "9876543210");
		// SetupGroup reads the group id from this static field of CreateGroup.
		CreateGroup.groupID = "" + group.id;
		SetupGroup.interval = 0.5f;
		SetupGroup.date = null;
		setup = start(SetupGroup.class);
	}

	private Dialog open(int row) {
		// Row 1 opens the daily dialog and row 4 the yearly one.
		shadowOf((ListView) setup.findViewById(R.id.custom_list)).performItemClick(row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private void select(Dialog dialog, int spinner, int position) {
		((Spinner) dialog.findViewById(spinner)).setSelection(position);
		// Idling the main looper runs the spinner's selection listener before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dailyEventIsPostedThenTheInviteScreenOpens() {
		Dialog daily = open(1);
		select(daily, R.id.startTime, 17);
		select(daily, R.id.endTime, 34);
		select(daily, R.id.frequency, 3);
		daily.findViewById(R.id.changeDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from zero, so month index 2 is sent as 3.
		picker.updateDate(2025, 2, 9);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		daily.findViewById(R.id.okd).performClick();
		click(setup, R.id.relativeLayoutButtons);

		assertEquals(Invite_participants.class.getName(), nextScreen());
		assertEquals(1, server.events().size());
		Store.Event event = server.events().get(0);
		assertEquals(group.id, event.groupId);
		Map<String, String> fields = event.fields;
		// Start position 17 is sent as "08.5" and end position 34 as "17.0": positions counted in
		// half hours.
		assertEquals("08.5", fields.get("EvStartTime"));
		assertEquals("17.0", fields.get("EvEndTime"));
		assertEquals("3/9/2025", fields.get("EvStartDate"));
		assertEquals("4.0", fields.get("Frequency"));
	}

	@Test
	public void yearlyEventSendsItsDayAndMonthAndTheNextListStartsAtHalfAnHour() {
		Dialog yearly = open(4);
		// Day position 6 and month position 7 are zero-based and are sent as "7" and "8".
		select(yearly, R.id.day, 6);
		select(yearly, R.id.month, 7);
		select(yearly, R.id.frequency, 1);
		yearly.findViewById(R.id.oky).performClick();
		click(setup, R.id.relativeLayoutButtons);
		nextScreen();
		Map<String, String> fields = server.events().get(0).fields;
		assertEquals("7", fields.get("DayofMonth"));
		assertEquals("8", fields.get("Month"));
		assertEquals("1.0", fields.get("Frequency"));

		// the next group's setup offers the whole list again
		setup = start(SetupGroup.class);
		// A new SetupGroup's frequency list starts again at "0.5", whatever the last event chose.
		assertEquals("0.5", ((Spinner) open(0).findViewById(R.id.frequency)).getItemAtPosition(0));
	}

	@Test
	public void aDialogOpenedAgainOffersEachEntryOnce() {
		open(4).findViewById(R.id.cancely).performClick();
		Dialog yearly = open(4);
		// Opening the dialog again must not add the entries a second time: 12 months and 9
		// frequencies.
		assertEquals(12, ((Spinner) yearly.findViewById(R.id.month)).getCount());
		assertEquals(9, ((Spinner) yearly.findViewById(R.id.frequency)).getCount());
	}

	@Test
	public void aSaveTheServerRefusesAfterASavedOneStaysHere() {
		click(setup, R.id.relativeLayoutButtons);
		assertEquals(Invite_participants.class.getName(), nextScreen());
		CreateGroup.groupID = "" + (group.id + 1); // no such group: the server answers no row
		click(setup, R.id.relativeLayoutButtons);
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits until the background pool has no running or queued task, then idles the main
		// looper so the reply is handled.
		waitUntil("the server's answer", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// A refused save starts no screen; the user stays on SetupGroup.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
