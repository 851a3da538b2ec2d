/*
 * onStartCommand does its steps in a fixed order. It goes foreground first, then reads the
 * position through UserLocation and the subscriber id from the first row DBHelper returns, and
 * only then starts SendLocation. The fields latitude, longitude and userNumber are filled on the
 * main thread before the task starts. The task reads them on its background thread, and so does
 * placeName. onPostExecute runs back on the main thread, starts MyService_Range and ends the
 * service, so each start gives one report and one range check.
 */
package com.jalnevik.locate_my_family;

import Info.Info_SuscriberInfo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Started every 15 minutes by the alarm that CreateAc (at sign-up) and Invite_participants set.
 * Runs in the foreground, reports the device's last known location (with a place name) for this
 * subscriber to the server, then starts MyService_Range for the range alerts and stops.
 */
public class MyService extends Service {
	/**
	 * The reply to this post is XML. Its Table elements carry an sMessage value that SendLocation
	 * logs.
	 */
	public static final String URL = "http://api.example/MOBITRACK.ASMX/InsertSubscriberLocation";
	public static final String CHANNEL_ID = "default_channel";
	public static final int NOTIFICATION_ID = Integer.MAX_VALUE; // apart from MyService_Range's alert ids (from -n up)
	/**
	 * Created anew inside each doInBackground run.
	 */
	XMLParser parser;
	public DBHelper dbHelper;
	String userNumber;
	double latitude, longitude;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This comes before any other work because the alarm starts the service with
		// getForegroundService on Oreo and up, and such a service must call startForeground
		// promptly or the system stops it.
		startForeground(NOTIFICATION_ID, buildNotification());

		// UserLocation leaves both coordinates at 0 when no provider is on, permission is missing
		// or there is no cached fix. SendLocation reads 0,0 as no position.
		UserLocation userLocation = new UserLocation(getApplicationContext());
		latitude = userLocation.getLatitude();
		longitude = userLocation.getLongitude();

		dbHelper = new DBHelper(getApplicationContext());
		dbHelper.Open();
		ArrayList<Info_SuscriberInfo> info = dbHelper.FetchSuscriberInfo();
		// Precondition: sign-up must already have stored a subscriber row, because only the first
		// row is read.
		userNumber = info.get(0).iSubUniqueID;

		new SendLocation().execute();
		// If the process is killed, the system does not restart the service; the next alarm starts
		// it again.
		return START_NOT_STICKY;
	}

	private Notification buildNotification() {
		// Channels exist only on API 26 and up. Creating a channel whose id already exists changes
		// nothing, so it is safe to run this on every start.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					"default_channel", NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
		}
		return new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.pin)
				.setContentTitle("Locate My Family")
				.setContentText("Locate My Family updating location...")
				.setWhen(System.currentTimeMillis())
				.build();
	}

	// The place name of the position, or "lat,lon" when none is found.
	private String placeName() {
		try {
			// The lookup may throw, for example when the geocoding backend cannot be reached. That
			// case falls through to the coordinate string. Only the first address line of the
			// first match is used.
			List<Address> addresses = new Geocoder(getApplicationContext(),
					Locale.getDefault()).getFromLocation(latitude, longitude, 1);
			if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
				return addresses.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: latitude 59.9 and longitude 10.7 give "59.9,10.7".
		return latitude + "," + longitude;
	}

	class SendLocation extends AsyncTask<String, Void, String> {
		String savedornot = "";

		@Override
		protected String doInBackground(String... params) {
			// nothing to report without a position
			if (latitude == 0 && longitude == 0) {
				return "";
			}
			// Each entry is a name/value pair that HttpPostRequest.doPost sends as a form field.
			ArrayList<String[]> arraystr = new ArrayList<String[]>();
			String[] number = { "SubUniqueID", userNumber };
			arraystr.add(number);
			String[] lat = { "lLatitude", latitude + "" };
			arraystr.add(lat);
			String[] lon = { "lLongitude", longitude + "" };
			arraystr.add(lon);
			String[] locName = { "LocationName", placeName() };
			arraystr.add(locName);
			String response = HttpPostRequest.doPost(URL, arraystr,
					new DefaultHttpClient());
			Document doc = HttpPostRequest.getDomElement(response);
			try {
				parser = new XMLParser();
				// When the reply has several Table elements, the last one's sMessage wins.
				// savedornot stays "" when there are none or when parsing throws.
				NodeList nl = doc.getElementsByTagName("Table");
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					savedornot = parser.getValue(e, "sMessage").toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("Location report: " + savedornot);
			return savedornot;
		}

		@Override
		protected void onPostExecute(String result) {
			// This runs whatever doInBackground returned, including the early "" return, so the
			// range check happens even without a position.
			ContextCompat.startForegroundService(getApplicationContext(),
					new Intent(getApplicationContext(), MyService_Range.class));
			// The notification is removed before stopSelf ends the service.
			stopForeground(true);
			stopSelf();
		}
	}
}
