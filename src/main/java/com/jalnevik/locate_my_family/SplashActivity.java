/*
 * Runs at app start. It configures analytics, locks portrait orientation, and copies stored
 * subscriber and signup data into public static fields. After a fixed delay it routes the user to
 * the next screen. With a connection it waits 2.3 seconds and then opens Groups, CreateAc or First
 * depending on two stored preference flags; without one it shows a Close/Retry alert.
 */
package com.jalnevik.locate_my_family;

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
import com.jalnevik.locate_my_family.utils.BMSPrefs;

import java.util.Timer;

public class SplashActivity extends Activity {

	public static Timer timer;
	/**
	 * Delay in milliseconds before the routing runnable runs.
	 */
	private static final int SPLASH_DURATION = 2300;
	public DBHelper dbHelper;
    private SQLiteDatabase newDB;
    Cursor cursor;
    public static  Boolean refresh = false;
    public static ConnectionDetector cd;
    public static Boolean isInternetPresent = false;
   public static boolean hasDrawable;
   public static String groupname = "";
   public static String name = "";
   public static String mail = "";
   public static String phn = "";
   public static String welcomeScreen = "";
   public static String isVeri = "";
   public static String vc = "0";
   public static Boolean dataLoaded = false;
   public static Boolean imageEdited = false;
   public static Boolean nameChanged = false;
  public static Tracker tracker;
   public static GoogleAnalytics analytics;
   /**
    * Set when the subscriber table has at least one row.
    */
   boolean data_present = false;
   @Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		analytics = GoogleAnalytics.getInstance(this);
		// The local dispatch period is given in seconds, so analytics hits are batched and sent
		// every 30 minutes.
		analytics.setLocalDispatchPeriod(1800); 
		 tracker = analytics.newTracker("UA-00000000-0");
		 tracker.enableAutoActivityTracking(true);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_splash);
		// an empty VM policy replaces any stricter default policy
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		
		
		 cd = new ConnectionDetector(getApplicationContext());
		  isInternetPresent = cd.isConnectingToInternet();
		dbHelper = new DBHelper(getApplicationContext());
        dbHelper.Open();
        // When checkDataBase reports no database, both queries are skipped and every static field
        // keeps its current value.
        if (dbHelper.checkDataBase()){
        dbHelper.Open();
        newDB = dbHelper.getWritableDatabase();
		Cursor subscriberCursor = newDB.rawQuery("SELECT iSubUniqueID FROM "
				+ DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);
		// On a fresh cursor moveToNext moves to the first row, so this is true exactly when the
		// table has at least one row.
		if(subscriberCursor != null && subscriberCursor.moveToNext()){
			data_present = true;
		}
		subscriberCursor.close();
		Cursor tempCursor = newDB.rawQuery("SELECT iSubUniqueID,sUsername,sEmail,sWelcomeScreen,sIsVerified,sVCode FROM "
				+ DBHelper.DATABASE_CREATE_TEMPDATA, null);

		// read the first stored row. With no rows, the static fields keep their previous values,
		// so on a first launch vc stays "0" and the strings stay empty.
        if (tempCursor != null && tempCursor.moveToNext()) {
                 phn = tempCursor.getString(tempCursor.getColumnIndex("iSubUniqueID"));
                 name = tempCursor.getString(tempCursor.getColumnIndex("sUsername"));
                 mail = tempCursor.getString(tempCursor.getColumnIndex("sEmail"));
                 welcomeScreen = tempCursor.getString(tempCursor.getColumnIndex("sWelcomeScreen"));
                 isVeri = tempCursor.getString(tempCursor.getColumnIndex("sIsVerified"));
                 vc = tempCursor.getString(tempCursor.getColumnIndex("sVCode"));
        }
        tempCursor.close();
        // Both cursors are closed before the helper; the routing step below reads only
        // preferences.
        dbHelper.close();
        }
   
		Handler handler = new Handler();
		
		// Routing uses the connection state sampled when onCreate started.
		if (isInternetPresent) {
		 handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The splash finishes before the next screen starts, so Back from that screen
					// does not return here.
					finish();
					// Checked in order: isAllVerified opens Groups, else IsWelcomeShowed opens
					// CreateAc, else First. A user with both flags set goes to Groups.
					if(BMSPrefs.getBoolean(SplashActivity.this, "isAllVerified")){
			    		 Intent  in = new Intent(getApplicationContext(),
								Groups.class);
						startActivity(in);
			    	 }else if(BMSPrefs.getBoolean(SplashActivity.this, "IsWelcomeShowed")){
			    		
			    		 Intent in = new Intent(SplashActivity.this, CreateAc.class);
						startActivity(in);
					}else{
						Intent in = new Intent(SplashActivity.this, First.class);
						startActivity(in); 
					}  
				}
			}, SPLASH_DURATION); 
		} else {
            
            AlertDialog alert = new AlertDialog.Builder(SplashActivity.this).create();
		    alert.setTitle("No Connection Detected!!");
		    alert.setCancelable(false);
	        alert.setButton("Close", new DialogInterface.OnClickListener() {
	            @SuppressLint("NewApi")
				public void onClick(DialogInterface dialog, int id) {
	                   finishAffinity();
	            }
	        });
	        alert.setButton2("Retry",  new DialogInterface.OnClickListener(){
	        
	        @SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int id) {
	        	isInternetPresent = cd.isConnectingToInternet();
	        	// recreate reruns onCreate, which samples the connection again and either
	        	// schedules routing or shows this alert once more.
	        	recreate();
	        }
	        });
	        alert.show();
   
             }
		
    }
   
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false stops the options menu from being displayed, even though
		// onCreateOptionsMenu returns true.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
