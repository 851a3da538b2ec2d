package apptest;

import static apptest.AppDriver.app;
import static apptest.AppDriver.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadow.api.Shadow;

/** The device's side of location reports and range alerts: position, contacts, alarms, services, notifications. */
public final class LocationSteps {

	private LocationSteps() {
	}

	/** The device's last known GPS position. */
	public static void deviceAt(double lat, double lon) {
		ShadowLocationManager gps = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setTime(System.currentTimeMillis());
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** The phone's contacts, as name, number pairs. */
	public static void contacts(String... nameNumber) {
		Contacts.rows = nameNumber;
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	public static class Contacts extends ContentProvider {
		static String[] rows = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i + 1 < rows.length; i += 2) {
				Object[] row = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					row[k] = projection[k].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? rows[i + 1] : rows[i];
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Waits for the app's repeating alarm and fires it, as its time comes; gives the alarm. */
	public static ShadowAlarmManager.ScheduledAlarm fireAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		waitUntil("an alarm to be set", () -> alarms.peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		alarms.fireAlarm(alarm);
		return alarm;
	}

	/** What the repeating alarm set at a group's creation does when its time comes: starts the service. */
	public static <T extends Service> T runAlarmService(Class<T> service) {
		return Robolectric.buildService(service, new Intent(app(), service)).create().startCommand(0, 1).get();
	}

	/** Runs the service of that class the app started (waiting for the start), as Android would. */
	public static <T extends Service> T runStarted(Class<T> service) {
		final Intent[] started = new Intent[1];
		waitUntil(service.getSimpleName() + " to be started", () -> {
			Intent next;
			while ((next = shadowOf(app()).getNextStartedService()) != null) {
				if (next.getComponent() != null && service.getName().equals(next.getComponent().getClassName())) {
					started[0] = next;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildService(service, started[0]).create().startCommand(0, 1).get();
	}

	/** Opens a tab's screen, as the TabHost starts it (Robolectric's TabHost keeps the tab's intent only). */
	public static Activity openTab(TabActivity screen, String tag) {
		ShadowTabHost tabs = Shadow.extract(screen.getTabHost());
		assertNotNull("tab " + tag, tabs.getSpecByTag(tag));
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tag));
		Intent intent = spec.getContentAsIntent();
		try {
			return AppDriver.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the notifications the app shows. */
	public static List<String> notificationTexts() {
		List<String> texts = new ArrayList<>();
		for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
			if (text != null) {
				texts.add(text.toString());
			}
		}
		return texts;
	}
}
