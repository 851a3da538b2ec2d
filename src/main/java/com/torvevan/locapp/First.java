/*
 * Acts as the launch screen. It first checks whether the local subscriber table holds a row. When
 * the isAllVerified preference is set and a connection is found, it makes sure the background
 * service is started and opens Groups; without a connection it shows a non-cancelable dialog that
 * closes the app. The welcome text, slide animation and location permission request then follow in
 * the same onCreate, the subscriber id is copied into Groups.adminnumber, and the Continue button
 * routes to Groups or CreateAc by the same verification flag. Starting the service means
 * broadcasting to MyReceiver, which is done only when isMyServiceRunning finds no MyService.
 */
package com.torvevan.locapp;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevan.locapp.utils.BMSPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class First extends Activity {
	Animation animslide;
	TextView tv1, tv2;
	ScrollView sv;
	/**
	 * Set in onCreate only when the subscriber query returns at least one row; it decides whether
	 * the stored id is copied into Groups.adminnumber further down.
	 */
	boolean data_present = false;
	Button conti;
	public static ConnectionDetector cd;
	/**
	 * Static and reachable through First from other classes; each check overwrites it with a fresh
	 * result from cd.
	 */
	public static Boolean isInternetPresent = false;
	private SQLiteDatabase newDB;
	public DBHelper dbHelper;
	Cursor cursor;
	String userphn, uniqueID, id;
	XMLParser parser;
	LinearLayout ll1;
	String myGroupIDs;
	public static String la, lo;
	private String tbUSERMAPPING = DBHelper.DATABASE_GROUP_USERMAPPING;
	private String tbSUSCRIBERINFO = DBHelper.DATABASE_TBL_SUSCRIBERINFO;
	private String tbGROUPDETAILS = DBHelper.DATABASE_CREATE_GROUPDETAILS;
	List<String> arrGroupStatus,arrGroupID,arrEvLastLocTime;
	int i, gid, stat;
	String gStat, gID;
	ScheduledExecutorService scheduler;
	float longitude, latitude;
	int remainingTime, timeMin,Cminutes,UDminutes;
	ArrayList<String>values1,values2,myGroups;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cd = new ConnectionDetector(getApplicationContext());
		dbHelper = new DBHelper(getApplicationContext());
		dbHelper.Open();
		/* check whether the subscriber table already holds data */
		if (dbHelper.checkDataBase()) {
			dbHelper.Open();
			newDB = dbHelper.getWritableDatabase();
			Cursor cur = newDB.rawQuery("SELECT iSubUniqueID FROM "
					+ DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);
			// On a fresh cursor moveToNext moves to the first row, so this is true only when the
			// table has at least one row.
			if (cur != null && cur.moveToNext()) {
				data_present = true;
			}
			cur.close();
			dbHelper.close();
		}
		
		// A verified user is sent on without tapping Continue; an unverified one only sees this
		// screen.
		if (BMSPrefs.getBoolean(First.this, "isAllVerified")) {
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				if(!isMyServiceRunning())
				{
					startService();
				}
				Intent in = new Intent(getApplicationContext(), Groups.class);
				// First is not finished here, so the rest of onCreate still runs and this screen
				// stays under Groups in the back stack.
				startActivity(in);
			} else {
				final AlertDialog alert = new AlertDialog.Builder(First.this)
						.create();
				alert.setTitle("No Connection Detected!!");
				alert.setCancelable(false);

				alert.setButton("Continue", new DialogInterface.OnClickListener() {

					
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int id) {
						
						// The dialog can't be cancelled, so this button is the only way out:
						// finishAffinity closes this activity and the ones below it in its task.
						finishAffinity();
					}
				});
				alert.show();
			}
		}

		setContentView(R.layout.activity_first);
		// Runtime permissions exist only from Android 6.0 (API 23); on older versions they are
		// granted at install, so no request is made there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if((ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION))!=PackageManager.PERMISSION_GRANTED)
					{
				requestPermission();
					}
		}
		cd = new ConnectionDetector(getApplicationContext());

		tv1 = (TextView) findViewById(R.id.txView1);
		// Html.fromHtml turns the strong and br tags into bold text and line breaks for the
		// TextView.
		tv1.setText(Html.fromHtml("<strong>Welcome to TorveVan</strong> -A Location App that shows you the location and movement of your contacts. And notifies you when they are close by.<br />"
				+" <strong>Be Safe</strong><br />" +
				" Family safety is always of prime concern. Is your child out for a guitar lesson? Or your spouse out for a late night party? Are they safe? <strong>TorveVan</strong> tells you where they are or if they are back home.<br />"
				+ " <strong>Catch-Up</strong><br />"
				+ " Are any of your friends close by for a quick impromptu catch-up? Ask <strong>TorveVan</strong>.<br />"
				+ " <strong>Field Time</strong><br />"
				+ " Is your team managing their field time productively? Are they making their sales calls? <strong>TorveVan</strong> gives you their Location and Movement Maps.<br /> <strong>Cargo Tracking</strong><br /> Has your courier/cargo delivery been made within the scheduled time range? <strong>TorveVan</strong> tells you its location on a scheduled basis."+
				" <br/><br>So be it Family Safety, Catching up with Friends or Increasing Office Productivity- <strong>TorveVan</strong> is the answer."));

		sv = (ScrollView) findViewById(R.id.sv1);

		animslide = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide);
		sv.startAnimation(animslide);
		// To get the device's current date and time
		Calendar c = Calendar.getInstance();
		// Both patterns use the default locale; the formatted date and time are only printed.
		SimpleDateFormat cdf = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat ctf = new SimpleDateFormat("HH:mm");
		String  CurrentDate = cdf.format(c.getTime());
		String Time = ctf.format(c.getTime());
		System.out.println(Time+", "+CurrentDate);
		
		// Runs on every path, including for unverified users, who skip the service check above.
		if (!isMyServiceRunning()) {
			startService();
		}
		if (data_present) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			dbHelper.Open();
			Cursor cu = db.rawQuery("SELECT iSubUniqueID FROM "
					+ DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);

			// Each row overwrites Groups.adminnumber, so the last row wins: rows A then B leave B.
			if (cu.moveToFirst()) { // data?
				do {
					Groups.adminnumber = cu.getString(cu.getColumnIndex("iSubUniqueID"));
					System.out.println(Groups.adminnumber);
				} while (cu.moveToNext());
			}
			cu.close();

		}
		timeMin = c.get(Calendar.MINUTE);
		int timeSec = c.get(Calendar.SECOND);
		System.out.println("CURRENT MIN: "+timeMin);
		System.out.println("CURRENT MIN: "+timeSec);
		// Example: minute 7, second 5 gives "7.5" and 7.5f, so wholeTime is 7. Second 50
		// also parses as 7.5.
		String timeText= timeMin+"."+timeSec;
		float time = Float.parseFloat(timeText);
		long wholeTime = (long)time;
		System.out.println(time+", "+wholeTime);
		System.out.println("Remaining time: "+remainingTime);
		
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		conti = (Button) findViewById(R.id.conti);
		
		// The connection is checked again on each tap. Online users go to Groups if verified or to
		// CreateAc otherwise. Offline users just get a dialog that dismisses and leaves them on
		// this screen.
		conti.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					if (BMSPrefs.getBoolean(First.this, "isAllVerified")) {
						Intent in = new Intent(getApplicationContext(),
								Groups.class);
						startActivity(in);
					} else {
						Intent in = new Intent(getApplicationContext(),
								CreateAc.class);
						startActivity(in);
					}
				} else {
					final AlertDialog alert = new AlertDialog.Builder(
							First.this).create();
					alert.setTitle("No Connection Detected!!");
					alert.setCancelable(false);
					alert.setButton("Continue",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									alert.dismiss();
								}
							});
					alert.show();
				}
			}

		});
	}
	

	/**
	 * Location, storage, phone, contacts and SMS are asked for in one request (code 1), as Android
	 * shows only one request at a time. When a location rationale is due, only a toast is shown and
	 * no request is made.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void requestPermission() {
		// This returns true after the user has denied the permission once without choosing not to
		// be asked again; then nothing is requested, so the permission stays denied until it is
		// changed in settings.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				ACCESS_FINE_LOCATION)) {
			Toast.makeText(getApplicationContext(), "GPS permission allows us to access location data."+
					" Please allow in App Settings for additional functionality.",Toast.LENGTH_LONG).show();
		} else {
			ActivityCompat.requestPermissions(this,
					new String[] { ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS }, 1);
		}
		
	}

	
	// Custom method to determine whether a service is running
	private boolean isMyServiceRunning() {
		// getRunningServices is deprecated from Android 8.0, where it lists only the caller's own
		// services; MyService is in this app's package, so it can still be found.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			System.out.println("" + service.service.getClassName().toString());
			// Full class names are compared, so a service with the same simple name in another
			// package doesn't match.
			if (MyService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Doesn't start MyService itself: it sends an explicit broadcast to MyReceiver, and starting
	 * the service is left to that receiver.
	 */
	public void startService() {

		Intent i = new Intent();
		i.setClass(this, MyReceiver.class);
		sendBroadcast(i);

	}
}
