/*
 * Shows a member's list of past locations with their dates and times. onCreate picks the member
 * number, shows a non-cancelable progress dialog and runs GetMemberDetails, whose background step
 * returns at once. Its onPostExecute builds the list from static lists on Inside_groupname_Map and
 * dismisses the dialog. Back goes to TabBar_1.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Inside_groupname extends Activity {

	public static final String URL = "http://service.example/MOBITRACK.ASMX/GetMemberLocationdetails";

	TextView username;
	XMLParser parser;
	public static String no = null;
	GridView title;
	ArrayList<String> LocationName, dtLastConnectedDate, dtLastConnectedTime;
	Button refresh;
	ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inside_groupname);
		progress = new ProgressDialog(this);
		progress.setMessage("please wait...");
		progress.show();
		progress.setCancelable(false);
		title = (GridView) findViewById(R.id.gv1);
		System.out.println(""+LocationView_map.pNumber);
		no = LocationView_map.pNumber;
		// LocationView_map.pNumber must not be null here; when it is "0", the number last set on
		// GroupName is used instead.
		if (no.equals("0")) {
			no = GroupName.pNumber;
		}

		GetMemberDetails gmd = new GetMemberDetails();
		gmd.execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs each time the screen comes back, so the details view on TabBar_2 is hidden
		// every time this one is shown.
		TabBar_2.tvDetails.setVisibility(View.GONE);
	}

	class GetMemberDetails extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			return "";
		}

		/**
		 * Runs on the main thread after doInBackground, so the views and dialog can be touched
		 * here; the three lists come from Inside_groupname_Map and must be set beforehand.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CustomListAdapter_Inside_groupname adapter = new CustomListAdapter_Inside_groupname(
					Inside_groupname.this,
					Inside_groupname_Map.dtLastConnectedDate,
					Inside_groupname_Map.dtLastConnectedTime,
					Inside_groupname_Map.LocationName);
			ListView listView = (ListView) findViewById(R.id.listView1);
			progress.dismiss();
			listView.setAdapter(adapter);
		}

	}

	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens TabBar_1 explicitly and finishes this activity instead of returning to
		// whatever screen was below it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent u = new Intent(getApplicationContext(), TabBar_1.class);
			startActivity(u);
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
