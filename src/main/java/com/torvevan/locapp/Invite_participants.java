/*
 * Collects the members of a new group, sends their numbers to a web service, and on a "Saved"
 * reply stores each member locally, sets a repeating service alarm and opens the SMS app with an
 * invitation. onCreate resets the shared static maps and wires two buttons: one opens
 * Add_participants, and onRestart rebuilds the name and number lists from myMap and shows the
 * names. The continue button checks connectivity and myMap before running SendGroupUsers, whose
 * background step leaves its reply in savedornot for onPostExecute. The back key offers to abolish
 * the group through DeleteGroup.
 */
package com.torvevan.locapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Invite_participants extends Activity {

	ArrayAdapter<String> adapter;
	StringBuilder stringBuilder;
	ListView listView;
	Button addP, conti;
	public static ArrayList<String> numberL;
	/**
	 * Keys go into noL, which is sent to the server and used as SMS recipients; values go into
	 * nameL, which is shown in the list.
	 */
	public static HashMap<String, String> myMap;
	public static HashMap<String, String> noMap;
	public static ArrayList<String> alNumber, noL, numberToSend, nameL;
	public static String name, key;
	XMLParser parser;
	public static Boolean isInternetPresent = false;
	public static ConnectionDetector cd;
	ProgressDialog progress;
	private static final int MY_REQUEST_CODE = 101;
	Context context;
	/**
	 * Set to true once onRestart has listed at least one entry; the continue handler uses it to
	 * pick which alert to show when myMap is empty.
	 */
	Boolean noLfilled = false;
	/**
	 * response and savedornot are written in doInBackground and read in onPostExecute; timeStamp
	 * is taken at the continue click and used as both created and updated date.
	 */
	String response, savedornot, timeStamp;
	public static final String URL = "http://location.example/MOBITRACK.ASMX/InsertGroupWithAllUsers",
			REMOVE = "http://location.example/MOBITRACK.ASMX/RemoveGroup";
	public DBHelper dbHelper;

	@Override
	protected void onRestart() {
		super.onRestart();
		progress = new ProgressDialog(Invite_participants.this);
		System.out.println("mymap:" + myMap.size());
		if (myMap.size() == 0)
			;
		if (!(myMap.size() == 0)) {
			nameL = new ArrayList<String>();
			numberL = new ArrayList<String>();
			noL = new ArrayList<String>();
			// The loop below overwrites name, so afterwards it holds the value of the last key
			// iterated.
			name = myMap.get(Add_participants.no).toString();
			Set<String> setOfKeys = myMap.keySet();
			// HashMap iteration order is unspecified, so the list order need not match the order
			// of adding; nameL and noL stay index-aligned because each pass adds to both.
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
			// context is assigned only here, and onPostExecute builds the alarm intent from it.
			context = Invite_participants.this;
			// The list shows names only; numbers stay in noL.
			CustomListAdapter_InviteParticipants adapter = new CustomListAdapter_InviteParticipants(
					Invite_participants.this, nameL);
			listView = (ListView) findViewById(R.id.listView1);
			listView.setAdapter(adapter);
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_participants);
		progress = new ProgressDialog(Invite_participants.this);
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
						Add_participants.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(in);
			}
		});
		conti = (Button) findViewById(R.id.conti);
		conti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress.setMessage("please wait...");
				progress.show();
				progress.setCancelable(false);
				dbHelper.Open();
				// Formatted as day/month/year_hour:minute:second, the same string used for both
				// dates of every mapping row inserted later.
				timeStamp = new SimpleDateFormat("dd/MM/yyyy_HH:mm:ss")
						.format(Calendar.getInstance().getTime());
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					// With myMap empty, noLfilled separates "never listed anyone" from "listed
					// members earlier"; in the second case noL is cleared so SendGroupUsers cannot
					// read the old numbers.
					if (myMap.isEmpty()) {
						progress.dismiss();
						if (!noLfilled) {
							final AlertDialog alert = new AlertDialog.Builder(
									Invite_participants.this).create();
							alert.setTitle("No Members Added!!");
							alert.setMessage("To create group you must add members in it.");
							alert.setCancelable(false);
							alert.setButton("Dismiss",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											alert.dismiss();
										}
									});
							alert.show();
						} else {
							noL.clear();
							final AlertDialog alert = new AlertDialog.Builder(
									Invite_participants.this).create();
							alert.setTitle("No Participants Added!!");
							alert.setCancelable(false);
							alert.setButton("Dismiss",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											alert.dismiss();
										}
									});
							alert.show();
						}
					} else {
						// Connectivity is checked a second time just before starting the
						// background send.
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							// Send the group's users to the server
							SendGroupUsers sgu = new SendGroupUsers();
							sgu.execute();
						} else {
							progress.dismiss();
							final AlertDialog alert = new AlertDialog.Builder(
									Invite_participants.this).create();
							alert.setTitle("No Connection Available!!");
							alert.setMessage("Check your connection and try again.");
							alert.setCancelable(false);
							alert.setButton("Retry",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											alert.dismiss();
										}
									});
							alert.show();
						}
					}
				} else {
					progress.dismiss();
					Toast.makeText(getApplicationContext(),
							"No Connection Detected!!", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	class SendGroupUsers extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			ArrayList<String[]> arraystr = new ArrayList<String[]>();
			stringBuilder = new StringBuilder();
			numberToSend = new ArrayList<String>();
			// Each number keeps only its last 10 characters and gets a trailing comma, e.g.
			// "+00123456789" becomes "0123456789,".
			for (int k = 0; k < noL.size(); k++) {
				String number = noL.get(k);
				number = number.substring(
						Math.max(0, number.length() - 10)).trim();
				stringBuilder.append(number + ",");
				System.out.println("" + stringBuilder);
			}
			try {
				// Drops the final comma; with noL empty the length would be -1, the call throws,
				// and the catch leaves arraystr with no parameters at all.
				stringBuilder.setLength(stringBuilder.length() - 1);
				String[] group_ID = { "GroupID", CreateGroup.group_ID + "" };
				arraystr.add(group_ID);
				// The shortened admin number is written back into Groups.adminnumber, so the local
				// insert in onPostExecute also uses the last-10-character form.
				Groups.adminnumber = Groups.adminnumber.substring(
						Math.max(0, Groups.adminnumber.length() - 10));
				System.out.println(Groups.adminnumber + ", "
						+ stringBuilder.toString());
				// The value is the admin number, then ", ", then the comma-joined members, e.g.
				// "A, m1,m2".
				String[] group_IDnumber = {
						"sSubUniqueIDWithCommaseparated",
						Groups.adminnumber + ", "
								+ stringBuilder.toString() };
				arraystr.add(group_IDnumber);
			} catch (Exception e1) {
				e1.printStackTrace();
				System.out.println("Problem is: " + e1);
			}
			response = HttpPostRequest.doPost(URL, arraystr,
					new DefaultHttpClient());
			// Any exception while reading the reply, including a null doc, is caught and leaves
			// savedornot as it was.
			Document doc = HttpPostRequest.getDomElement(response);
			try {
				parser = new XMLParser();
				NodeList nl = doc.getElementsByTagName("Table");
				// When several Table elements arrive, savedornot keeps the sMessage of the last
				// one.
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					savedornot = parser.getValue(e, "sMessage").toString();
					System.out.println("STATUS1: " + savedornot);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The return value is not used; onPostExecute reads the response and savedornot fields
			// instead.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if (response == "") {
				progress.dismiss();
				final AlertDialog alert = new AlertDialog.Builder(
						Invite_participants.this).create();
				alert.setTitle("No Connection Detected!!");
				alert.setMessage("Please check your internet connection and try again.");
				alert.setCancelable(false);
				alert.setButton("Continue",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								alert.dismiss();
							}
						});
				alert.show();
			} else {
				progress.show();
				// Only an sMessage of exactly "Saved" counts as success; any other value, or none,
				// shows the connection alert.
				if ("Saved".equals(savedornot)) {
					progress.dismiss();
					Calendar cal = Calendar.getInstance();
					cal.get(Calendar.MINUTE);
					// intent to the service which you want to do task
					// periodically
					Intent serviceIntent = new Intent(context, MyService.class);
					// create repeating alarm
					PendingIntent pintent;
					// From API 26 background service starts are restricted, so a
					// foreground-service PendingIntent is used there.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						pintent = PendingIntent.getForegroundService(context, 0,
								serviceIntent, 0);
					} else {
						pintent = PendingIntent.getService(context,
								0, serviceIntent, 0);
					}
					AlarmManager alarm = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					// repeat every 15 minutes
					alarm.setRepeating(AlarmManager.RTC_WAKEUP,
							cal.getTimeInMillis(),
							AlarmManager.INTERVAL_FIFTEEN_MINUTES, pintent);
					System.out.println(alNumber.size());
					// remove duplicate numbers
					Set<String> hs = new HashSet<String>();
					hs.addAll(alNumber);
					alNumber.clear();
					alNumber.addAll(hs);
					StringBuilder numberForInvite = new StringBuilder();
					// Recipients are joined with "; " by default and ", " on devices whose
					// manufacturer is "samsung", compared without case.
					String separator = "; ";
					if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
						separator = ", ";
					}
					// Each pass appends the number to the recipient string and inserts a mapping
					// row with status "0"; the first pass also inserts the admin number, so the
					// admin is recorded once.
					for (int j = 0; j < noL.size(); j++) {
						String number = noL.get(j);
						System.out.println("" + Groups.username);
						Log.e(number, "");
						try {
							numberForInvite.append(number+ separator);
							String dtCreatedDate = timeStamp;
							String dtUpdatedDate = timeStamp;
							dbHelper.insertdata_GroupUserMapping(
									CreateGroup.groupID, number, "0", dtCreatedDate,
									dtUpdatedDate);
							if (j == 0)
							dbHelper.insertdata_GroupUserMapping(CreateGroup.groupID, Groups.adminnumber, "0", dtCreatedDate, dtUpdatedDate);
							// dbHelper was opened in the continue handler; it is closed here after
							// each pass's inserts.
							dbHelper.close();
							System.out.println("YAHOOOO: "
									+ numberL.toString());
							SplashActivity.dataLoaded = false;
							CreateGroup.locname ="";
						} catch (Exception e) {
							Toast.makeText(
									getApplicationContext(),
									"SMS failed, check SMS permission and try again later!",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
					// With no recipients the SMS step is skipped and Groups opens directly;
					// otherwise one character is removed from the end before the string is passed
					// to inviteUserThroughSmsApp.
					if (numberForInvite.length() == 0) {
						Intent in = new Intent(getApplicationContext(), Groups.class);
						in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(in);
					} else {
						numberForInvite.setLength(numberForInvite.length() - 1);
						inviteUserThroughSmsApp(numberForInvite
								.toString());
					}
					System.out.println("TAG: Nice");
				} else {
					progress.dismiss();
					progress.dismiss();
					final AlertDialog alert = new AlertDialog.Builder(
							Invite_participants.this).create();
					alert.setTitle("No Connection Available!!");
					alert.setMessage("Check your connection and try again.");
					alert.setCancelable(false);
					alert.setButton("Dismiss",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									alert.dismiss();
								}
							});
					alert.show();
				}
			}
		}
	}

	/**
	 * Opens the messaging app through an smsto: URI that carries every recipient, with a prefilled
	 * invitation body; the result comes back through onActivityResult.
	 */
	private void inviteUserThroughSmsApp(String numberWithSeperater) {

		boolean isSamsung = Build.MANUFACTURER.equalsIgnoreCase("samsung");

		try {

			final Uri smsUri = Uri.parse("smsto:" + numberWithSeperater);

			final Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);

			// The sender name comes from Groups.username, or from Select.username when that is
			// empty.
			if (!Groups.username.equals("")) {

				sendIntent
						.putExtra(
								"sms_body",
								Groups.username
										+ " has invited you to TorveVan. Please click on the Google Play link https://play.google.com/store/apps/details?id=com.torvevan.locapp to download the TorveVan App .");

			} else {

				sendIntent
						.putExtra(
								"sms_body",
								Select.username
										+ " has invited you to TorveVan. Please click on the Google Play link https://play.google.com/store/apps/details?id=com.torvevan.locapp to download the TorveVan App .");

			}

			// Started for result so that onActivityResult can move on to Groups once the SMS
			// screen closes.
			startActivityForResult(sendIntent, MY_REQUEST_CODE);
		} catch (Exception e) {

			Log.d("SMS faild", "please try again later!");

			e.printStackTrace();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Any result code for MY_REQUEST_CODE, sent or cancelled, leads to Groups.
		switch (requestCode) {

		case MY_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Intent in = new Intent(getApplicationContext(), Groups.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(in);
			} else {
				Intent in = new Intent(getApplicationContext(), Groups.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(in);
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a confirmation instead of leaving; returning true for the back key consumes
		// it, and other keys go to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK)
        {
			final AlertDialog.Builder builder = new AlertDialog.Builder(Invite_participants.this);
			builder.setMessage("Abolish this group?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, final int id) {
			        	   DeleteGroup dg = new DeleteGroup();
			        	   dg.execute();
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, final int id) {
			                    dialog.cancel();
			           }
			       });
			final AlertDialog alert = builder.create();
			alert.show();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	/**
	 * Posts the current GroupID to the removal endpoint; removed becomes true when the reply holds
	 * at least one Table element, whatever that element contains.
	 */
	class DeleteGroup extends AsyncTask<String, Void, String>{
		String response;
		boolean removed;
		@Override
		protected String doInBackground(String... params) {
			ArrayList<String[]> arraystr = new ArrayList<String[]>();
			String[] group_id = {"GroupID",CreateGroup.group_ID+""};
			arraystr.add(group_id);
			response = HttpPostRequest.doPost(REMOVE, arraystr,
					new DefaultHttpClient());
			
			Document doc = HttpPostRequest.getDomElement(response);
			try {
				parser = new XMLParser();
				NodeList nl = doc.getElementsByTagName("Table");

				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					removed = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Returns to Groups only after a removal reply; otherwise a toast is shown and the
			// user stays on this screen.
			if(removed){
				Intent in = new Intent(getApplicationContext(), Groups.class);
				startActivity(in);
			}
				else
				Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_SHORT).show();
				
			
		}
	}

}
