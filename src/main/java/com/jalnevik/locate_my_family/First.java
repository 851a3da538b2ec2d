/*
 * Serves as the welcome screen. It checks the local SQLite store for a subscriber row, sends users
 * who are already verified straight on to Groups when a connection is present, and asks for the
 * location, phone, contacts, storage and SMS permissions listed in PERMISSIONS. The subscriber
 * check sets data_present, which later decides whether Groups.adminnumber is loaded from the same
 * table. The Continue button repeats the connectivity test when it is clicked and opens Groups or
 * CreateAc depending on the isAllVerified preference.
 */
package com.jalnevik.locate_my_family;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnevik.locate_my_family.utils.BMSPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class First extends Activity { 
	/**
	 * Public static, so the latest connectivity result is visible to other classes; onCreate and
	 * the Continue click each overwrite it.
	 */
	public static Boolean isInternetPresent = false;
	String userphn;
	public static ConnectionDetector cd;
	TextView tv1,tv2;
	ScrollView sv;
	/**
	 * Set in onCreate when the subscriber table holds at least one row; it later decides whether
	 * Groups.adminnumber is read.
	 */
	boolean data_present = false;
	boolean isMyServiceRunning = false;
	public static String la,lo;
	public DBHelper dbHelper;
	private SQLiteDatabase newDB;
	private String tbSUSCRIBERINFO = DBHelper.DATABASE_TBL_SUSCRIBERINFO;
	private String tbGROUPDETAILS = DBHelper.DATABASE_CREATE_GROUPDETAILS;
	private String tbUSERMAPPING = DBHelper.DATABASE_GROUP_USERMAPPING;
	int stat;
	LinearLayout ll1;
	Animation animslide;
	Button conti;
	XMLParser parser;
	int Cminutes, UDminutes;
	int remainingTime;
	int timeMin;
	List<String> arrEvLastLocTime, arrGroupID, arrGroupStatus;
	Cursor cursor;
	String gID, gStat;
	int gid;
	int i;
	String id;
	float latitude, longitude;
	String myGroupIDs;
	ArrayList<String> myGroups;
	ScheduledExecutorService scheduler;
	String uniqueID;
	ArrayList<String> values1, values2;

	@SuppressLint("SetJavaScriptEnabled")
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cd = new ConnectionDetector(getApplicationContext());
		dbHelper = new DBHelper(getApplicationContext());
		dbHelper.Open();
		// The subscriber table is queried only when the database exists; otherwise data_present
		// stays false.
		if (dbHelper.checkDataBase()) {
            dbHelper.Open();
			newDB = dbHelper.getWritableDatabase();
			Cursor cur = newDB.rawQuery("SELECT iSubUniqueID FROM "
					+ tbSUSCRIBERINFO, null);
			// On a fresh cursor moveToNext lands on the first row, so this is true exactly when
			// the table has any row.
			if (cur != null && cur.moveToNext()) {
				data_present = true;
			}
			cur.close();
			dbHelper.close();
	} 
		// A verified user skips the welcome flow. With a connection, Groups is started. Without
		// one, a dialog that cannot be cancelled offers only Continue, which calls finishAffinity
		// to close this activity and those below it in the same task. First is not finished after
		// Groups starts, so it stays in the back stack.
		if (BMSPrefs.getBoolean(this, "isAllVerified")) {
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				Intent in = new Intent(getApplicationContext(), Groups.class);
				startActivity(in);
			} else {
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setTitle("No Connection Detected!!");
				alert.setCancelable(false);
				alert.setButton("Continue", new DialogInterface.OnClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int id) {
						finishAffinity();
					}
				});
				alert.show();
			}
		}
		// The layout is set in every case, even after Groups has been started, because
		// startActivity returns at once.
		setContentView(R.layout.activity_first);
		
		// Runtime permissions exist from API 23. The whole PERMISSIONS array is requested with
		// code PERMISSION_ALL as soon as any one of them is missing.
		if (Build.VERSION.SDK_INT >= 23) {
		    if (!hasPermissions(this, PERMISSIONS)) {
		        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
		    }
		}

		cd = new ConnectionDetector(getApplicationContext());
		tv1=(TextView)findViewById(R.id.txView1);
		tv1.setText(Html.fromHtml("<strong>Welcome to Locate My Family</strong> -designed with the safety of your family in mind. Locate my family is an app designed for family safety.<br /> So if your child out for a guitar lesson or your spouse out for a late night party and you are worried about their safety worry no more. Because Locate My Family App will take care of their safety by keeping you connected with them. <br><strong>It's Simple</strong><br /> Once you download the app, you can create a group by adding your Family Members from your address book.<br />  The invited members receive a notification with the link to download the app, after which they can create an account and join the group they were invited to.Once they have joined they are asked to provide permissions to the App to find their location. <br><strong>Opt-In and Opt-Out Options</strong><br/> It's completely opt-in and voluntary. <br/><br>All Members have the option to Hide their location OR Reveal their location OR Exit a Group OR Block further invitations."));
		sv = (ScrollView) findViewById(R.id.sv1);
		animslide = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide);
		sv.startAnimation(animslide);
		
         // The date and the 24-hour time of the same Calendar instant are only written to standard
         // output.
         Calendar c = Calendar.getInstance(); 
         SimpleDateFormat cdf = new SimpleDateFormat("dd-MM-yyyy");
         SimpleDateFormat ctf = new SimpleDateFormat("HH:mm");
         String CurrentDate = cdf.format(c.getTime());
         String Time = ctf.format(c.getTime());
         System.out.println(Time+", "+CurrentDate);

		if(data_present) {			
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			dbHelper.Open();

			Cursor cu=db.rawQuery("SELECT iSubUniqueID FROM " + tbSUSCRIBERINFO,null);
		
			// Every row is read in turn, so with several rows Groups.adminnumber ends up holding
			// the last row's iSubUniqueID.
			if(cu.moveToFirst())
			{
				do {
					Groups.adminnumber =cu.getString(cu.getColumnIndex("iSubUniqueID"));	
					System.out.println(Groups.adminnumber);
				} while (cu.moveToNext());
			}
			cu.close();
		}

        
		timeMin = c.get(Calendar.MINUTE);
		int timeSec = c.get(Calendar.SECOND);
		System.out.println("CURRENT MIN: "+timeMin);
		System.out.println("CURRENT MIN: "+timeSec);
		// For example, minute 12 and second 45 build "12.45", which parses to 12.45f. The long
		// cast drops the fraction, so wholeTime is 12, the minute.
		String timeText = timeMin+"."+timeSec;
		float time = Float.parseFloat(timeText);
		long wholeTime = (long) time;
		System.out.println(time+", "+wholeTime);

		System.out.println("Remaining time: "+remainingTime);
		
		ll1 = (LinearLayout) findViewById(R.id.ll1);
			
		conti = (Button) findViewById(R.id.conti);
		
		// Connectivity is checked again at click time instead of reusing the startup result.
		// Without a connection, this dialog's Continue only dismisses it and leaves the user on
		// this screen, while the startup dialog closes the task.
		conti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					// Verified users go to Groups; anyone else is sent to CreateAc.
					if (BMSPrefs.getBoolean(First.this, "isAllVerified")) {
						Intent in = new Intent(getApplicationContext(), Groups.class);
						startActivity(in);
					} 
					else {
						Intent in = new Intent(getApplicationContext(), CreateAc.class);
						startActivity(in);	
					}
				} 
				else {
					final AlertDialog alert = new AlertDialog.Builder(First.this).create();
					alert.setTitle("No Connection Detected!!");
					alert.setCancelable(false);
					alert.setButton("Continue", (new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();
						}
					}));
					alert.show();
				}
			}
		});
	}
	/**
	 * Request code passed with the permission request in onCreate.
	 */
	private final static int PERMISSION_ALL = 1;
	String[] PERMISSIONS = {
	        Manifest.permission.ACCESS_FINE_LOCATION, 
	        Manifest.permission.CALL_PHONE,
	        Manifest.permission.READ_CONTACTS,
	        Manifest.permission.WRITE_EXTERNAL_STORAGE,
	        Manifest.permission.SEND_SMS
	};
	/**
	 * Stops at the first permission that is not granted and returns false. Returns true when all
	 * are granted, when the array is empty, or when context or permissions is null, so a null
	 * argument counts as nothing missing.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
	    if (context != null && permissions != null) {
	        for (String permission : permissions) {
	            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
	                return false;
	            }
	        }
	    }
	    return true;
	}
}
