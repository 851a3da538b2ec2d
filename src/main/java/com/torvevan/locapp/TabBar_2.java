/*
 * Shows one member of a group as map and data tabs, with a custom action bar for the member's name
 * and picture and a right-side drawer listing the group's members. onCreate reads the current
 * selection from LocationView_map's static fields: username, userimage, sUsername and the lists
 * aligned with it. It also reads the static admin fields in Groups. Picking another member in the
 * drawer overwrites those statics and starts a fresh TabBar_2, which then shows that member. As on
 * the group screen, tabs are built only when a connection is found; otherwise a dialog offers
 * Close or Retry. An exception during setup sends the user to Groups.
 */
package com.torvevan.locapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class TabBar_2 extends TabActivity implements TabHost.OnTabChangeListener {
	TabHost tabHost;
	String path;
	ImageView iv;
	public static ArrayList<String> locationName;
	public static ArrayList<String> userStatus;

	public static final String URL_status = "http://tracking.example/MOBITRACK.ASMX/UpdateSubscriberGroupStatus";
	public static ArrayList<String> iGroupID_FK;
	public static ArrayList<String> iSubUniqueID;
	public static ArrayList<String> sUsername;
	public static ArrayList<String> lastTimeConnected;
	public static ArrayList<String> lastDateConnected;
	public static String pNumber;
	public static String userSt;
	private ListView lv;
	Button drawer;
	TextView users;
	XMLParser parser;
	Button btnMsg, btnCall;
	public static Boolean isInternetPresent = false;
	public static ConnectionDetector cd;
	/**
	 * Records whether the drawer button last opened the drawer; being static, the value outlives
	 * this instance.
	 */
	public static Boolean isDrawerOpen = false;
	public static TextView tvDetails;
	public static LinearLayout ll_locView, ll_mc;
	NavigationDrawerFragment drawerFragment;
	
	@Override	
	protected void onStart() {
		super.onStart();
		System.out.println("start");
		if(recreated){
			
		}
		
	}

	/**
	 * Set on this instance only after super.recreate() has asked the system to rebuild the
	 * activity; onStart and onCreate test it.
	 */
	Boolean recreated=	false;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void recreate() {
        super.recreate();
        System.out.println("recreated");
        recreated=true;
    }
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("restart");
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "name" extra is the list label attached when a member is picked in the drawer list
		// below.
		if(recreated){
			String data = getIntent().getExtras().getString("name");
			 System.out.println(data);
		}
		setContentView(R.layout.activity_tab_bar_2);
		// The location panel and the details text both start invisible.
		ll_locView = (LinearLayout) findViewById(R.id.ll_locView);
		ll_locView.setVisibility(View.INVISIBLE);

		tvDetails = (TextView) findViewById(R.id.tvDetails);
		tvDetails.setVisibility(View.INVISIBLE);

		cd = new ConnectionDetector(getApplicationContext());

		// Check for Internet connection
		isInternetPresent = cd.isConnectingToInternet();

		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_view);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		// customactionbar

		View mCustomView = mInflater.inflate(R.layout.actionbar_view, null);
		// The whole setup is guarded: an exception anywhere in it, for instance a null
		// Groups.group_Admin, stops it and opens Groups.
		try {
			users = (TextView) mCustomView.findViewById(R.id.tvuser);
			 users.setText(LocationView_map.username);

			// The drawer list shows LocationView_map.sUsername directly, so click position i also
			// indexes userStatus, iSubUniqueID and sSuscriberImage. Those lists must keep the same
			// length and order as sUsername.
			lv = (ListView) findViewById(R.id.listView);
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					R.layout.spinner_text, LocationView_map.sUsername);
			lv.setAdapter(arrayAdapter);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int i, long l) {
					System.out.println(LocationView_map.username);
					System.out
							.println(adapterView.getItemAtPosition(i)
									.toString());
					// A row labelled "My Groups" opens the group list, and a row equal to the
					// member already shown does nothing.
					if (adapterView.getItemAtPosition(i).toString()
							.equals("My Groups")) {
						Intent in = new Intent(getApplicationContext(),
								Groups.class);

						startActivity(in);
					}

					else if (LocationView_map.username.equals(adapterView
							.getItemAtPosition(i).toString())) {
					} else {
						// Choosing another member copies its status, id, index, name and image
						// into the shared statics. With pNumber "12345", for example, callNo
						// becomes "tel:12345".
						userSt = LocationView_map.userStatus.get(i);
						LocationView_map.pNumber = LocationView_map.iSubUniqueID
								.get(i);
						System.out.println(LocationView_map.pNumber);
						    LocationView_map.ind = i;
						  LocationView_map.username = LocationView_map.sUsername.get(i);
						  System.out.println(LocationView_map.username);
		                LocationView_map.userimage = LocationView_map.sSuscriberImage
								.get(i);
						LocationView_map.callNo = "tel:"
								+ LocationView_map.pNumber;

						// A new TabBar_2 is started on top instead of updating this one, so
						// onCreate runs again with the new selection while this instance stays in
						// the back stack.
						Intent in = new Intent(getApplicationContext(),
								TabBar_2.class);
						in.putExtra("name", adapterView.getItemAtPosition(i).toString());
						startActivity(in); 

					}
				}
			});

			// Navigation drawer of my groups
			drawerFragment = (NavigationDrawerFragment) getFragmentManager()
					.findFragmentById(R.id.fragment_navigation_drawer);
			// Hands the fragment its own container id and the drawer layout it controls.
			drawerFragment.setUp(R.id.fragment_navigation_drawer,
					(DrawerLayout) findViewById(R.id.drawer_layout));

		
			Button mg = (Button) findViewById(R.id.btnMyGroup);
			mg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(getApplicationContext(),
							Groups.class);

					startActivity(in);

				}
			});
			Button manageGroupButton = (Button) findViewById(R.id.manageGroup);
			// Both branches attach the same listener, so either role opens ManageActivity.
			if(Groups.group_Admin.equals("Group Admin")){
				manageGroupButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							Intent in = new Intent(getApplicationContext(),
									ManageActivity.class);
							startActivity(in);
							
						}
					});
			}else{
				manageGroupButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(getApplicationContext(),
								ManageActivity.class);
						startActivity(in);
					}
				});
			}
			iv = (ImageView) mCustomView.findViewById(R.id.imageView1);

			// An empty userimage shows the bundled ceo drawable. Otherwise the file under
			// TorveVan/Users is used, falling back to ceo if that file is missing. A null userimage
			// throws and is handled by the catch below.
			if (LocationView_map.userimage.toString().equals("")) {
				Bitmap myBitmap = BitmapFactory.decodeResource(
						getApplicationContext().getResources(),
						R.drawable.ceo);

				iv.setImageBitmap(myBitmap);

			}

			else {
				path =Environment.getExternalStorageDirectory()+ "/TorveVan/Users/"
						+ LocationView_map.userimage;
				File imgFile = new File(path);

				if (imgFile.exists()) {

					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
							.getAbsolutePath());
					iv.setImageBitmap(myBitmap);

				} else {
					@SuppressWarnings("static-access")
					Bitmap myBitmap = BitmapFactory.decodeResource(
							getApplicationContext().getResources(),
							R.drawable.ceo);

					iv.setImageBitmap(myBitmap);
				}

			}
			// Tapping the picture opens Manage_userAccount only when the shown member's number
			// equals Groups.adminnumber; for anyone else the tap does nothing.
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (LocationView_map.pNumber
							.equals(Groups.adminnumber)) {
						Intent in = new Intent(getApplicationContext(),
								Manage_userAccount.class);
						startActivity(in);
						
					}

				}
			});
			
			drawer = (Button) mCustomView.findViewById(R.id.btnDraw);
			drawer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// isDrawerOpen is static; NavigationDrawerFragment keeps it in step with the
					// drawer however it is opened or closed.
					if(!isDrawerOpen){
						DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
						// Gravity.RIGHT targets the drawer anchored to the right edge of
						// drawer_layout.
						mDrawerLayout.openDrawer(Gravity.RIGHT);
						isDrawerOpen=true;
					}else{
						DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
						isDrawerOpen=false;
					}
					

				}
			});

			// Creating adapter for spinner
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					R.layout.spinner_item, LocationView_map.sUsername);

			dataAdapter
					.setDropDownViewResource(R.layout.spinner_text);

			ImageButton refresh = (ImageButton) mCustomView
					.findViewById(R.id.refresh1);
			// Refresh finishes and relaunches this activity with the same intent, so the "name"
			// extra and the current statics are read again.
			refresh.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = getIntent();
					finish();
					startActivity(intent);
				}
			});

			// Replaces the resource-based bar with the inflated view whose widgets received text
			// and listeners above.
			actionBar.setCustomView(mCustomView);
			actionBar.setDisplayShowCustomEnabled(true);

			// Tabs are added only when online; tab 0 runs Inside_groupname_Map and tab 1
			// Inside_groupname, opening on the map.
			if (isInternetPresent) {

				tabHost = getTabHost();
				tabHost.setOnTabChangedListener(this);
				Intent intent = new Intent().setClass(this,
						Inside_groupname_Map.class);
				TabHost.TabSpec spec = tabHost.newTabSpec("First")
						.setIndicator("Map View").setContent(intent);
				tabHost.addTab(spec);

				intent = new Intent().setClass(this, Inside_groupname.class);
				spec = tabHost.newTabSpec("Second").setIndicator("Data View")
						.setContent(intent);
				tabHost.addTab(spec);

				tabHost.getTabWidget().setCurrentTab(0);
			} else {
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setTitle("No Connection Detected!!");
				alert.setCancelable(false);
				alert.setButton("Close", new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Ends this activity and those below it in the task with the same
						// affinity.
						finishAffinity();

					}
				});
				alert.setButton2("Retry", new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// recreate() reruns onCreate, which checks connectivity again; if still
						// offline, the dialog returns.
						isInternetPresent = cd.isConnectingToInternet();
						recreate();
					}
				});
				alert.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Intent in = new Intent(getApplicationContext(), Groups.class);
			startActivity(in);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
		}
		// Logs the selected index, e.g. 0 for Map View.
		Log.i("tabs", "CurrentTab: " + tabHost.getCurrentTab());
	}

}
