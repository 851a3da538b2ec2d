/*
 * Entry screen that decides whether the user is already registered by looking for any row in the
 * local subscriber table. If the user is registered but offline, a non-cancelable alert closes the
 * app. If registered, the stored subscriber ID is copied into the shared static
 * Groups.adminnumber. Continue checks connectivity again, then opens Groups for a registered user
 * or CreateAc otherwise, and only shows an alert when offline. The current minute and second are
 * read and combined, but are only logged.
 */
package com.torvevan.locapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class Edit_userProfile extends Activity {

	/* WIDGET FIELDS */
	Button conti;
	LinearLayout ll1;
	ScrollView sv;
	TextView tv1;
	TextView tv2;

	/* ANIMATION FIELDS */
	Animation animslide;

	/* LIST FIELDS */
	List<String> arrEvLastLocTime;
	List<String> arrGroupID;
	ArrayList<String> values1, values2, myGroups;
	List<String> arrGroupStatus;

	/* INTEGER */
	int Cminutes, UDminutes, stat, gid, remainingTime, timeMin, index;

	/* FLOAT */
	float latitude, longitude;

	/* STRING */
	String userphn, myGroupIDs, id, uniqueID, gID, gStat;

	/* BOOLEAN */
	boolean data_present = false;
	public static Boolean isInternetPresent = false;
	boolean isMyServiceRunning = false;

	public static ConnectionDetector cd;

	public DBHelper dbHelper;

	/* SCHEDULED EXECUTOR SERVICE */
	ScheduledExecutorService scheduler;

	XMLParser parser;

	public static String la;
	public static String lo;

	private String tbUSERMAPPING = DBHelper.DATABASE_GROUP_USERMAPPING;
	private String tbSUSCRIBERINFO = DBHelper.DATABASE_TBL_SUSCRIBERINFO;
	private String tbGROUPDETAILS = DBHelper.DATABASE_CREATE_GROUPDETAILS;

	private SQLiteDatabase newDB;
	Cursor cursor;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cd = new ConnectionDetector(getApplicationContext());
		dbHelper = new DBHelper(getApplicationContext());
		dbHelper.Open();

		// -----------------------------DATA AVILABLE--------------------
		if (dbHelper.checkDataBase()) {
			dbHelper.Open();
			newDB = dbHelper.getWritableDatabase();

			Cursor cur = newDB.rawQuery("SELECT iSubUniqueID FROM " + DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);
			if (cur != null) {
				// One row is enough to count the user as registered.
				if (cur.moveToNext()) {
					data_present = true;
				}
			}
			cur.close();
			dbHelper.close();
		}

		// -----------------------------DATA AVILABLE------------------------------
		if (data_present) {
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
			}
			if (!isInternetPresent) {
				final AlertDialog alert = new AlertDialog.Builder(this).create();

				alert.setTitle("No Connection Detected!!");
				alert.setCancelable(false);
				// finishAffinity closes this activity and those below it in the task, so without a
				// connection a registered user cannot go past this screen.
				alert.setButton("Continue", new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, final int id) {
						finishAffinity();
					}
				});
				alert.show();
			}
		}

		setContentView(R.layout.activity_userprofile);

		cd = new ConnectionDetector(getApplicationContext());

		Calendar c = Calendar.getInstance();

		SimpleDateFormat cdf = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat ctf = new SimpleDateFormat("HH:mm");

		String CurrentDate = cdf.format(c.getTime());
		String Time = ctf.format(c.getTime());

		System.out.println(Time + ", " + CurrentDate);

		// Reuses the flag from above, so the table is read only when it is known to have a row.
		if (data_present) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			dbHelper.Open();

			Cursor cu = db.rawQuery("SELECT iSubUniqueID FROM " + DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);
			if (cu.moveToFirst()) {
				do {
					// With several rows, Groups.adminnumber ends as the last row's ID.
					Groups.adminnumber = cu.getString(cu.getColumnIndex("iSubUniqueID"));
					System.out.println(Groups.adminnumber);
				} while (cu.moveToNext());
			}
			cu.close();
		}

		timeMin = c.get(Calendar.MINUTE);
		int timeSec = c.get(Calendar.SECOND);

		System.out.println("CURRENT MIN: " + timeMin);
		System.out.println("CURRENT MIN: " + timeSec);

		// Minute 7 and second 45 give "7.45", which parses to 7.45f, and the cast to long gives 7.
		String timeText = timeMin + "." + timeSec;
		float time = Float.parseFloat(timeText);
		long wholeTime = (long) time;

		System.out.println(time + ", " + wholeTime);

		System.out.println("Remaining time: " + remainingTime);

		conti = (Button) findViewById(R.id.conti);
		conti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					if (data_present) {
						Intent in = new Intent(getApplicationContext(), Groups.class);
						startActivity(in);
					} else {
						Intent in = new Intent(getApplicationContext(), CreateAc.class);
						startActivity(in);
					}
				} else {
					// Unlike the startup check, this alert only closes itself, so the user can
					// retry.
					final AlertDialog alert = new AlertDialog.Builder(Edit_userProfile.this).create();

					alert.setTitle("No Connection Detected!!");
					alert.setCancelable(false);
					alert.setButton("Continue", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, final int id) {
							alert.dismiss();
						}
					});
					alert.show();
				}
			}
		});
	}
}
