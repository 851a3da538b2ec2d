/*
 * Entry screen that decides where the user goes next from whether the local database holds a
 * subscriber row. onCreate looks for any iSubUniqueID in the subscriber table. For a registered
 * user with no connection, it shows a blocking dialog whose Continue closes the app's task. It
 * also copies the stored id into Groups.adminnumber and wires the continue button. The button
 * sends registered users to Groups and others to CreateAc, but only while a connection is present.
 */
package com.jalnevik.locate_my_family;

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
    public static Boolean isInternetPresent = false;
    public static ConnectionDetector cd;
    public DBHelper dbHelper;
    XMLParser parser;
    ArrayList<String> myGroups;
    int i;
    Button conti;
    /**
     * Set in onCreate when the subscriber table has at least one row; it decides both whether the
     * offline dialog appears and where Continue leads.
     */
    boolean data_present = false;
    public static String la, lo;
    float longitude, latitude;
    private SQLiteDatabase newDB;
    private String tbUSERMAPPING = DBHelper.DATABASE_GROUP_USERMAPPING;
    private String tbSUSCRIBERINFO = DBHelper.DATABASE_TBL_SUSCRIBERINFO;
    private String tbGROUPDETAILS = DBHelper.DATABASE_CREATE_GROUPDETAILS;
    int gid;
    String gStat;
    String uniqueID, id;
    Cursor cursor;
    List<String> arrGroupID;
    List<String> arrGroupStatus;
    ArrayList<String> values1, values2;
    int timeMin;
    int remainingTime, UDminutes;
    String userphn;
    int stat, Cminutes;
    String myGroupIDs, gID;
    boolean isMyServiceRunning = false;
    ScheduledExecutorService scheduler;
    Animation animslide;
    ScrollView sv;
    TextView tv1, tv2;
    LinearLayout ll1;
    List<String> arrEvLastLocTime;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	cd = new ConnectionDetector(getApplicationContext());
	dbHelper = new DBHelper(getApplicationContext());

	dbHelper.Open();

	// The table is queried only when checkDataBase() reports true; otherwise data_present stays
	// false and the user is treated as new.
	if (dbHelper.checkDataBase()) {
	    dbHelper.Open();

	    newDB = dbHelper.getWritableDatabase();
	    Cursor cur = newDB.rawQuery("SELECT iSubUniqueID FROM "
		    + DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);
	    if (cur != null) {
		if (cur.moveToNext()) {
		    data_present = true;
	    	} 
	    }
	    cur.close();
	    dbHelper.close();
	}

	if (data_present == true) {
	    isInternetPresent = cd.isConnectingToInternet();
	    if (isInternetPresent) {

	    }
	    
	    //CONNECTION ALERT DIALOG.
	    if (!isInternetPresent) {
		// The dialog cannot be dismissed by back or by touching outside; Continue calls
		// finishAffinity, which finishes this activity and those below it in the task that share
		// its affinity.
		@SuppressWarnings("deprecation")
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("No Connection Detected!!");
		alert.setCancelable(false);
		alert.setButton("Continue",
			new DialogInterface.OnClickListener() {

			    @Override
			    @SuppressLint("NewApi")
			    public void onClick(DialogInterface dialog,
				    int id) {
				finishAffinity();
			    }
			});
		alert.show();
	    }
	}
	setContentView(R.layout.activity_userprofile);
	cd = new ConnectionDetector(getApplicationContext());
	// The date and time strings built here are only printed.
	Calendar c = Calendar.getInstance();
	SimpleDateFormat cdf = new SimpleDateFormat("dd-MM-yyyy");
	SimpleDateFormat ctf = new SimpleDateFormat("HH:mm");

	String CurrentDate = cdf.format(c.getTime());
	String Time = ctf.format(c.getTime());
	System.out.println(Time + ", " + CurrentDate);

	if (data_present == true) {

	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    dbHelper.Open();
	    Cursor cu = db.rawQuery("SELECT " + "iSubUniqueID" + " FROM "
		    + DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);

	    // With several rows, Groups.adminnumber ends up holding the last row's id.
	    if (cu.moveToFirst()) {
		do {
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
	// Minutes and seconds are joined as text and parsed: 5 min 7 s gives "5.7", so time is 5.7 and
	// wholeTime is 5; both values are only printed.
	String timeText = timeMin + "." + timeSec;
	float time = Float.parseFloat(timeText);
	long wholeTime = (long) time;

	System.out.println(time + ", " + wholeTime);

	System.out.println("Remaining time: " + remainingTime);

	conti = (Button) findViewById(R.id.conti);
	conti.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Connectivity is tested on each click; when offline, the dismissible dialog only closes
		// itself and the user stays on this screen.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
		    if (data_present == true) {
			Intent in = new Intent(getApplicationContext(),
				Groups.class);
			startActivity(in);
		    } else {
			Intent in = new Intent(getApplicationContext(),
				CreateAc.class);
			startActivity(in);
		    }
		} else {

		    final AlertDialog alert = new AlertDialog.Builder(Edit_userProfile.this).create();
		    alert.setTitle("No Connection Detected!!");
		    alert.setCancelable(false);
		    alert.setButton("Continue",
			    new DialogInterface.OnClickListener() {

				@Override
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
}
