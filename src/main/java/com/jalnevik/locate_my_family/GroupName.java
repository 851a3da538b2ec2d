/*
 * Lists the members of the selected group from the static lists held in LocationView_map and opens
 * TabBar_2 for the member that is tapped. onCreate shows a progress dialog that cannot be
 * cancelled, builds CustomListAdapter_GroupName over those parallel lists, and dismisses the
 * dialog once the adapter exists. A row click copies the entries at that position into static
 * fields of LocationView_map and TabBar_2 before the next screen starts. Back returns to Groups.
 */
package com.jalnevik.locate_my_family;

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
	// URL to get XML list
	public static final String URL = "http://location.example/MOBITRACK.ASMX/GetGroupMembersLastLocation";

	public static final String URL_status = "http://location.example/MOBITRACK.ASMX/UpdateSubscriberGroupStatus";

	public DBHelper dbHelper;
	public static Boolean isInternetPresent = false;
	public static Boolean isHidden = false;
	/**
	 * pNumber is read by Inside_groupname as the fallback number when LocationView_map.pNumber is
	 * "0".
	 */
	public static String status, pNumber;

	public static ConnectionDetector cd;
	ListView lv;
	TextView GroupName;

	XMLParser parser;
	public static ArrayList<String> sUsername, locationName, lastDateConnected,
			lastTimeConnected, userStatus;
	public static ArrayList<String> iSubUniqueID;
	public static ArrayList<String> iGroupID_FK;
	String stat;
	List<String> id = new ArrayList<String>();
	List<String> Status = new ArrayList<String>();
	Button refresh, setting;
	ProgressDialog progress;
	static final String[] info = new String[] { "Name", "Where", "When" };
	GridView title;
	String statusMsg;
	String gID;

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

		try {

				// All seven lists are indexed by row position, so they must be the same length;
				// the adapter and the click handler both rely on one index naming the same member
				// in each list.
				CustomListAdapter_GroupName lvAdapter = new CustomListAdapter_GroupName(
						GroupName.this, LocationView_map.sUsername,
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
					public void onItemClick(
							AdapterView<?> parent, View view, int position,long id) {
						// These statics are set before startActivity, so the chosen member is in
						// place when TabBar_2 is created.
						TabBar_2.userSt = LocationView_map.userStatus.get(position);
						LocationView_map.userimage = LocationView_map.sSuscriberImage.get(position);
						LocationView_map.pNumber = LocationView_map.iSubUniqueID.get(position);
						LocationView_map.username = LocationView_map.sUsername.get(position);
						LocationView_map.ind = position;

						// Builds a tel: URI from the member's iSubUniqueID; for example "5551234"
						// gives "tel:5551234".
						LocationView_map.callNo = "tel:" + LocationView_map.pNumber;
						System.out.println("Position: " + LocationView_map.userimage);
						Intent in = new Intent(getApplicationContext(),TabBar_2.class);
						startActivity(in);

					}
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Back starts Groups and finishes this screen. Other keys get the default handling.
	 */
	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(getApplicationContext(),Groups.class);
			startActivity(in);
			finish();
		}
		// Returns true for back, which consumes the event so the default back handling does not
		// also run.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	/**
	 * doInBackground returns an empty string, and onPostExecute only passes it to the superclass.
	 */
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
}
