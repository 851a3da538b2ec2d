/*
 * Shows the location history of one group member in a list. onCreate stores the member's number in
 * the static no, shows a progress dialog that cannot be cancelled, and runs GetMemberDetails. Its
 * onPostExecute builds the list from Inside_groupname_Map's static date, time and place lists and
 * then dismisses the dialog. onResume hides TabBar_2's details text while this screen is showing.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Inside_groupname extends Activity {

	public static final String URL = "http://location.example/MOBITRACK.ASMX/GetMemberLocationdetails";
	TextView username;
	XMLParser parser;
	ArrayList<String> dtLastConnectedDate, dtLastConnectedTime, LocationName;
	Button refresh;
	ProgressDialog progress;
	/**
	 * Static, so other classes can read the number of the member being shown; it is set in
	 * onCreate.
	 */
	public static String no = null;
	GridView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inside_groupname);
		progress = new ProgressDialog(this);
		progress.setMessage("please wait...");
		progress.show();
		progress.setCancelable(false);

		title = (GridView) findViewById(R.id.gv1);

		System.out.println("" + LocationView_map.pNumber);
		no = LocationView_map.pNumber;
		// When LocationView_map.pNumber is the string "0", the number in GroupName.pNumber is used
		// instead.
		if (no.equals("0")) {
			no = GroupName.pNumber;
		}

		GetMemberDetails gmd = new GetMemberDetails();
		gmd.execute();
	}

	class GetMemberDetails extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			CustomListAdapter_Inside_groupname adapter = new CustomListAdapter_Inside_groupname(
					Inside_groupname.this, Inside_groupname_Map.dtLastConnectedDate,
					Inside_groupname_Map.dtLastConnectedTime,
					Inside_groupname_Map.LocationName);
			ListView listView = (ListView) findViewById(R.id.listView1);
			progress.dismiss();
			listView.setAdapter(adapter);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TabBar_2.tvDetails.setVisibility(View.GONE);
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts TabBar_1 and finishes this screen. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent u = new Intent(getApplicationContext(), TabBar_1.class);
			startActivity(u);
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
