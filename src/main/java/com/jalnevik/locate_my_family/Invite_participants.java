/*
 * Lets the user review the participants picked for a new group, register them with a web service
 * and then invite them by SMS. The static myMap holds participants keyed by phone number with the
 * name as value; onRestart copies its keys into noL and its values into nameL and lists the names.
 * The continue button runs SendGroupUsers, which posts the group ID with the admin and member
 * numbers. When the reply's sMessage is "Saved", it schedules MyService every fifteen minutes,
 * records the memberships in the local database and opens the SMS app. Pressing back offers to
 * delete the group through DeleteGroup.
 */
package com.jalnevik.locate_my_family;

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

@SuppressWarnings("deprecation")
public class Invite_participants extends Activity {
	
	Button addP, conti;
	/**
	 * Public and static, so its contents outlive any one instance; onCreate replaces it with an
	 * empty map each time the screen is created.
	 */
	public static HashMap<String, String> myMap;
	/**
	 * noL holds participant numbers and nameL the matching names at the same index, both filled in
	 * map iteration order by onRestart; numberToSend is recreated by each SendGroupUsers run.
	 */
	public static ArrayList<String> nameL, numberL, noL, numberToSend;
	public static HashMap<String, String> noMap;
	public static String name, key;
	public static ConnectionDetector cd;
	public static Boolean isInternetPresent = false;
	XMLParser parser;
	/**
	 * Endpoint that registers the group together with all its member numbers; REMOVE below deletes
	 * a group by its ID.
	 */
	public static final String URL = "http://api.example/MOBITRACK.ASMX/InsertGroupWithAllUsers";
	public static final String REMOVE = "http://api.example/MOBITRACK.ASMX/RemoveGroup";
	ProgressDialog progress;
	StringBuilder stringBuilder;
	String response, savedornot, timeStamp;
	public DBHelper dbHelper;
	/**
	 * Matched in onActivityResult to recognise the return from the SMS composer.
	 */
	private static final int MY_REQUEST_CODE = 101;
	/**
	 * Becomes true once onRestart has listed at least one participant; decides which alert the
	 * continue button shows when myMap is empty.
	 */
	Boolean noLfilled = false;
	ArrayAdapter<String> adapter;
	ListView listView;
	Context context;
	public static ArrayList<String> alNumber;
	@Override
	protected void onRestart() {
		super.onRestart();
		progress = new ProgressDialog(this);
		System.out.println("mymap:" + myMap.size());
		if (myMap.size() == 0) {
		}

		if (myMap.size() != 0) {
			// New lists on every return, so entries from an earlier pass are not added twice.
			nameL = new ArrayList<String>();
			numberL = new ArrayList<String>();
			noL = new ArrayList<String>();
			name = myMap.get(Add_participants.no).toString();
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
			// Kept for SendGroupUsers, which needs a Context for the PendingIntent and
			// AlarmManager.
			context = this;
			CustomListAdapter_InviteParticipants adapter = new CustomListAdapter_InviteParticipants(
					this, nameL);
			listView = (ListView) findViewById(R.id.listView1);
			listView.setAdapter(adapter);
	   	}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_participants);

		progress = new ProgressDialog(this);

		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();

		dbHelper = new DBHelper(getApplicationContext());

		myMap = new HashMap<String, String>();
		noMap = new HashMap<String, String>();
		alNumber = new ArrayList<String>();

