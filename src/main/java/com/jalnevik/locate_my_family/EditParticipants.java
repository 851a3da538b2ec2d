/*
 * Shows and edits the member list of the group whose id is in Groups.group_ID, talking to a remote
 * service by form POSTs that answer in XML. On create, GetParticipants fetches the members in the
 * background, keeps blocked ones (status 3) apart in blockedNo and puts the rest, phone to name,
 * in the static myMap, which feeds the parallel lists nameL and noL behind the list view. The add
 * button opens EditParticipants_contactlist, and onRestart rebuilds the lists from myMap when the
 * user comes back. Continue runs UpdateParticipants, which posts the numbers in noL; on a "Saved"
 * reply it opens the SMS app to invite the numbers in alNumber that are not blocked, and every
 * outcome ends at ManageActivity.
 */
package com.jalnevik.locate_my_family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EditParticipants extends Activity {

	public static final String URL_getparticipants = "http://location.example/MOBITRACK.ASMX/GetGroupParticipants";
	public static final String URL_updateParticipants = "http://location.example/MOBITRACK.ASMX/UpdateGroupParticipants";
	public static final String URL = "http://location.example/MOBITRACK.ASMX/InsertGroupWithAllUsers";
	public static Boolean isInternetPresent = false;
	ListView listView;
	ArrayAdapter<String> adapter;
	Button conti, addP;
	public static ConnectionDetector cd;
	public DBHelper dbHelper;
	XMLParser parser;
	public static ArrayList<String> numberToSend;
	/**
	 * myMap maps a member's phone, the server's iSubUniqueID, to the name shown; it is public and
	 * static so other classes can reach it, and each onCreate replaces it with an empty map so a
	 * new instance refetches instead of reusing an old list.
	 */
	public static HashMap<String, String> myMap, noMap;
	public static String key, name;
	StringBuilder stringBuilder;
	public static String removedno;
	/**
	 * alNumber holds numbers to invite by SMS; this class only dedupes and reads it. blockedNo
	 * holds the iSubUniqueID of each status 3 row, is recreated on each fetch and is cleared once
	 * the invite list is built.
	 */
	public static ArrayList<String> alNumber, blockedNo;
	ArrayList<String> al;
	public static ArrayList<String> numberL;
	/**
	 * nameL and noL are parallel: index i of each gives the name and phone of the same myMap
	 * entry, in HashMap iteration order, which is not defined.
	 */
	public static ArrayList<String> noL;
	public static ArrayList<String> nameL;
	Boolean noLfilled = false;
	String savedornot;
	String timeStamp;
	Context context;
	ProgressDialog progress;
	private static final int MY_REQUEST_CODE = 101;

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("Resumed");

	}

	/**
	 * When the user returns, for example from the contact list, and myMap is not empty and
	 * EditParticipants_contactlist.no is not empty, nameL and noL are rebuilt from myMap and a new
	 * adapter is set. The progress dialog is dismissed on every path.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void onRestart() {
		super.onRestart();

		progress = new ProgressDialog(this);
		progress.setMessage("please wait...");
		progress.show();
		progress.setCancelable(false);
		System.out.println("mymap:" + myMap.size());
		if (myMap.size() == 0) {
		}
		if (myMap.size() != 0) {
			if (!EditParticipants_contactlist.no.equals("")) {
				nameL = new ArrayList<String>();
				numberL = new ArrayList<String>();
				noL = new ArrayList<String>();

				// Throws NullPointerException if no is not a key of myMap; the name read here is
				// overwritten by the loop below.
				name = myMap.get(EditParticipants_contactlist.no).toString();
				Set<String> setOfKeys = myMap.keySet();

				Iterator<String> iterator = setOfKeys.iterator();
				while (iterator.hasNext()) {
					key = iterator.next();
					name = myMap.get(key);

					System.out.println("Key: " + key + ", Value: " + name);

					nameL.add(name);
					noL.add(key);
					noLfilled = true;

				}
				System.out.println("OOOOO: " + name);
				context = this;
				CustomListAdapter_EditParticipants adapter_contt = new CustomListAdapter_EditParticipants(this,
						nameL, noL);
				listView = (ListView) findViewById(R.id.listView1);
				progress.dismiss();
				listView.setAdapter(adapter_contt);
			}
			progress.dismiss();
		}
		progress.dismiss();

	}

	/**
	 * Starts with fresh maps and runs GetParticipants at once behind a non-cancelable progress
	 * dialog, which that task's onPostExecute dismisses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_participants);
		progress = new ProgressDialog(this);
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		dbHelper = new DBHelper(getApplicationContext());
		myMap = new HashMap<String, String>();
		noMap = new HashMap<String, String>();
		alNumber = new ArrayList<String>();
		addP = (Button) findViewById(R.id.button1);
		addP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(),
						EditParticipants_contactlist.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(in);
			}
		});

		conti = (Button) findViewById(R.id.conti);
		conti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is tested again on each click, since it may have changed after
				// onCreate.
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {

					progress.setMessage("please wait...");
					progress.show();
					progress.setCancelable(false);

					UpdateParticipants up = new UpdateParticipants();
					up.execute();
				} else {
					progress.dismiss();
					Toast.makeText(getApplicationContext(),
							"Check Connection!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		progress.setMessage("please wait...");
		progress.show();
		progress.setCancelable(false);
		GetParticipants gp = new GetParticipants();
		gp.execute();

	}

	/**
	 * Posts GroupID to URL_getparticipants and reads each Table row. It returns "" on success, or
	 * null if anything in the parse throws, which onPostExecute treats as no connection.
	 */
	class GetParticipants extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg) {
			String response;
			ArrayList<String[]> arraystr = new ArrayList<String[]>();
			String[] group_id = new String[2];
			group_id[0] = "GroupID";
			group_id[1] = Groups.group_ID;
			arraystr.add(group_id);
			response = HttpPostRequest.doPost(URL_getparticipants, arraystr,
					new DefaultHttpClient());
			Document doc = HttpPostRequest.getDomElement(response);
			try {
				parser = new XMLParser();
				al = new ArrayList<String>();
				blockedNo = new ArrayList<String>();
				NodeList nl = doc.getElementsByTagName("Table");

				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);

					user_name = parser.getValue(e, "SubscriberName");
					user_Phone = parser.getValue(e, "iSubUniqueID");
					user_Status = parser.getValue(e, "iSubscriberStatus");

					System.out.println(user_Phone + ", " + user_name + ","
							+ user_Status);

					// status 3 marks a blocked participant
					if (user_Status.equals("3")) {
						blockedNo.add(user_Phone);
					} else {
						myMap.put(user_Phone, user_name);
						al.add(user_name);
						// Remembers the last non-blocked phone seen, read back in onPostExecute.
						user_Phone1 = user_Phone;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return "";
		}

		/**
		 * Shared between doInBackground and onPostExecute; user_Phone1 stays null when no rows
		 * came or every row was blocked.
		 */
		String user_name, user_Phone, user_Status, user_Phone1;

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// no list came: back, so that Continue cannot send an empty one
			if (result == null) {
				progress.dismiss();
				Intent in = new Intent(getApplicationContext(),
						ManageActivity.class);
				startActivity(in);
				Toast.makeText(getApplicationContext(), "No Connection",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// A phone that appears in several rows overwrites its name in myMap, so each phone
			// appears only once in noL.
			nameL = new ArrayList<String>();
			numberL = new ArrayList<String>();
			noL = new ArrayList<String>();
			if (user_Phone1 != null) {
				System.out.println(myMap.get(user_Phone1).toString());
				name = myMap.get(user_Phone1).toString();
			}
			Set<String> setOfKeys = myMap.keySet();

			Iterator<String> iterator = setOfKeys.iterator();
			while (iterator.hasNext()) {
				key = iterator.next();
				name = myMap.get(key);

				System.out.println("Key: " + key + ", Value: " + name);
				System.out.println(key + ", " + Groups.adminnumber);

				nameL.add(name);
				noL.add(key);
				noLfilled = true;

			}
			CustomListAdapter_EditParticipants adapter_contt = new CustomListAdapter_EditParticipants(
					EditParticipants.this, nameL, noL);
			listView = (ListView) findViewById(R.id.listView1);
			progress.dismiss();
			listView.setAdapter(adapter_contt);

		}
	}

	/**
	 * Opens the SMS app addressed to the joined numbers, with an invite body naming
	 * Groups.username. It is started for a result so that onActivityResult can move on to
	 * ManageActivity. If no app handles smsto, startActivityForResult throws
	 * ActivityNotFoundException, which is caught and logged.
	 */
	private void inviteUserThroughSmsApp(String numberWithSeperater) {

		// checking for the samsung devices
		if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
		}

		try {
			Uri uri = Uri.parse("smsto:" + numberWithSeperater);

			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);

			sendIntent.putExtra("sms_body", Groups.username
					+ " "
					+ "has invited you to Locate My Family. Please click on the Google Play link https://play.google.com/store/apps/details?id=com.jalnevik.locate_my_family "
					+ "to download the Locate My Family App.");
			startActivityForResult(sendIntent, MY_REQUEST_CODE);

		} catch (Exception e) {
			// if SMS failed mean device does't have sms feature

			Log.d("SMS faild", "please try again later!");
			e.printStackTrace();
		}
	}

	/**
	 * Sends the current member list to URL_updateParticipants and keeps the server's sMessage in
	 * savedornot for onPostExecute to act on.
	 */
	class UpdateParticipants extends AsyncTask<String, Void, String> {
		String response;

		@Override
		protected String doInBackground(String... arg) {

			ArrayList<String[]> arraystr = new ArrayList<String[]>();
			stringBuilder = new StringBuilder();

			numberToSend = new ArrayList<String>();
			for (int k = 0; k < noL.size(); k++) {
				String number = noL.get(k);
				// keep only the last 10 digits of each number
				number = number.substring(Math.max(0, number.length() - 10))
						.trim();

				// E.g. "+15550001234" (12 characters) becomes "5550001234". Each number is
				// followed by a comma, and the trailing one is cut below, giving "a,b,c".
				stringBuilder.append(number + ",");

				System.out.println("" + stringBuilder);
			}
			// no members left: send an empty list
			if (stringBuilder.length() > 0)
				stringBuilder.setLength(stringBuilder.length() - 1);
			// The admin number is stripped to digits and then to its last 10, the same form used
			// for the members, and is stored back into the static Groups.adminnumber.
			Groups.adminnumber = Groups.adminnumber.replaceAll("\\D", "");
			Groups.adminnumber = Groups.adminnumber.substring(Math.max(0,
					Groups.adminnumber.length() - 10));
			Integer.parseInt(Groups.group_ID);

			String[] group_id = new String[2];
			group_id[0] = "GroupID";
			group_id[1] = Groups.group_ID;
			arraystr.add(group_id);
			System.out.println(Groups.group_ID);

			String[] uParticipants = new String[2];
			uParticipants[0] = "sSubUniqueIDWithCommaseparated";
			uParticipants[1] = stringBuilder.toString();
			arraystr.add(uParticipants);

			response = HttpPostRequest.doPost(URL_updateParticipants, arraystr,
					new DefaultHttpClient());
			Document doc = HttpPostRequest.getDomElement(response);
			try {
				parser = new XMLParser();
				al = new ArrayList<String>();
				NodeList nl = doc.getElementsByTagName("Table");

				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					// With several rows, only the last sMessage is kept.
					savedornot = parser.getValue(e, "sMessage").toString();
					System.out.println(savedornot);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			progress.dismiss();
			if (response != "") {

				// Only the exact reply "Saved" leads to invites; any other message, or null when
				// the parse failed, goes back to ManageActivity with an error toast.
				if ("Saved".equals(savedornot)) {
					// Passing the numbers through a HashSet drops duplicates but loses their
					// order.
					Set<String> hs = new HashSet<String>();
					hs.addAll(alNumber);
					alNumber.clear();
					alNumber.addAll(hs);
					StringBuilder numberForInvite = new StringBuilder();
					String separator = "; ";
					// On devices whose maker is samsung, recipients are joined with ", ",
					// elsewhere with "; ".
					if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
						separator = ", ";
					}
					for (int j = 0; j < alNumber.size(); j++) {
						System.out.println(alNumber.get(j));
						// blocked numbers come from the server as their last 10 digits
						String digits = alNumber.get(j).replaceAll("\\D", "");
						// E.g. "+1 555-000-1234" gives the digits "15550001234" and the last 10
						// "5550001234", which is skipped if the server reported it as blocked.
						if (!blockedNo.contains(digits.substring(Math.max(0, digits.length() - 10)))) {
							numberForInvite.append(alNumber.get(j)
									+ separator);

						}
					}
					// Once cleared, a second Continue without a new fetch filters out nothing.
					blockedNo.clear();
					// With nothing to invite, the user goes straight to ManageActivity.
					if (numberForInvite.length() == 0) {
						Intent in = new Intent(getApplicationContext(),
								ManageActivity.class);
						startActivity(in);
					} else {
						numberForInvite.setLength(numberForInvite.length() - 1);
						inviteUserThroughSmsApp(numberForInvite.toString());
					}
				} else {

					Intent in = new Intent(getApplicationContext(),
							ManageActivity.class);
					startActivity(in);
					Toast.makeText(getApplicationContext(),
							"Something went wrong!", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Intent in = new Intent(getApplicationContext(),
						ManageActivity.class);
				startActivity(in);
				Toast.makeText(getApplicationContext(), "No Connection",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Whatever the SMS app returns, the user is sent to ManageActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// check if the request code is the one passed to startActivityForResult
		if (requestCode == MY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Intent in = new Intent(getApplicationContext(),
						ManageActivity.class);
				startActivity(in);
			} else {
				Intent in = new Intent(getApplicationContext(),
						ManageActivity.class);
				startActivity(in);
			}
		}
	}

	/**
	 * Back opens ManageActivity and finishes this screen; both group types take the same path.
	 * Returning true consumes the key, so the default back handling does not also run.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Groups.group_Type.equals("Location")) {
				Intent in = new Intent(getApplicationContext(),
						ManageActivity.class);
				startActivity(in);

			} else {
				Intent in = new Intent(getApplicationContext(),
						ManageActivity.class);
				startActivity(in);
			}
			finish();
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
