package apptest;

import static apptest.AppDriver.app;
import static apptest.AppDriver.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

/** The device's side of location reports and range alerts: position, alarms, services, notifications. */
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

	/** Waits for the app's repeating alarm and fires it, as its time comes; gives the alarm. */
	public static ShadowAlarmManager.ScheduledAlarm fireAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		waitUntil("an alarm to be set", () -> alarms.peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		alarms.fireAlarm(alarm);
		return alarm;
	}

	/** What the repeating alarm set at sign-up or a group's creation does when its time comes: starts the service. */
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
