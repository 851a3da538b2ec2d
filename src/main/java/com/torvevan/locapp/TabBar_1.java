/*
 * Shows one group's screen as two tabs, a map and a data list, under a custom action bar with the
 * group title and picture, a refresh button and a settings button. onCreate fills the bar from
 * static state that other screens set: Groups.item, Groups.group_Image, Groups.group_Admin,
 * EditGroup.picname and SplashActivity.imageEdited. It builds the tabs only when a connection is
 * found at creation time. Offline, a blocking dialog lets the user quit or retry. An exception
 * from the settings wiring onward, or the Back key, sends the user to Groups.
 */
package com.torvevan.locapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TabBar_1 extends TabActivity implements TabHost.OnTabChangeListener {
	/**
	 * Assigned only in the online branch, the same branch that registers this activity as tab
	 * listener, so tab-change callbacks arrive only after it is set.
	 */
	TabHost tabHost;
	String path;
	ImageView iv;
	public static ArrayList<String> locationName;
	public static final String URL_status = "http://tracking.example/MOBITRACK.ASMX/UpdateSubscriberGroupStatus";
	public static ArrayList<String> iGroupID_FK;
	public static ArrayList<String> iSubUniqueID;
	public static ArrayList<String> sUsername;
	public static ArrayList<String> userStatus;

	public static ArrayList<String> lastTimeConnected;
	public static ArrayList<String> lastDateConnected;
	public static String pNumber;
	String status, statusMsg;
	public static Boolean isHidden = false;

	String subuniqueID;
	List<String> Status = new ArrayList<String>();
	List<String> id = new ArrayList<String>();
	String stat, gID;
	public DBHelper dbHelper;
	XMLParser parser;
	ProgressDialog progress;
	public static ConnectionDetector cd;
	public static Boolean isInternetPresent = false;

	@SuppressLint("NewApi")
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_bar_1);
		// The detector and flag are static, so the Retry handler below re-reads connectivity
		// through this same detector.
		cd = new ConnectionDetector(getApplicationContext());

		// Check for Internet connection
		isInternetPresent = cd.isConnectingToInternet();

		progress = new ProgressDialog(this);
		progress.setMessage("please wait...");

		progress.setCancelable(false);

		dbHelper = new DBHelper(getApplicationContext());

		// The bar first gets the layout by resource id with home and title hidden. The inflated
		// copy below, whose widgets receive text and listeners, replaces it later in the try
		// block.
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_view1);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);
		// customactionbar

		View mCustomView = mInflater.inflate(R.layout.actionbar_view1, null);
		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.title_text);
		// The title text is copied from the static Groups.item.
		mTitleTextView.setText(Groups.item);

		iv = (ImageView) mCustomView.findViewById(R.id.imageView1);
		// The image comes from EditGroup.picname when SplashActivity.imageEdited is set, otherwise
		// from Groups.group_Image, both under TorveVan/Groups on external storage.
		if (SplashActivity.imageEdited) {
			path =Environment.getExternalStorageDirectory()+ "/TorveVan/Groups/" + EditGroup.picname;
		} else {
			path =Environment.getExternalStorageDirectory()+ "/TorveVan/Groups/" + Groups.group_Image;
		}

		File imgFile = new File(path);
		// An existing file is decoded at full size; when it is absent the bundled group drawable
		// is shown instead.
		if (imgFile.exists()) {

			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
					.getAbsolutePath());

			iv.setImageBitmap(myBitmap);
		} else {
			Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.group);
			   
			iv.setImageBitmap(myBitmap);
		}

		ImageButton refresh = (ImageButton) mCustomView
				.findViewById(R.id.refresh);
		// Refresh finishes this activity and relaunches it with its own intent. onCreate then
		// reruns, re-checking connectivity and rebuilding the title, picture and tabs.
		refresh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		});
		ImageButton setting = (ImageButton) mCustomView
				.findViewById(R.id.settings);
		
		Log.e("ERRRR","THIS");
		// From here on, an exception skips the rest of setup and opens Groups instead. For
		// example, a null Groups.group_Admin makes equals throw.
		try {
		// Both branches attach the same listener, so either role opens ManageActivity from the
		// settings button.
		if(Groups.group_Admin.equals("Group Admin")){
			
			setting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(getApplicationContext(),
							ManageActivity.class);
					startActivity(in);
					
				}
			});
		}else{
			setting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(getApplicationContext(),
							ManageActivity.class);
					startActivity(in);
				}
			});
		}

		// The custom view only appears once it is set and custom display is enabled.
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);

		// Tabs are added only when online; offline, no tabs exist and the dialog below takes over
		// the screen.
		if (isInternetPresent) {

			tabHost = getTabHost();
			tabHost.setOnTabChangedListener(this);
			// Each tab hosts a whole activity: tab 0 ("First", Map View) runs LocationView_map and
			// tab 1 ("Second", Data View) runs GroupName. setCurrentTab(0) opens on the map.
			Intent intent = new Intent().setClass(this, LocationView_map.class);
			TabHost.TabSpec spec = tabHost.newTabSpec("First").setIndicator("Map View")
					.setContent(intent);
			tabHost.addTab(spec);

			intent = new Intent().setClass(this, GroupName.class);
			spec = tabHost.newTabSpec("Second").setIndicator("Data View")
					.setContent(intent);
			tabHost.addTab(spec);

			tabHost.getTabWidget().setCurrentTab(0);
		} else {

			progress.dismiss();

			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("No Connection Detected!!");
			// Not cancelable, so Back or an outside tap cannot dismiss it; the user must pick
			// Close or Retry.
			alert.setCancelable(false);
			alert.setButton("Close", new DialogInterface.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// finishAffinity ends this activity and those below it in the task with the
					// same affinity, instead of returning to an earlier screen.
					finishAffinity();

				}
			});
			alert.setButton2("Retry", new DialogInterface.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// recreate() reruns onCreate, which checks connectivity again itself; if still
					// offline, the same dialog appears again.
					isInternetPresent = cd.isConnectingToInternet();
					recreate();

				}
			 });
			alert.show();
		}
		} catch (Exception e1) {
			e1.printStackTrace();
			Intent in = new Intent(getApplicationContext(), Groups.class);
			startActivity(in);
		}

	}

	@Override
	public void onTabChanged(String tabId) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
		}
		// Logs the selected index, e.g. 1 after tapping Data View.
		Log.i("tabs", "CurrentTab: " + tabHost.getCurrentTab());
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens Groups and finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Groups is started before finish, so Back always leads to the group list rather than
			// to whatever screen opened this one.
			Intent in = new Intent(getApplicationContext(), Groups.class);
			startActivity(in);
			finish();
		}

		// Back returns true so that the system does not process it; other keys go to the system.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
