/*
 * Startup screen that prepares shared state and routes the user onward. It sets up an analytics
 * tracker and checks the connection. If the local database exists, it copies the stored subscriber
 * and pending-signup details into static fields that other screens can read. With a connection,
 * after a short delay it opens Groups, CreateAc or First depending on two saved preference flags.
 * Without one, it shows a dialog that either closes the app or rebuilds this screen to try again.
 */
package com.torvevan.locapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Menu;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.torvevan.locapp.utils.BMSPrefs;

import java.util.Timer;

public class SplashActivity extends Activity {
    // Splash screen timer
    private static final int SPLASH_DURATION = 2300;
    /**
     * Static so that the tracker built here can be reached from other classes without passing it
     * around.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    public static Boolean refresh = false;
    public static Boolean isInternetPresent = false;
    public static String groupname = "";
    public static String name = "";
    public static String mail = "";
    public static String phn = "";
    /**
     * These fields hold the first row of the temp table once onCreate has read it; vc starts as
     * "0" until a row supplies a code.
     */
    public static String welcomeScreen = "";
    public static String isVeri = "";
    public static String vc = "0";
    public static Boolean dataLoaded = false;
    public static Boolean imageEdited = false;
    public static Boolean nameChanged = false;
    public static Timer timer;
    public static ConnectionDetector cd;
    public static boolean hasDrawable;
    Cursor cursor;
    public DBHelper dbHelper;
    /**
     * Set only when the subscriber table has at least one row.
     */
    boolean data_present = false;
    private SQLiteDatabase newDB;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = GoogleAnalytics.getInstance(this);
        // The period is in seconds, so queued hits are sent about every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-00000000-0");
        // Automatic activity tracking records a screen view as each activity starts.
        tracker.enableAutoActivityTracking(true);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_splash);


        // An empty builder yields a policy with no detections and no penalties, so this replaces
        // any VM policy in force with one that checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        dbHelper = new DBHelper(getApplicationContext());
        dbHelper.Open();
        // Both tables are read only when checkDataBase reports the database exists; otherwise
        // every static keeps its default.
        if (dbHelper.checkDataBase()) {

            dbHelper.Open();
            newDB = dbHelper.getWritableDatabase();
            Cursor subscriberCursor = newDB.rawQuery("SELECT iSubUniqueID FROM " + DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);

            if (subscriberCursor != null) {
                // A new cursor starts before the first row, so moveToNext lands on the first row
                // and succeeds only if the table is not empty.
                if (subscriberCursor.moveToNext()) {
                    data_present = true;
                }
            }
            subscriberCursor.close();

            // Only the first row is read. If the table is empty, the statics keep their earlier
            // values.
            Cursor tempCursor = newDB.rawQuery("SELECT iSubUniqueID,sUsername,sEmail,sWelcomeScreen,sIsVerified,sVCode FROM " + DBHelper.DATABASE_CREATE_TEMPDATA, null);
            if (tempCursor != null) {
                if (tempCursor.moveToNext()) {
                    phn = tempCursor.getString(tempCursor.getColumnIndex("iSubUniqueID"));
                    name = tempCursor.getString(tempCursor.getColumnIndex("sUsername"));
                    mail = tempCursor.getString(tempCursor.getColumnIndex("sEmail"));
                    welcomeScreen = tempCursor.getString(tempCursor.getColumnIndex("sWelcomeScreen"));
                    isVeri = tempCursor.getString(tempCursor.getColumnIndex("sIsVerified"));
                    vc = tempCursor.getString(tempCursor.getColumnIndex("sVCode"));
                }
            }
            tempCursor.close();
            // The helper is closed only on this branch; when checkDataBase fails, the database
            // opened above is left to the helper.
            dbHelper.close();
        }

        Handler handler = new Handler();
        // No navigation is scheduled here. Retry calls recreate, which runs onCreate again,
        // rereading the database and deciding again.
        if (!isInternetPresent) {
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("No Connection Detected!!");
            alert.setCancelable(false);
            alert.setButton("Close", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finishAffinity();
                }
            });
            alert.setButton2("Retry", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    isInternetPresent = cd.isConnectingToInternet();
                    recreate();
                }
            });
            alert.show();
        } else {

            // Routing waits SPLASH_DURATION milliseconds, that is 2.3 seconds. finish is called
            // before the next screen starts, so Back from there does not return to the splash.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    // The flags are checked in order: isAllVerified goes to Groups, then
                    // IsWelcomeShowed goes to CreateAc, and First handles everything else,
                    // including a first launch with neither flag set.
                    if (BMSPrefs.getBoolean(SplashActivity.this, "isAllVerified")) {
                        Intent in = new Intent(getApplicationContext(), Groups.class);
                        startActivity(in);
                    } else if (BMSPrefs.getBoolean(SplashActivity.this, "IsWelcomeShowed")) {
                        Intent in = new Intent(SplashActivity.this, CreateAc.class);
                        startActivity(in);
                    } else {
                        Intent in = new Intent(SplashActivity.this, First.class);
                        startActivity(in);
                    }
                }
            }, SPLASH_DURATION);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the menu from being shown at all.
        return false;
    }
}
