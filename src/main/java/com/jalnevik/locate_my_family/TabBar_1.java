/*
 * Builds the screen for the selected group. A custom action bar shows the group's name and picture
 * with refresh and settings buttons, and a tab host holds LocationView_map as the "Map View" tab
 * and GroupName as the "Data View" tab. The group name, image file and admin role are read from
 * static fields of Groups, SplashActivity and EditGroup, so those must be set before this activity
 * starts. Tabs are added only when ConnectionDetector reports a connection; otherwise a
 * non-cancelable dialog offers Close or Retry. An exception from the settings wiring onward sends
 * the user to Groups, and Back also returns to Groups.
 */
package com.jalnevik.locate_my_family;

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

/**
 * TabBar for change views with
 * ListView and Map
 */

@SuppressLint("NewApi")
public class TabBar_1 extends TabActivity implements TabHost.OnTabChangeListener 
{
	TabHost tabHost;
	public static String pNumber;
	ImageView iv;
	public static ArrayList<String> sUsername,iGroupID_FK,iSubUniqueID,locationName,lastDateConnected,lastTimeConnected,userStatus;
	public static Boolean isHidden=false;
	XMLParser parser;
	String status;
	ProgressDialog progress;
	/**
	 * Static and shared: set here from cd in onCreate and again by the Retry button, and read to
	 * choose between building tabs and showing the dialog.
	 */
	public static Boolean isInternetPresent = false;
	public static ConnectionDetector cd;
	public static final String URL_status = "http://location.example/MOBITRACK.ASMX/UpdateSubscriberGroupStatus";
	List<String> Status = new ArrayList<String>();
	List<String> id= new ArrayList<String>();
	String stat,gID;
	String subuniqueID;
	public DBHelper dbHelper;
	String statusMsg;
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_bar_1);
		cd = new ConnectionDetector(getApplicationContext());
		// Connectivity is checked once per creation, so refresh and Retry both go back through
		// onCreate to check again.
		isInternetPresent = cd.isConnectingToInternet();
		progress = new ProgressDialog(this);
		progress.setMessage("please wait...");
		progress.setCancelable(false);
		dbHelper=new DBHelper(getApplicationContext());
		// getActionBar() is used unchecked before the try block, so the activity's theme must
		// supply an action bar or onCreate throws outside the catch.
		ActionBar actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.actionbar_view1);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		// A separate copy of the layout is inflated so its title, picture and buttons can be set
		// up before it replaces the id-based custom view at setCustomView(mCustomView) below.
		View mCustomView = mInflater.inflate(R.layout.actionbar_view1, null);
		TextView mTitleTextView = (TextView ) mCustomView.findViewById(R.id.title_text);
		mTitleTextView.setText(Groups.item);
		iv = (ImageView) mCustomView.findViewById(R.id.imageView1);
		// After an edit, EditGroup.picname wins over Groups.group_Image. For example, picname
		// "g1.jpg" gives "<external storage>/TorveVan/Groups/g1.jpg".
		if(SplashActivity.imageEdited)
		{
			path = (Environment.getExternalStorageDirectory()+ "/TorveVan/Groups/" + EditGroup.picname);
		}
		else
		{
			path = (Environment.getExternalStorageDirectory()+ "/TorveVan/Groups/" + Groups.group_Image);
		}
		File imgFile = new File(path);
		// If the file is missing, the bundled group drawable is shown instead, so the header
		// always has a picture.
		if(imgFile.exists())
		{
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			iv.setImageBitmap(myBitmap);
		}
		else
		{
			Bitmap myBitmap=BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.group);
			iv.setImageBitmap(myBitmap);
		}
		ImageButton refresh = (ImageButton ) mCustomView.findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Finishing and then restarting with the same intent runs onCreate again, which
				// rechecks the connection and rebuilds the tabs.
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		});
		ImageButton setting = (ImageButton) mCustomView.findViewById(R.id.settings);
		Log.e("ERRRR", "THIS");
		try
		{
			// group_Admin must be non-null. A null here throws inside the try, and the catch sends
			// the user to Groups.
			if(Groups.group_Admin.equals("Group Admin"))
			{
				setting.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						Intent in=new Intent(getApplicationContext(),ManageActivity.class);
						startActivity(in);
					}
				});	
			}
			else
			{
				setting.setOnClickListener(new View.OnClickListener() 
				{	
					@Override
					public void onClick(View v) 
					{
						Intent in=new Intent(getApplicationContext(),ManageActivity.class);
						startActivity(in);
					}
				});
			}
			// Only now does the prepared view replace the placeholder, so the title and listeners
			// set above are on the view that is shown.
			actionBar.setCustomView(mCustomView);
			actionBar.setDisplayShowCustomEnabled(true);
			if(isInternetPresent)
			{
				tabHost=getTabHost();
				tabHost.setOnTabChangedListener(this);
				Intent intent = new Intent().setClass(this, LocationView_map.class);
				// The tab host starts LocationView_map as an embedded child activity under tag
				// "First"; GroupName gets tag "Second".
				TabHost.TabSpec spec = tabHost.newTabSpec("First").setIndicator("Map View").setContent(intent);
				tabHost.addTab(spec);
				intent = new Intent().setClass(this, GroupName.class);
				spec = tabHost.newTabSpec("Second").setIndicator("Data View").setContent(intent);
				tabHost.addTab(spec); 
				// Index 0 is the map tab, so the screen opens on the map.
				tabHost.getTabWidget().setCurrentTab(0);
			}
			else
			{
				progress.dismiss();
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setTitle("No Connection Detected!!");
				alert.setCancelable(false);
				alert.setButton("Close", new DialogInterface.OnClickListener() 
				{
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int id) 
					{
						// finishAffinity closes this activity and the ones below it in the task
						// that share its affinity.
						finishAffinity();
					}
				});
				alert.setButton2("Retry", new DialogInterface.OnClickListener() 
				{
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int id) 
					{
						// recreate() runs onCreate again, which re-reads the connection and either
						// builds the tabs or shows this dialog again.
						isInternetPresent = cd.isConnectingToInternet();
						recreate();
					}
				});
				alert.show();
			}
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			Intent in=new Intent(getApplicationContext(),Groups.class);
			startActivity(in);
		}
	}
	public void onTabChanged(String tabId) 
	{
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) 
		{
		}
		// Logs the selected tab index: 0 for the map tab, 1 for the data tab.
		Log.i("tabs", "CurrentTab: "+ tabHost.getCurrentTab());
	} 
	String path;
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back opens Groups and finishes this screen. Other keys reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			Intent in=new Intent(getApplicationContext(),Groups.class);
			startActivity(in);
			finish();
		}
 
		// Returning true for Back consumes the event, so the default back handling does not run
		// after finish(); other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
