/*
 * Shows the subscriber's groups as a list and keeps the local SQLite group tables in step with a
 * web service. onCreate checks runtime permissions and connectivity, reads the subscriber from
 * SQLite, then binds the list from static lists already filled (SplashActivity.dataLoaded) or
 * calls fetchData. fetchData posts the subscriber id, parses each returned "Table" element into
 * parallel static lists that share one index, deletes stale local range groups and inserts new
 * groups with their member mappings. It also downloads missing images to external storage and
 * binds the adapter. Tapping a row copies that row's hidden text views into static fields for the
 * next screen, RangeView_map for range groups and TabBar_1 otherwise.
 */
package com.jalnevik.locate_my_family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
public class Groups extends Activity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Shown while the group list loads, and not cancelable by the user; dismissed when the adapter
	 * is bound or when the fetch callback gets no document.
	 */
	ProgressDialog progress;
	private ListAdapter la;
	ListView lv;
	Button toCreateGroup;
	public String[] groupnameinDB = null;
	/**
	 * Set from the tapped row's text views in the item click handlers, then read by whichever
	 * activity the tap opens; static, so they outlive this instance.
	 */
	public static String group_Type,group_ID,group_Image,group_Admin, group_Status;
	/**
	 * Also filled on row tap: latitude, longitude, location name and the raw frequency text of the
	 * chosen group.
	 */
	public static String GroupNames,lat,lon,loc,fre;
	/**
	 * Numeric form of fre, parsed with Float.parseFloat when a row is tapped; stays 0 until the
	 * first tap.
	 */
	public static float frequ = 0;
	public static Bitmap s;
	/**
	 * Filled from the sUsername column of the subscriber table in onCreate; when that table has
	 * several rows the last row's value is kept.
	 */
	public static String username = "";
	/**
	 * Subscriber id read in onCreate (last row) and again by getGroupAdmin (first row).
	 */
	public static String adminnumber;
	/**
	 * The tapped row's adapter item as a string, stored just before the next activity starts.
	 */
	public static String item;
	@SuppressWarnings("unused")
	private SQLiteDatabase newDB;
	public DBHelper dbHelper;
	/**
	 * Used as the table name after FROM in the getGroup* readers.
	 */
	private String groupDetails = DBHelper.DATABASE_CREATE_GROUPDETAILS;
	/**
	 * Replaced with a new empty list by most getGroup* readers; nothing in this class adds to it.
	 */
	public static ArrayList<String> values;
	/**
	 * Endpoint posted to with the form field SubUniqueID; the reply is parsed as an XML document
	 * of "Table" elements.
	 */
	public static final String URL = "http://service.example/MOBITRACK.ASMX/GetGroupDetails";
	String response;
	/**
	 * First iSubUniqueID in the subscriber table, sent as the request parameter by both fetch
	 * paths.
	 */
	public static String susPhn;
	XMLParser parser;
	private String suscriberInfo = DBHelper.DATABASE_TBL_SUSCRIBERINFO;
	Cursor cursor;
	/**
	 * Parallel lists: index i in each filled list describes the i-th "Table" element of the last
	 * reply, so the adapter and the insert loop can read the same i from all of them. They are
	 * static, so they survive recreate(), which lets onCreate rebuild the list without a network
	 * call.
	 */
	public static ArrayList<String> groupname, grouprange, groupID, grouptype,
			gdescription,lLatitude, lLongitude, evDetail_ID_PK, evType_ID_FK,
			EvStartTime, EvEndTime, EvStartDate,Frequency, EvEndDate,
			DayofMonth, Month,LastLocationTime,fetchedNames,LocationName,
			fetchedNumbers, RangeType, admin, sGroupImageURL;
	/**
	 * Ids of locally stored range groups, gathered before reconciling so that ones missing from
	 * the reply can be deleted.
	 */
	ArrayList<String> arrGroupID;
	/**
	 * Cleared in onCreate so a new group starts without an old address.
	 */
	public static String fullAddress = "";
	public static ConnectionDetector cd;
	/**
	 * Refreshed in onCreate, onRefresh and the Retry buttons; each check asks the
	 * ConnectionDetector again.
	 */
	public static Boolean isInternetPresent = false;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * imageUL holds the last downloaded subscriber image; createDirectoryAndSaveFile compares
	 * against it to choose the Users folder over the Groups folder.
	 */
	Bitmap imageUL, imageGL;
	InputStream gl, tl, ul;
	ImageButton support;
	/**
	 * Subscriber image file name taken from the first "Table" element; used for the download URL,
	 * the local file name and the "imagename" preference.
	 */
	public static String susImage;
	/**
	 * The "MyPrefs" store, where the subscriber image name is written.
	 */
	SharedPreferences prefs;
	/**
	 * Stamp for new group-member mapping rows, pattern day/month/year_hour:minute:second on a
	 * 24-hour clock.
	 */
	String timeStamp;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById below, including the ad view and the
		// swipe layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groups);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		cd = new ConnectionDetector(getApplicationContext());
		// Connectivity is checked once here; the rest of setup runs only when it is true, and the
		// Retry button checks again and recreates the activity.
		isInternetPresent = cd.isConnectingToInternet();
		prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		// From API 23 on, permissions are granted at run time, so all four (storage write,
		// contacts, fine location, phone call) must already be granted; if any is missing only the
		// settings dialog is shown.
		if (Build.VERSION.SDK_INT >=23){
			if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
					 checkSelfPermission(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android. Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
					 checkSelfPermission(android. Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

						 if (isInternetPresent) {
							 // The registration service is started on every creation that has a
							 // connection.
							 Intent in = new Intent(getApplicationContext(),RegistrationIntentService.class);
							 startService(in);
							 dbHelper = new DBHelper(getApplicationContext());
							 // Clears the location name and address left in statics by an earlier
							 // group creation.
							 CreateGroup.locname = "";
							 fullAddress = "";
							 swipeRefreshLayout.setOnRefreshListener(this);
							 // The dialog blocks the screen until the list is bound: at once when
							 // cached data exists, otherwise in fetchData's callback.
							 progress = new ProgressDialog(this);
							 progress.setMessage("please wait...");
							 progress.show();
							 progress.setCancelable(false);
							 // Resets shared SplashActivity flags so later screens start from a
							 // clean state.
							 SplashActivity.groupname = "";
							 SplashActivity.imageEdited = false;
							 SplashActivity.hasDrawable = false;
							 if (android.os.Build.VERSION.SDK_INT > 9) {
								 // permitAll turns off StrictMode thread checks, so disk and
								 // network work on the main thread raise no policy penalty.
								 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
										 .permitAll().build();
								 StrictMode.setThreadPolicy(policy);
							 }
							 // Opens the helper's database before the readable-database queries
							 // below.
							 dbHelper.Open();
							 support = (ImageButton) findViewById(R.id.support);
							 // The support button opens a small popup menu with help and account
							 // entries.
							 support.setOnClickListener(new View.OnClickListener() {
								 @Override
								 public void onClick(View v) {
									 final Dialog dialog = new Dialog(Groups.this);
									 Window window = dialog.getWindow();
									 WindowManager.LayoutParams wlp = window
											 .getAttributes();
									 // Pins the popup to the top right at full width with no
									 // dimming, pushed down by 7% of the screen height so it sits
									 // below the bar.
									 wlp.gravity = Gravity.TOP | Gravity.RIGHT;
									 wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
									 window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
									 wlp.verticalMargin = 0.07f;
									 window.setAttributes(wlp);
									 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									 dialog.setContentView(R.layout.menu_popup);
									 Button help = (Button) dialog.findViewById(R.id.btnHelp);
									 help.setOnClickListener(new View.OnClickListener() {
										 @Override
										 public void onClick(View view) {
											 // ACTION_VIEW with a mailto URI lets the device's
											 // mail app open a message to support.
											 Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
											 intent.setData(Uri.parse("mailto:support@app.example"));
											 startActivity(intent);
											 dialog.dismiss();
										 }
									 });
									 Button mngAc = (Button) dialog.findViewById(R.id.btnMngAc);
									 mngAc.setOnClickListener(new View.OnClickListener() {
										 @Override
										 public void onClick(View view) {
											 Intent intent = new Intent(getApplicationContext(), Manage_userAccount.class);
											 startActivity(intent);
											 dialog.dismiss();
										 }
									 });
									 dialog.show();
								 }
							 });
							 // Reads every subscriber row; after the loop adminnumber and username
							 // hold the last row's values, and an empty table leaves both
							 // unchanged.
							 SQLiteDatabase db = dbHelper.getReadableDatabase();
							 Cursor cu = db.rawQuery("SELECT iSubUniqueID, sUsername FROM "
									 + DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);
							 if (cu.moveToFirst()) {
								 do {
									 adminnumber = cu.getString(cu
											 .getColumnIndex("iSubUniqueID"));
									 username = cu.getString(cu
											 .getColumnIndex("sUsername"));
									 System.out.println(adminnumber);
									 System.out.println(username);
								 } while (cu.moveToNext());
							 }
							 cu.close();
							 lv = (ListView) findViewById(R.id.list);
							 toCreateGroup = (Button) findViewById(R.id.button1);
							 toCreateGroup
									 .setOnClickListener(new View.OnClickListener() {
										 @Override
										 public void onClick(View v) {
											 Intent in = new Intent(
													 getApplicationContext(),
													 CreateGroup.class);
											 startActivity(in);

										 }
									 });

							 // dataLoaded is set true by a successful fetch; the static lists from
							 // that fetch are then reused here without a network call, for example
							 // after onRestart recreates the activity.
							 if (SplashActivity.dataLoaded) {
								 CustomListAdapter_Group adapter = new CustomListAdapter_Group(
										 this, groupname, sGroupImageURL, groupID,
										 grouptype, admin, lLatitude, lLongitude,
										 Frequency,LocationName,admin);
								 progress.dismiss();
								 lv.setAdapter(adapter);
								 // The handler gets its values from the tapped row's text views,
								 // not from the adapter data.
								 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									 @Override
									 public void onItemClick(
											 AdapterView<?> parent, View view,
											 int position, long id) {
										 // Each getItemAtPosition value is overwritten two lines
										 // later by the row's TextView text, so only the text view
										 // values reach the static fields.
										 group_Type = lv
												 .getItemAtPosition(position)
												 .toString();
										 TextView gt = (TextView) view
												 .findViewById(R.id.textView2);
										 group_Type = gt.getText().toString();
										 group_ID = lv
												 .getItemAtPosition(position)
												 .toString();
										 TextView text = (TextView) view
												 .findViewById(R.id.textView1);
										 group_ID = text.getText().toString();
										 group_Image = lv
												 .getItemAtPosition(position)
												 .toString();
										 TextView imagename = (TextView) view
												 .findViewById(R.id.imagename);
										 group_Image = imagename.getText()
												 .toString();
										 group_Admin = lv
												 .getItemAtPosition(position)
												 .toString();
										 TextView admin = (TextView) view
												 .findViewById(R.id.textView3);
										 group_Admin = admin.getText()
												 .toString();
										 group_Status = lv
												 .getItemAtPosition(position)
												 .toString();
										 TextView status = (TextView) view
												 .findViewById(R.id.textView4);
										 group_Status = status.getText()
												 .toString();
										 lat = lv
												 .getItemAtPosition(position)
												 .toString();
										 TextView lLat = (TextView) view
												 .findViewById(R.id.tvlat);
										 lat = lLat.getText()
												 .toString();
										 lon = lv
												 .getItemAtPosition(position)
												 .toString();
										 TextView lLon = (TextView) view
												 .findViewById(R.id.tvlon);
										 lon = lLon.getText()
												 .toString();
										 loc = lv
												 .getItemAtPosition(position)
												 .toString();
										 TextView lLoc = (TextView) view
												 .findViewById(R.id.loc);
										 loc = lLoc.getText()
												 .toString();
										 fre = lv
												 .getItemAtPosition(position)
												 .toString();
										 TextView freq = (TextView) view
												 .findViewById(R.id.tvfrequency);
										 fre = freq.getText()
												 .toString();
										 System.out.println(fre);
										 // An empty or non-numeric frequency text throws
										 // NumberFormatException here, before any activity is
										 // started.
										 frequ = Float.parseFloat(fre);
										 System.out.println(String.valueOf(fre + "," +frequ));
										 item = lv.getItemAtPosition(position).toString();
										 // The comparison is exact and case-sensitive: only the
										 // text "Range" opens the map view; any other type,
										 // including "range", opens the tab bar.
										 if (group_Type.equals("Range")) {
											 Intent in = new Intent(
													 getApplicationContext(),
													 RangeView_map.class);
											 startActivity(in);
										 } else {
											 Intent in = new Intent(getApplicationContext(), TabBar_1.class);
											 startActivity(in);
										 }
									 }
								 });
							 } else {
								 // With no cached lists the progress dialog stays up until
								 // fetchData's callback binds the list or reports failure.
								 fetchData();
							 }
						 } else {
							 // No connection: Close ends every activity in this task through
							 // finishAffinity, and Retry checks again and recreates, which runs
							 // onCreate from the start.
							 AlertDialog alert = new AlertDialog.Builder(this).create();
							 alert.setTitle("No Connection Detected!!");
							 alert.setCancelable(false);
							 alert.setButton("Close",new DialogInterface.
									 OnClickListener() {@SuppressLint("NewApi")
							 public void onClick(DialogInterface dialog, int id) {finishAffinity();;}});
							 alert.setButton2("Retry",new DialogInterface.OnClickListener() {@SuppressLint("NewApi")
							 public void onClick(DialogInterface dialog, int id) {isInternetPresent = cd.isConnectingToInternet();recreate();}});
							 alert.show();
						 }
						 }
						 else
						 {
							 // Missing permissions: Settings opens this app's details page in a
							 // new task, and Close finishes only this activity; the dialog cannot
							 // be dismissed any other way.
							 final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
							 builder.setMessage("Please allow permissions for Contacts, Location, Phone and Storage in apps setting.")
			 	.setCancelable(false).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
								 public void onClick(DialogInterface dialog, int id) {
									 Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
									 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									 startActivity(intent);}}).setNegativeButton("Close", new DialogInterface.OnClickListener() {
								 public void onClick(DialogInterface dialog, int id) {finish();}});
								 android.app.AlertDialog alert = builder.create();
								 alert.setTitle("Allow Permissions");
								 alert.show();
							 }
		}
		else {
				 // Below API 23 permissions are granted at install, so this branch repeats the
				 // setup above without checking them.
				 if (isInternetPresent) {
					 Intent in = new Intent(getApplicationContext(),RegistrationIntentService.class);
					 startService(in);
					 dbHelper = new DBHelper(getApplicationContext());
					 CreateGroup.locname = "";
					 fullAddress = "";
					 // Looks up the swipe layout again, the same view found before the version
					 // check.
					 swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
					 swipeRefreshLayout.setOnRefreshListener(this);
					 progress = new ProgressDialog(this);
					 progress.setMessage("please wait...");
					 progress.show();
					 progress.setCancelable(false);
					 SplashActivity.groupname = "";
					 SplashActivity.imageEdited = false;
					 SplashActivity.hasDrawable = false;
					 if (android.os.Build.VERSION.SDK_INT > 9) {
						 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
									 .permitAll().build();
								 StrictMode.setThreadPolicy(policy);
							 }
					 dbHelper.Open();
					 support = (ImageButton) findViewById(R.id.support);
					 support.setOnClickListener(new View.OnClickListener() {
						 @Override
						 public void onClick(View v) {
							 final Dialog dialog = new Dialog(Groups.this);
							 Window window = dialog.getWindow();
							 WindowManager.LayoutParams wlp = window.getAttributes();
								 wlp.gravity = Gravity.TOP | Gravity.RIGHT;
								 wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
								 window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								 wlp.verticalMargin = 0.07f;
								 window.setAttributes(wlp);
								 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								 dialog.setContentView(R.layout.menu_popup);
								 Button help = (Button) dialog.findViewById(R.id.btnHelp);
								 help.setOnClickListener(new View.OnClickListener() {
								 @Override
								 public void onClick(View view) {
									 Intent intent = new Intent(
									 android.content.Intent.ACTION_VIEW);
									intent.setData(Uri.parse("mailto:support@app.example"));
									startActivity(intent);
									dialog.dismiss();
							 	 }
							 });
							 Button mngAc = (Button) dialog.findViewById(R.id.btnMngAc);
							 mngAc.setOnClickListener(new  View.OnClickListener() {
								 @Override
								 public void onClick(View view) {
									 Intent intent = new Intent(getApplicationContext(),
									 Manage_userAccount.class);
									 startActivity(intent);
									 dialog.dismiss();
							 }
						 });
							 dialog.show();
					 }
				 });
				// As above, the last subscriber row wins when there are several.
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor cu = db.rawQuery("SELECT iSubUniqueID, sUsername FROM "
				+ DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);
				if (cu.moveToFirst()) {
				do {
				adminnumber = cu.getString(cu
				.getColumnIndex("iSubUniqueID"));
				username = cu.getString(cu
				.getColumnIndex("sUsername"));
				System.out.println(adminnumber);
				System.out.println(username);
				} while (cu.moveToNext());
				}
				cu.close();
				lv = (ListView) findViewById(R.id.list);
				toCreateGroup = (Button) findViewById(R.id.button1);
				toCreateGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				Intent in = new Intent(
						getApplicationContext(),
						CreateGroup.class);
				startActivity(in);

				}
				});

				// Same choice as the API 23 branch: reuse the static lists when a fetch has
				// already filled them, otherwise fetch.
				if (SplashActivity.dataLoaded) {
			CustomListAdapter_Group adapter = new CustomListAdapter_Group(
					this, groupname, sGroupImageURL, groupID,
					grouptype, admin, lLatitude, lLongitude,
					Frequency,LocationName,admin);
			progress.dismiss();
			lv.setAdapter(adapter);
			// The values passed to the next screen come from the row's text views, as in the
			// branch above.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(
						AdapterView<?> parent, View view,
						int position, long id) {
					group_Type = lv
							.getItemAtPosition(position)
							.toString();
					TextView gt = (TextView) view
							.findViewById(R.id.textView2);
					group_Type = gt.getText().toString();
					group_ID = lv
							.getItemAtPosition(position)
							.toString();
					TextView text = (TextView) view
							.findViewById(R.id.textView1);
					group_ID = text.getText().toString();
					group_Image = lv
							.getItemAtPosition(position)
							.toString();
					TextView imagename = (TextView) view
							.findViewById(R.id.imagename);
					group_Image = imagename.getText()
							.toString();
					group_Admin = lv
							.getItemAtPosition(position)
							.toString();
					TextView admin = (TextView) view
							.findViewById(R.id.textView3);
					group_Admin = admin.getText()
							.toString();
					group_Status = lv
							.getItemAtPosition(position)
							.toString();
					TextView status = (TextView) view
							.findViewById(R.id.textView4);
					group_Status = status.getText()
							.toString();
					lat = lv
							.getItemAtPosition(position)
							.toString();
					TextView lLat = (TextView) view
							.findViewById(R.id.tvlat);
					lat = lLat.getText()
							.toString();
					lon = lv
							.getItemAtPosition(position)
							.toString();
					TextView lLon = (TextView) view
							.findViewById(R.id.tvlon);
					lon = lLon.getText()
							.toString();
					loc = lv
							.getItemAtPosition(position)
							.toString();
					TextView lLoc = (TextView) view
							.findViewById(R.id.loc);
					loc = lLoc.getText()
							.toString();
					fre = lv
							.getItemAtPosition(position)
							.toString();
					TextView freq = (TextView) view
							.findViewById(R.id.tvfrequency);
					fre = freq.getText()
							.toString();
					System.out.println(fre);
					// Throws NumberFormatException when the frequency text is empty or not a
					// number.
					frequ = Float.parseFloat(fre);
					System.out.println(String.valueOf(fre + "," +frequ));
					item = lv.getItemAtPosition(position).toString();
					// Exact match on "Range" chooses the map screen; every other type opens the
					// tab bar.
					if (group_Type.equals("Range")) {
						Intent in = new Intent(
								getApplicationContext(),
								RangeView_map.class);
						startActivity(in);
					} else {
						Intent in = new Intent(getApplicationContext(), TabBar_1.class);
						startActivity(in);
					}
				}
			});
		} else {
			// The progress dialog shown above is dismissed by fetchData's callback.
			fetchData();
		}
	} else {
		// Same no-connection dialog as the API 23 branch.
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("No Connection Detected!!");
		alert.setCancelable(false);
		alert.setButton("Close",new DialogInterface.
				OnClickListener() {@SuppressLint("NewApi")
		public void onClick(DialogInterface dialog, int id) {finishAffinity();;}});
		alert.setButton2("Retry",new DialogInterface.OnClickListener() {@SuppressLint("NewApi")
		public void onClick(DialogInterface dialog, int id) {isInternetPresent = cd.isConnectingToInternet();recreate();}});
		alert.show();
	}
}
	}
	/**
	 * Requests the subscriber's groups and, in the response callback, fills the static lists,
	 * brings the local tables up to date, downloads images and binds the list. onCreate and
	 * onRefresh call it; its work after the request runs only when the callback fires.
	 */
	private void fetchData() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Only the first subscriber row is used; with an empty table susPhn keeps its earlier
		// value.
		Cursor cursor = db.rawQuery("SELECT iSubUniqueID FROM " + suscriberInfo, null);
		if (cursor.moveToFirst()) {
			susPhn = cursor.getString(cursor.getColumnIndex("iSubUniqueID"));
		}
		cursor.close();
		ArrayList<String[]> arraystr = new ArrayList<>();
		// Every list is replaced by a new empty one before the request, so other readers of these
		// statics see empty lists until the callback refills them.
		groupname = new ArrayList<>();
		sGroupImageURL = new ArrayList<>();
		groupID = new ArrayList<>();
		grouprange = new ArrayList<>();
		grouptype = new ArrayList<>();
		gdescription = new ArrayList<>();
		evDetail_ID_PK = new ArrayList<>();
		evType_ID_FK = new ArrayList<>();
		EvStartTime = new ArrayList<>();
		EvEndTime = new ArrayList<>();
		EvStartDate = new ArrayList<>();
		EvEndDate = new ArrayList<>();
		Frequency = new ArrayList<>();
		DayofMonth = new ArrayList<>();
		Month = new ArrayList<>();
		LastLocationTime = new ArrayList<>();
		fetchedNumbers = new ArrayList<>();
		fetchedNames = new ArrayList<>();
		admin = new ArrayList<>();
		RangeType = new ArrayList<>();
		LocationName = new ArrayList<>();
		lLatitude = new ArrayList<>();
		lLongitude = new ArrayList<>();
		System.out.println(susPhn);
		// Sends SubUniqueID as a form body and parses the reply as an XML Document; the callback
		// gets a null document when the request or the parse fails.
		Ion.with(getApplicationContext())
				.load(URL)
				.setBodyParameter("SubUniqueID", susPhn)
				.asDocument()
				.setCallback(new FutureCallback<Document>() {
					@Override
					public void onCompleted(Exception e, Document result) {
						// A null result goes to the retry alert at the end; an empty document with
						// no "Table" element still counts as success, giving an empty list.
						if (result != null) {
							parser = new XMLParser();
							Element ele;
							// Each "Table" element is one group, and the same i is appended to
							// every list so the indices stay aligned.
							NodeList nl = result.getElementsByTagName("Table");
							SQLiteDatabase db = dbHelper.getReadableDatabase();
							int i;
							for (i = 0; i < nl.getLength(); i++) {
								ele = (Element) nl.item(i);
									groupname.add(parser.getValue(ele,"sGroupName"));
									groupID.add(parser.getValue(ele,"iGroupID_FK"));
									grouptype.add(parser.getValue(ele,"sGroupType"));
									grouprange.add(parser.getValue(ele,"iGroupRange"));
									sGroupImageURL.add(parser.getValue(ele,"sGroupImageURL"));
									gdescription.add(parser.getValue(ele,"sGroupDescription"));
									// Frequency is filled from iGroupRange, the same field as
									// grouprange.
									Frequency.add(parser.getValue(ele,"iGroupRange"));
									LastLocationTime.add(parser.getValue(ele,"LastLocationTime"));
									fetchedNumbers.add(parser.getValue(ele,"iSubUniqueIDALL"));
									fetchedNames.add(parser.getValue(ele,"sUsernameAll"));
									admin.add(parser.getValue(ele, "AdminiSubUniqueID"));
									RangeType.add(parser.getValue(ele, "RangeType"));
									LocationName.add(parser.getValue(ele, "LocationName"));
									lLatitude.add(parser.getValue(ele, "lLatitude"));
									lLongitude.add(parser.getValue(ele, "lLongitude"));
							}
							// The subscriber image name is read from the first element only;
							// item(0) is null when the reply has no rows, hence the check.
							ele = (Element) nl.item(0);
							if(ele!=null) {
								susImage = parser.getValue(ele, "sSuscriberImage");
								System.out.println(susImage);
							}
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 2;
							// The subscriber image is fetched only when a non-empty name came
							// back; the save runs later in the download callback.
							if ((susImage != null) && !(susImage.equals(""))) {
								try{
									Ion.with(getApplicationContext())
											.load("http://files.example/AndroidFileUpload/subscriberImages/" + susImage)
											.asBitmap()
											.setCallback(new FutureCallback<Bitmap>() {
												@Override
												public void onCompleted(Exception e, Bitmap result) {
													if (result != null) {
														// imageUL must be set before the save call:
														// createDirectoryAndSaveFile compares the bitmap
														// against it to choose the Users folder.
														imageUL = result;
														createDirectoryAndSaveFile(imageUL, susImage);
													}
												}
											});
								}catch (Exception e2){}
								// commit writes the preference synchronously, so "imagename" is
								// stored before the list is built.
								CreateAc.editor = prefs.edit();
								CreateAc.editor.putString("imagename", susImage);
								CreateAc.editor.commit();
							}

							// Marks the static lists as usable so a later onCreate can skip the
							// network call.
							SplashActivity.dataLoaded = true;
							ArrayList<String> fileName = new ArrayList<>();
							timeStamp = new SimpleDateFormat(
									"dd/MM/yyyy_HH:mm:ss").format(Calendar
									.getInstance().getTime());
							// If the Groups folder is missing, mkdir creates only that last level;
							// if it exists, its file names are gathered as candidates for leftover
							// images.
							File yourDir = new File(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath() + "/TorveVan/Groups");
							if (!yourDir.exists()) {
								try {
									yourDir.mkdir();
								} catch (Exception e1) {
									e.printStackTrace();
								}
							} else {
								for (File f : yourDir.listFiles()) {
									if (f.isFile()) {
										fileName.add(f.getName());
									}
								}
								System.out.println("FILES:" + fileName.toString());
							}
							// Collects every locally stored range group id before the stale ones
							// are deleted.
							Cursor cursor0 = db
									.rawQuery(
											"SELECT iGroupID_PK, iSubscriberID_PK, sGroupName FROM GroupDetails WHERE sGroupType='Range'",
											null);
							arrGroupID = new ArrayList<>();
							if (cursor0.moveToFirst()) {
								do {
									arrGroupID.add(cursor0.getString(cursor0
											.getColumnIndex("iGroupID_PK")));
								} while (cursor0.moveToNext());
							}
							cursor0.close();
							// Remove locally stored range groups that the server no longer returns
							for (int j = 0; j < arrGroupID.size(); j++) {
								// Ids are compared as exact strings, so "12" and " 12" differ;
								// Integer.parseInt throws NumberFormatException for a local id
								// that is not numeric.
								if (!((groupID).contains(arrGroupID.get(j)
										.toString()))) {
									dbHelper.deleteIdfromGroupDetail(Integer
											.parseInt(arrGroupID.get(j).toString()));
								}
							}
							// For each group from the server, handles its image first and then
							// adds the group locally if it is new.
							for (i = 0; i < groupID.size(); i++) {
								try {
									// An image already on disk is taken out of fileName, so what
									// remains is files that no current group refers to; a name of
									// 10 characters or fewer, such as "g1.png", is not downloaded.
									if(fileName.contains(sGroupImageURL
											.get(i).toString())){
										fileName.remove(sGroupImageURL.get(i)
												.toString());
									}else if(sGroupImageURL.
												get(i).toString().length()>10){
										// The callback runs after the loop moves on, so it needs a
										// fixed copy of i to pick the right file name.
										final int finalI = i;
										Ion.with(getApplicationContext())
												.load("http://files.example/AndroidFileUpload/groupImages/"
														+ sGroupImageURL.get(i))
												.asBitmap()
												.setCallback(new FutureCallback<Bitmap>() {
													@Override
													public void onCompleted(Exception e, Bitmap result) {
														if (result != null) {
															imageGL = result;
															createDirectoryAndSaveFile(imageGL, sGroupImageURL.get(finalI));
														}
													}
												});
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								// Groups already stored are left as they are; only ids missing
								// from GroupDetails are inserted, so server-side changes to an
								// existing group are not written here.
								cursor0 = db.rawQuery(
										"SELECT * from GroupDetails where iGroupID_PK = ?", new String[] { String.valueOf(groupID.get(i)) });
								if (cursor0.getCount() > 0) {
								} else {
									// The final insert argument is "1" for range groups and "0"
									// for all others.
									if (grouptype.get(i).toString()
											.equals("Range")) {
										dbHelper.insertdata_GroupDetails(
												groupID.get(i),
												groupname.get(i),
												gdescription.get(i),
												grouptype.get(i),
												grouprange.get(i),
												sGroupImageURL.get(i),
												admin.get(i),
												Frequency.get(i),
												RangeType.get(i),
												lLatitude.get(i),
												lLongitude.get(i),
												LocationName.get(i),
												"1");
									} else {
										dbHelper.insertdata_GroupDetails(
												groupID.get(i),
												groupname.get(i),
												gdescription.get(i),
												grouptype.get(i),
												grouprange.get(i),
												sGroupImageURL.get(i),
												admin.get(i),
												Frequency.get(i),
												RangeType.get(i),
												lLatitude.get(i),
												lLongitude.get(i),
												LocationName.get(i),
												"0");
									}
									// iSubUniqueIDALL is a comma list; "111,222" gives two mapping
									// rows for this group. An empty value still splits to one
									// empty string, giving one row with an empty number.
									String[] numbers = fetchedNumbers.get(i)
											.split(",");
									System.out.println(numbers.toString());
									for (int j = 0; j < numbers.length; j++) {
										dbHelper.insertdata_GroupUserMapping(groupID
														.get(i),
												numbers[j],
												"0",
												timeStamp,
												timeStamp);
									}
								}
							}
							// fileName now lists files in the Groups folder that no current group
							// uses; this path only prints them.
							System.out.println("LEFTOVER" + fileName.toString());
							// Binding happens only after the local tables are updated, and the
							// progress dialog and refresh spinner are stopped here on success.
							CustomListAdapter_Group adapter = new CustomListAdapter_Group(
									Groups.this, groupname, sGroupImageURL, groupID,
									grouptype, admin, lLatitude, lLongitude,
									Frequency,LocationName,admin);
							progress.dismiss();
							swipeRefreshLayout.setRefreshing(false);
							lv.setAdapter(adapter);
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
														int position, long id) {
									// As in onCreate, each adapter value is replaced by the row's
									// TextView text before it is stored.
									group_Type = lv.getItemAtPosition(position)
											.toString();
									TextView gt = (TextView) view
											.findViewById(R.id.textView2);
									group_Type = gt.getText().toString();
									group_ID = lv.getItemAtPosition(position)
											.toString();
									TextView text = (TextView) view
											.findViewById(R.id.textView1);
									group_ID = text.getText().toString();
									group_Image = lv.getItemAtPosition(position)
											.toString();
									TextView imagename = (TextView) view
											.findViewById(R.id.imagename);
									group_Image = imagename.getText().toString();
									group_Admin = lv.getItemAtPosition(position)
											.toString();
									TextView admin = (TextView) view
											.findViewById(R.id.textView3);
									group_Admin = admin.getText().toString();
									group_Status = lv
											.getItemAtPosition(position)
											.toString();
									TextView status = (TextView) view
											.findViewById(R.id.textView4);
									group_Status = status.getText()
											.toString();
									lat = lv
											.getItemAtPosition(position)
											.toString();
									TextView lLat = (TextView) view
											.findViewById(R.id.tvlat);
									lat = lLat.getText()
											.toString();
									lon = lv
											.getItemAtPosition(position)
											.toString();
									TextView lLon = (TextView) view
											.findViewById(R.id.tvlon);
									lon = lLon.getText()
											.toString();
									loc = lv
											.getItemAtPosition(position)
											.toString();
									TextView lLoc = (TextView) view
											.findViewById(R.id.loc);
									loc = lLoc.getText()
											.toString();
									fre = lv
											.getItemAtPosition(position)
											.toString();
									TextView freq = (TextView) view
											.findViewById(R.id.tvfrequency);
									fre = freq.getText()
											.toString();
									System.out.println(fre);
									// Throws NumberFormatException on empty or non-numeric
									// frequency text.
									frequ = Float.parseFloat(fre);
									System.out.println(String.valueOf(fre + "," +frequ));
									item = lv.getItemAtPosition(position).toString();
									if (group_Type.equals("Range")) {
										Intent in = new Intent(
												getApplicationContext(),
												RangeView_map.class);
										startActivity(in);
									} else {
										Intent in = new Intent(getApplicationContext(), TabBar_1.class);
										startActivity(in);
									}
								}
							});
						} else {
							// Failure path: both spinners stop, and Retry recreates the activity;
							// because dataLoaded was not set by this call, the new onCreate tries
							// the fetch again unless an earlier fetch set it.
							progress.dismiss();
							swipeRefreshLayout.setRefreshing(false);
							AlertDialog alert = new AlertDialog.Builder(Groups.this).create();
							alert.setTitle("No Connection Detected!!");
							alert.setMessage("Please check your internet connection and try again.");
							alert.setCancelable(false);
							alert.setButton("Retry",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									recreate();}});
							alert.show();
						}
					}
				});
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("Resume");
		// Another screen sets nameChanged to ask for a rebuild; recreate only schedules the
		// restart, so the flag reset on the next line still runs first.
		if (SplashActivity.nameChanged) {
			this.recreate();
			SplashActivity.nameChanged = false;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onRestart() {
		super.onRestart();
		// Every return from the stopped state rebuilds the activity, which then binds from the
		// static lists when dataLoaded is true.
		this.recreate();
		System.out.println("Restart");
	}

	/**
	 * Background variant of fetchData: onPreExecute starts the spinner, doInBackground resets the
	 * lists and starts the request, onPostExecute reconciles tables and images and binds the list.
	 */
	class GetGroupDetails extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			swipeRefreshLayout.setRefreshing(true);
		}
		@Override
		protected String doInBackground(String... params) {
			// Reads the first subscriber id and closes the database before the request is made.
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT iSubUniqueID FROM "
					+ suscriberInfo, null);
			if (cursor.moveToFirst()) {
				susPhn = cursor.getString(cursor.getColumnIndex("iSubUniqueID"));
			}
			cursor.close();
			db.close();
			ArrayList<String[]> arraystr = new ArrayList<>();
			groupname = new ArrayList<>();
			sGroupImageURL = new ArrayList<>();
			groupID = new ArrayList<>();
			grouprange = new ArrayList<>();
			grouptype = new ArrayList<>();
			gdescription = new ArrayList<>();
			evDetail_ID_PK = new ArrayList<>();
			evType_ID_FK = new ArrayList<>();
			EvStartTime = new ArrayList<>();
			EvEndTime = new ArrayList<>();
			EvStartDate = new ArrayList<>();
			EvEndDate = new ArrayList<>();
			Frequency = new ArrayList<>();
			DayofMonth = new ArrayList<>();
			Month = new ArrayList<>();
			LastLocationTime = new ArrayList<>();
			fetchedNumbers = new ArrayList<>();
			fetchedNames = new ArrayList<>();
			admin = new ArrayList<>();
			RangeType = new ArrayList<>();
			LocationName = new ArrayList<>();
			lLatitude = new ArrayList<>();
			lLongitude = new ArrayList<>();
			System.out.println(susPhn);
			String user_id[] = { "SubUniqueID", susPhn };
			arraystr.add(user_id);
			// The request is asynchronous and doInBackground returns "" straight after starting
			// it, so onPostExecute runs without waiting for this callback to fill the lists.
			Ion.with(getApplicationContext())
					.load(URL)
					.setBodyParameter("SubUniqueID", susPhn)
					.asDocument()
					.setCallback(new FutureCallback<Document>() {
						@Override
						public void onCompleted(Exception e, Document result) {
							parser = new XMLParser();
							Element ele;
							NodeList nl = result.getElementsByTagName("Table");
							int i;
							// Same mapping from "Table" elements to parallel lists as in
							// fetchData.
							for (i = 0; i < nl.getLength(); i++) {
								ele = (Element) nl.item(i);
								groupname.add(parser.getValue(ele, "sGroupName"));
								groupID.add(parser.getValue(ele, "iGroupID_FK"));
								grouptype.add(parser.getValue(ele, "sGroupType"));
								grouprange.add(parser.getValue(ele,	"iGroupRange"));
								sGroupImageURL.add(parser.getValue(ele, "sGroupImageURL"));
								gdescription.add(parser.getValue(ele, "sGroupDescription"));
								Frequency.add(parser.getValue(ele, "iGroupRange"));
								LastLocationTime.add(parser.getValue(ele, "LastLocationTime"));
								fetchedNumbers.add(parser.getValue(ele, "iSubUniqueIDALL"));
								fetchedNames.add(parser.getValue(ele, "sUsernameAll"));
								admin.add(parser.getValue(ele,"AdminiSubUniqueID"));
								RangeType.add(parser.getValue(ele,"RangeType"));
								LocationName.add(parser.getValue(ele,"LocationName"));
								lLatitude.add(parser.getValue(ele, "lLatitude"));
								lLongitude.add(parser.getValue(ele, "lLongitude"));
							}
							ele = (Element) nl.item(0);
							susImage = parser.getValue(ele, "sSuscriberImage");
							System.out.println(susImage);
						}
					});
			return "";
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			if (response == "") {
				swipeRefreshLayout.setRefreshing(false);
				AlertDialog alert = new AlertDialog.Builder(Groups.this).create();
				alert.setTitle("No Connection Detected!!");
				alert.setMessage("Please check your internet connection and try again.");
				alert.setCancelable(false);
				alert.setButton("Retry",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						progress.dismiss();
						recreate();}});
			alert.show();
		} else {
				// Reopens the helper's database, which doInBackground closed.
				dbHelper.Open();
				if ((susImage != null) && !(susImage.equals(""))) {
					CreateAc.editor = prefs.edit();
					CreateAc.editor.putString("imagename", susImage);
					CreateAc.editor.commit();
				}
				// From here the steps follow fetchData: mark data loaded, list image files, delete
				// stale range groups, insert new groups and mappings; no images are downloaded in
				// this path.
				SplashActivity.dataLoaded = true;
				ArrayList<String> fileName = new ArrayList<>();
				timeStamp = new SimpleDateFormat("dd/MM/yyyy_HH:mm:ss").format(Calendar.getInstance().getTime());
				File yourDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TorveVan/Groups");
			if (!yourDir.exists()) {
				try {
					yourDir.mkdir();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				for (File f : yourDir.listFiles()) {
					if (f.isFile()) {
						fileName.add(f.getName());
					}
				}
				System.out.println("FILES:" + fileName.toString());
			}
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor cursor0 = db
					.rawQuery("SELECT iGroupID_PK, iSubscriberID_PK, sGroupName FROM GroupDetails WHERE sGroupType='Range'",null);
				arrGroupID = new ArrayList<>();
				if (cursor0.moveToFirst()) {
				do {
					arrGroupID.add(cursor0.getString(cursor0.getColumnIndex("iGroupID_PK")));
				} while (cursor0.moveToNext());
			}
				cursor0.close();
				for (int j = 0; j < arrGroupID.size(); j++) {
				// Stale range groups are found by exact string match against the refreshed groupID
				// list.
				if (!((groupID).contains(arrGroupID.get(j).toString()))) {
					dbHelper.deleteIdfromGroupDetail(Integer.parseInt(arrGroupID.get(j).toString()));
				}
			}
			for (int i = 0; i < groupID.size(); i++) {
				try {
					if(fileName.contains(sGroupImageURL.get(i).toString())){
						fileName.remove(sGroupImageURL.get(i).toString());
					}else {
						sGroupImageURL.get(i).toString().length();
					}
					} catch (Exception e1) {
					e1.printStackTrace();
					}
					// Only groups not yet stored get rows; mapping rows are added only for those
					// new groups.
					cursor0 = db.rawQuery("SELECT * from GroupDetails where iGroupID_PK = ?", new String[] { String.valueOf(groupID.get(i)) });
					if (cursor0.getCount() > 0) {
					} else {
						if (grouptype.get(i).toString().equals("Range")) {
							dbHelper.insertdata_GroupDetails(groupID.get(i),	groupname.get(i), gdescription.get(i),
									grouptype.get(i), grouprange.get(i),
									sGroupImageURL.get(i), admin.get(i),
									Frequency.get(i), RangeType.get(i),
									lLatitude.get(i), lLongitude.get(i),
									LocationName.get(i), "1");
					} else {
						dbHelper.insertdata_GroupDetails(groupID.get(i), groupname.get(i), gdescription.get(i),
								grouptype.get(i), grouprange.get(i), sGroupImageURL.get(i), admin.get(i),
								Frequency.get(i), RangeType.get(i),lLatitude.get(i), lLongitude.get(i),
								LocationName.get(i),"0");
						}
					// One mapping row per comma-separated number, each with "0" and the same
					// timestamp twice.
					String[] numbers = fetchedNumbers.get(i).split(",");
						System.out.println(numbers.toString());
					for (int j = 0; j < numbers.length; j++) {
						dbHelper.insertdata_GroupUserMapping(groupID.get(i), numbers[j], "0",timeStamp, timeStamp);
					}
				}
			}
				System.out.println("LEFTOVER" + fileName.toString());
			// Delete stored group images that no group refers to anymore
			try {
			// Deletes only files whose names are still in fileName, the images no current group
			// refers to.
			for (File f : yourDir.listFiles()) {
				if (f.isFile()) {
					for (int d = 0; d < fileName.size(); d++) {
						if (f.getName().equals(fileName.get(d))) {
								f.delete();
					}
				}
			}
			}} catch (Exception e1) {
			e1.printStackTrace();
				}
			// List binding and row tap handling match fetchData.
			CustomListAdapter_Group adapter = new CustomListAdapter_Group(Groups.this, groupname, sGroupImageURL, groupID,
				grouptype,admin, lLatitude, lLongitude,	Frequency,LocationName,admin);
			progress.dismiss();
			swipeRefreshLayout.setRefreshing(false);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								group_Type = lv.getItemAtPosition(position)
										.toString();
					TextView gt = (TextView) view
							.findViewById(R.id.textView2);
					group_Type = gt.getText().toString();
					group_ID = lv.getItemAtPosition(position)
							.toString();
					TextView text = (TextView) view
							.findViewById(R.id.textView1);
					group_ID = text.getText().toString();
					group_Image = lv.getItemAtPosition(position)
							.toString();
					TextView imagename = (TextView) view
							.findViewById(R.id.imagename);
					group_Image = imagename.getText().toString();
					group_Admin = lv.getItemAtPosition(position)
							.toString();
					TextView admin = (TextView) view
							.findViewById(R.id.textView3);
					group_Admin = admin.getText().toString();
					group_Status = lv
							.getItemAtPosition(position)
							.toString();
					TextView status = (TextView) view
							.findViewById(R.id.textView4);
					group_Status = status.getText()
							.toString();
					lat = lv
							.getItemAtPosition(position)
							.toString();
					TextView lLat = (TextView) view
							.findViewById(R.id.tvlat);
					lat = lLat.getText()
							.toString();
					lon = lv
							.getItemAtPosition(position)
							.toString();
					TextView lLon = (TextView) view
							.findViewById(R.id.tvlon);
					lon = lLon.getText()
							.toString();
					loc = lv
							.getItemAtPosition(position)
							.toString();
					TextView lLoc = (TextView) view
							.findViewById(R.id.loc);
					loc = lLoc.getText()
							.toString();
					fre = lv
							.getItemAtPosition(position)
							.toString();
					TextView freq = (TextView) view
							.findViewById(R.id.tvfrequency);
					fre = freq.getText()
							.toString();
					System.out.println(fre);
					// Throws NumberFormatException on empty or non-numeric frequency text.
					frequ = Float.parseFloat(fre);
					System.out.println(String.valueOf(fre + "," +frequ));
					item = lv.getItemAtPosition(position).toString();
					if (group_Type.equals("Range")) {
						Intent in = new Intent(getApplicationContext(),RangeView_map.class);
						startActivity(in);
					} else {
						Intent in = new Intent(getApplicationContext(), TabBar_1.class);
						startActivity(in);
					} } }); } }}
	/**
	 * Returns every iGroupID_PK in GroupDetails in query order; an empty table gives an empty
	 * list.
	 */
	public List<String> getGroupID() {
		values = new ArrayList<>();
		List<String> groupid = new ArrayList<>();
		// Each reader closes the database after its query; the next getReadableDatabase call opens
		// it again.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT iGroupID_PK FROM " + groupDetails,null);
		if (cursor.moveToFirst()) {
			do {
				groupid.add(cursor.getString(cursor.getColumnIndex("iGroupID_PK")));
				System.out.println("ID: " + groupid);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return groupid;
	}
	/**
	 * Reads Status from every row of the group-user mapping table, across all groups, with no
	 * filter.
	 */
	public List<String> getGroupStatus() {
		values = new ArrayList<>();
		List<String> valueStatus = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT Status FROM " + DBHelper.DATABASE_GROUP_USERMAPPING,null);
		if (cursor.moveToFirst()) {
			do {
				valueStatus.add(cursor.getString(cursor.getColumnIndex("Status")));
				System.out.println("VALUEX: " + valueStatus.toString());
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return valueStatus;
	}
	/**
	 * Sets adminnumber from the first subscriber row; the returned list is always empty because
	 * nothing is added to it.
	 */
	public List<String> getGroupAdmin() {
		List<String> valueAdmin = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cu = db.rawQuery(
				"SELECT iSubUniqueID, sUsername FROM "
						+ DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);
		if (cu.moveToFirst()) {
			adminnumber = cu.getString(cu.getColumnIndex("iSubUniqueID"));
		}
		System.out.println(adminnumber);
		cu.close();
		db.close();
		return valueAdmin;
	}
	/**
	 * Group names from GroupDetails, in the table's row order.
	 */
	public List<String> getGroupName() {
		values = new ArrayList<>();
		List<String> valueList = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT sGroupName FROM " + groupDetails,null);
		if (cursor.moveToFirst()) {
			do {
				valueList.add(cursor.getString(cursor.getColumnIndex("sGroupName")));
			} while (cursor.moveToNext());}
		cursor.close();
		db.close();
		return valueList;
	}
	/**
	 * Group types from GroupDetails; each value decides, when stored in a row view, whether a tap
	 * opens the map or the tab bar.
	 */
	public List<String> getGroupType() {
		values = new ArrayList<>();
		List<String> valuegt = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT sGroupType FROM " + groupDetails,null);
		if (cursor.moveToFirst()) {
			do {
				valuegt.add(cursor.getString(cursor.getColumnIndex("sGroupType")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return valuegt;
	}
	/**
	 * Group image file names from GroupDetails, the same names used for files in the Groups
	 * folder.
	 */
	public List<String> getGroupLogo() {
		values = new ArrayList<>();
		List<String> valuegl = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT sGroupImageURL FROM " + groupDetails, null);
		if (cursor.moveToFirst()) {
			do {
				valuegl.add(cursor.getString(cursor
						.getColumnIndex("sGroupImageURL")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return valuegl;
	}
	private void setListAdapter(ArrayAdapter<String> adapter) {
	}
	/**
	 * Called by the swipe gesture; it checks connectivity again instead of reusing the value from
	 * onCreate.
	 */
	public void onRefresh() {
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			if (Build.VERSION.SDK_INT >= 23) {
				// This check also requires SEND_SMS, five permissions in all against onCreate's
				// four, so a refresh can show the settings dialog even though the list loaded.
				if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
						checkSelfPermission(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
						checkSelfPermission(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED){
					// fetchData stops the refresh spinner in its callback on both success and
					// failure.
					fetchData();
				}else{
					final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
					builder.setMessage("Please allow permissions in App Settings for optimal utilization of application.")
							.setCancelable(false).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								// Finishes only this activity, unlike the no-connection Close,
								// which ends the whole task.
								finish();
							}});
					android.app.AlertDialog alert = builder.create();
					alert.setTitle("Allow Permissions");
					alert.show();
				}
			}else{
				fetchData();
			}
		} else {
			// The spinner is stopped before the dialog, since no fetch will run to stop it.
			swipeRefreshLayout.setRefreshing(false);
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("No Connection Detected!!");
			alert.setCancelable(false);
			alert.setButton("Close",new DialogInterface.
					OnClickListener() {@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int id) {finishAffinity();;}});
			alert.setButton2("Retry",new DialogInterface.OnClickListener() {@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int id) {isInternetPresent = cd.isConnectingToInternet();recreate();}});
			alert.show();
		}
	}
	/**
	 * Saves a bitmap under the given name in the Users folder when it equals imageUL, the
	 * subscriber image, and in the Groups folder otherwise.
	 */
	private void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {
		File direct = null;
		if (imageToSave.equals(imageUL)) {
			direct = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/TorveVan/Users");
		} else {
			direct = new File(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/TorveVan/Groups");
		}
		try {
			// mkdirs creates any missing parent folders as well, unlike the single mkdir in the
			// fetch code.
			direct.mkdirs();
			File file = new File(direct, fileName);
			// An existing file is never overwritten, so a changed image that keeps its old name
			// leaves the older file on disk.
			if (!file.exists()) {
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 40 has no effect on the output.
				imageToSave.compress(Bitmap.CompressFormat.PNG, 40, out);
				out.flush();
				out.close();
			}
		} catch (Exception e1) {
			// Write failures, such as missing storage permission, are printed and ignored, and
			// nothing tells the caller.
			e1.printStackTrace();
		}
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation; Yes ends every activity in the task, and No just closes the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to exit?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {
									finishAffinity();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
		// Returns true for Back so the default handling, which would finish this activity, is
		// skipped; other keys, such as volume, go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
