/*
 * Lists the members of a group from parallel static lists held on LocationView_map, where position
 * n in each list describes the same member. A non-cancelable progress dialog is shown while the
 * adapter is built and dismissed once it exists. Tapping a row copies that member's status, image,
 * id, name and position into statics on LocationView_map and TabBar_2, then opens TabBar_2, which
 * reads them. Back returns to Groups.
 */
package com.torvevan.locapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GroupName extends Activity {

	public static final String URL = "http://service.example/MOBITRACK.ASMX/GetGroupMembersLastLocation";
	public static final String URL_status = "http://service.example/MOBITRACK.ASMX/UpdateSubscriberGroupStatus";
	GridView title;
	TextView GroupName;
	public static Boolean isHidden = false;
	public static Boolean isInternetPresent = false;
	public static ConnectionDetector cd;
	static final String[] info = new String[] { "Name", "Where", "When" };
	ListView lv;
	List<String> Status = new ArrayList<String>();
	List<String> id = new ArrayList<String>();
	public static String status, pNumber;
	String gID;
	String stat;
	Button setting, refresh;
	String statusMsg;
	XMLParser parser;
	public static ArrayList<String> iSubUniqueID, sUsername, lastDateConnected,
			lastTimeConnected, userStatus, locationName, iGroupID_FK;
	public DBHelper dbHelper;
	ProgressDialog progress;

	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
		dbHelper = new DBHelper(getApplicationContext());
		progress = new ProgressDialog(this);
		progress.setMessage("please wait...");
		progress.show();
		progress.setCancelable(false);
		
		lv = (ListView) findViewById(R.id.listView1);

		// Any exception from building the adapter or wiring the list is only printed, and the
		// screen keeps whatever state it had reached.
		try {
			CustomListAdapter_GroupName lvAdapter = new CustomListAdapter_GroupName(
					this, LocationView_map.sUsername,
					LocationView_map.locationName,
					LocationView_map.lastDateConnected,
					LocationView_map.lastTimeConnected,
					LocationView_map.userStatus,
					LocationView_map.iSubUniqueID,
					LocationView_map.sSuscriberImage);	
			progress.dismiss();
			lv.setAdapter(lvAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The same position indexes every list, so each of them must be at least as
					// long as the list the adapter shows.
					TabBar_2.userSt = LocationView_map.userStatus.get(position);
					LocationView_map.userimage	=	LocationView_map.sSuscriberImage.get(position);
					LocationView_map.pNumber = LocationView_map.iSubUniqueID
							.get(position);
					LocationView_map.username = LocationView_map.sUsername
							.get(position);
					LocationView_map.ind = position;
					// Builds a dial URI from the member id, e.g. id 12345 gives tel:12345.
					LocationView_map.callNo = "tel:" + LocationView_map.pNumber;
					System.out.println("Position: "+LocationView_map.userimage);
					Intent in = new Intent(getApplicationContext(),
							TabBar_2.class);
					startActivity(in);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	class FetchDATAwebService extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
		}

	}

	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens Groups explicitly and finishes this activity, so GroupName doesn't stay in
		// the back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(getApplicationContext(), Groups.class);
			startActivity(in);
			finish();
		}
		// Returning true for back consumes the key so the default back handling doesn't run as
		// well; other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