		addP = (Button) findViewById(R.id.button1);
		// REORDER_TO_FRONT brings an existing Add_participants instance forward instead of
		// stacking a new one.
		addP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(),
						Add_participants.class);
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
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

				/// get current date and time timestamp
				dbHelper.Open();
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy_HH:mm:ss");
				// Shared as both created and updated date of the mapping rows saved after a
				// successful upload.
				timeStamp = sdf.format(Calendar.getInstance().getTime());

				// Connectivity is checked again on every tap rather than trusting the value from
				// onCreate.
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					if (myMap.isEmpty()) {
						progress.dismiss();

						// Chooses the message: nothing was ever listed, or participants were
						// listed before but myMap is empty now, in which case the old noL is
						// cleared.
						if (!noLfilled) {
							final AlertDialog alert = new AlertDialog.Builder(
									Invite_participants.this).create();
							alert.setTitle("No Members Added!!");
							alert.setMessage("To create group you must add "
									+ "members in it.");
							alert.setCancelable(false);
							alert.setButton("Dismiss",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int id) {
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
												DialogInterface dialog,
												int id) {
											alert.dismiss();
										}
									});
							alert.show();
						}
					} else {
						// Checked once more just before the network task starts.
						isInternetPresent = cd.isConnectingToInternet();

						if (isInternetPresent) {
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

	/** Opens the SMS app to send an invitation to the given numbers.
	 * param: numbers joined by a separator
	 */
	private void inviteUserThroughSmsApp(String strNUmberWithProperSeperator)
	{
		Boolean isDeviceSamsung = false;
		if(Build.MANUFACTURER.equalsIgnoreCase("samsung"))
			isDeviceSamsung = true;
		
		try {
			// An smsto URI with ACTION_SENDTO opens an SMS composer addressed to every number in
			// the string.
			Uri uri = Uri.parse("smsto:" + strNUmberWithProperSeperator);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);

			// Groups.username is used unless it is the empty string, in which case Select.username
			// names the inviter.
			if (!Groups.username.equals("")){
				sendIntent.putExtra("sms_body", Groups.username + " " + "has invited you to Locate My Family. Please click on the Google Play link https://play.google.com/store/apps/details?id=com.jalnevik.locate_my_family to download the Locate My Family App .");
			}
			else {
				sendIntent.putExtra("sms_body", Select.username + " " + "has invited you to Locate My Family. Please click on the Google Play link https://play.google.com/store/apps/details?id=com.jalnevik.locate_my_family to download the Locate My Family App .");
			}
			// Started for a result so onActivityResult can move on to Groups when the composer
			// closes.
			startActivityForResult(sendIntent, MY_REQUEST_CODE);
			
			} catch (Exception e) {
				Log.d("SMS faild", "please try again later!");
				e.printStackTrace();
			}

	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	
	// Both result codes lead to Groups, so the user lands there whether or not the SMS was sent.
	if (requestCode == MY_REQUEST_CODE) {
		
		 if (resultCode == RESULT_OK) {
		  
			 Intent in = new Intent(getApplicationContext(), Groups.class);
			 in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			 startActivity(in);
		 } else {
			 
			 Intent in = new Intent(getApplicationContext(), Groups.class);
			 in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			 startActivity(in);
		 }
		 
		}
		
	}
	
	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage("Abolish this group?")
    		       .setCancelable(false)
    		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {
    		        	
    		        	DeleteGroup dg = new DeleteGroup();
    		     	   	dg.execute();
    		     	   	
    		           }
    		       })
    		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {
    		                dialog.cancel();
    		           }
    		       });
    		AlertDialog alert = builder.create();
    		alert.show();
			
		}
		// Returns true for back, so the key is consumed and the activity is only left through the
		// dialog and DeleteGroup.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Posts the current group ID to REMOVE; removed becomes true if the reply has at least one
	 * Table element, and onPostExecute then opens Groups, otherwise it shows a toast.
	 */
	class DeleteGroup extends AsyncTask<String, Void, String> 
	{
	   
		String response;
		boolean removed;
		
		protected String doInBackground(String... params) {
			
			ArrayList<String[]> arraystr = new ArrayList<String[]>();
		  
			String[] group_id = new String[] { "GroupID", CreateGroup.group_ID + "" };
			
			arraystr.add(group_id);
			
			response = HttpPostRequest.doPost(REMOVE, arraystr,
					new DefaultHttpClient());

			// If the reply cannot be parsed, the exception is caught below and removed stays
			// false.
			Document doc = HttpPostRequest.getDomElement(response);
			
			try{

				parser = new XMLParser();
				NodeList nl = doc.getElementsByTagName("Table");

				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					removed = true;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

			return "";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (removed) {

					Intent in = new Intent(getApplicationContext(), Groups.class);
					startActivity(in);

			} else {

				Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_SHORT).show();

			}
		}
	}
	
	/**
	 * Uploads the group's members in doInBackground, then on the UI thread schedules the service,
	 * saves the mappings and starts the SMS invitation.
	 */
	class SendGroupUsers extends AsyncTask<String, Void, String> {
	
		@Override
		protected String doInBackground(String... params) {
			
			ArrayList<String[]> arraystr = new ArrayList<String[]>();
			
			stringBuilder = new StringBuilder();
			
			numberToSend = new ArrayList<String>();
			
			for(int k=0; k<noL.size(); k++)
			{
				
				String number = noL.get(k);
				// Keeps the last ten characters, so "+919876543210" becomes "9876543210"; Math.max
				// leaves shorter numbers whole.
				number = number.substring(Math.max(0, number.length() - 10)).trim();
				stringBuilder.append(number+",");
				
				System.out.println("" + stringBuilder);
				
			}
			
			try{
				
				// Removes the trailing comma. If noL is empty, setLength(-1) throws and is caught
				// below, so neither GroupID nor the number list is added to the request.
				stringBuilder.setLength(stringBuilder.length()-1);
				
				String[] group_ID = new String[] { "GroupID", CreateGroup.group_ID + "" };
				arraystr.add(group_ID);
				
				// The admin number is cut to its last ten characters and written back to
				// Groups.adminnumber, which the database insert later uses.
				Groups.adminnumber = Groups.adminnumber.substring(Math.max(0, Groups.adminnumber.length() - 10));
				
				System.out.println(Groups.adminnumber + ", " + stringBuilder.toString());
				// Posted value looks like "9123456780, 9876543210,0123456789": admin first, then
				// the members.
				String[] group_IDnumber = new String[] {"sSubUniqueIDWithCommaseparated", Groups.adminnumber + ", " + stringBuilder.toString() };
				arraystr.add(group_IDnumber);
		
			} catch (Exception e) {
				e.printStackTrace();
				
				System.out.println("Problem is: " + e);
			}
			
			response = HttpPostRequest.doPost(URL, arraystr,
					new DefaultHttpClient());

			Document doc = HttpPostRequest.getDomElement(response);
			
			try{

				parser = new XMLParser();
				NodeList nl = doc.getElementsByTagName("Table");

				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);

					// With several Table elements, the last sMessage wins.
					savedornot = parser.getValue(e, "sMessage")
							.toString();
					
					System.out.println("STATUS1: " + savedornot);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

			return "";
		}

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
				
				// Only an exact "Saved" counts as success; any other reply shows the connection
				// alert below.
				if ("Saved".equals(savedornot)) {
					
					progress.dismiss();
					
					Calendar cal = Calendar.getInstance();
					int val = cal.get(Calendar.MINUTE);

					Intent serviceIntent = new Intent(context, MyService.class);
					PendingIntent pintent;
					
					// From Android 8.0 on, the alarm must start the service as a foreground
					// service.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						pintent = PendingIntent.getForegroundService(context, 0,  serviceIntent, 0);
					}
					else
					{
						pintent = PendingIntent.getService(context, 0,  serviceIntent, 0);
					}
					AlarmManager alarm = (AlarmManager) context.getSystemService(ALARM_SERVICE);
					
					// First run is now, then every fifteen minutes, waking the device if needed.
					alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
																 AlarmManager.INTERVAL_FIFTEEN_MINUTES, pintent);
					System.out.println(Invite_participants.alNumber.size());
					
					
					// Removes duplicate numbers through a HashSet; the original order is not kept.
					Set<String> hs = new HashSet<String>();
					hs.addAll(alNumber);
					alNumber.clear();
					alNumber.addAll(hs);
					
					
					StringBuilder numberForInvite = new StringBuilder();
					
					String separator = "; ";		/// number separator for the SMS app
					
					// The separator varies because SMS apps split recipients differently.
					if (Build.MANUFACTURER.equalsIgnoreCase("samsung"))
						separator = ", ";		/// Samsung's SMS app expects commas
					
					// collect the numbers to invite, joined by the separator
					for (int j = 0; j < noL.size(); j++) {
						
						String number = noL.get(j);
						
						System.out.println("" + Groups.username);
						
						Log.e(number, "");
						
						try {

							// Each number is followed by the separator, so the string always ends
							// with one.
							numberForInvite.append(number + separator);

							// The admin row is added only with the first member, j == 0, so it is
							// stored once per group.
							String dtCreatedDate= timeStamp;
							String dtUpdatedDate = timeStamp;
							////save other users numbers

							dbHelper.insertdata_GroupUserMapping(CreateGroup.groupID, number, "0", dtCreatedDate, dtUpdatedDate);

							 ///insert admin number with isactive false
							if (j == 0)
							dbHelper.insertdata_GroupUserMapping(CreateGroup.groupID, Groups.adminnumber, "0" , dtCreatedDate, dtUpdatedDate);
							dbHelper.close();

							System.out.println("YAHOOOO: " + numberL.toString());
							
							SplashActivity.dataLoaded = false;
							CreateGroup.locname = "";
						} catch (Exception e) {
							Toast.makeText(
									getApplicationContext(),
									"SMS failed, check SMS permission and try again later!",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
					
					// With nothing to invite, the user goes straight to Groups.
					if (numberForInvite.length() == 0) {
						Intent in = new Intent(getApplicationContext(), Groups.class);
						in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(in);
					} else {
						/// Send Sms here to invite users
						numberForInvite.setLength(numberForInvite.length() - 1);
						// One character was cut from the end beforehand, so "111; 222; " becomes
						// "111; 222;".
						inviteUserThroughSmsApp(numberForInvite.toString());
					}
				
					System.out.println("TAG: Nice");
					
				} else {
					
					// Any reply other than "Saved" ends here with an alert.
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
}
