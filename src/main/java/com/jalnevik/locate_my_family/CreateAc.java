/*
 * Sign-up runs in two steps on one screen. Register normalises the number, checks the fields and
 * the connection, then RegisterSubscriber posts them; a "Saved" reply with a code replaces the
 * TempData row, copies the values into SplashActivity's static fields and shows the verify
 * section. Verify compares the typed code with SplashActivity.vc, stores the subscriber, sets
 * isAllVerified, arms a repeating alarm for MyService and opens Select. SplashActivity's fields
 * are the shared state: they seed the form on entry and hold the code that verify checks.
 */
package com.jalnevik.locate_my_family;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnevik.locate_my_family.utils.BMSPrefs;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Sign-up. Name, email and number go to the server, which issues a verification code; the code is
 * kept in TempData and, once the user types it in, the subscriber is stored and Select opens.
 */
public class CreateAc extends Activity {

	public static final String URL = "http://service.example/MOBITRACK.ASMX/RegisterSubscriber";
	public static SharedPreferences.Editor editor;
	public static ConnectionDetector cd;
	public DBHelper dbHelper;
	XMLParser parser;
	ProgressDialog progress;
	EditText etName, etEmail, etNumber, etCode;
	Button register, verify;
	LinearLayout llVerify;
	String name, mail, number, sMessage, vCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_ac);
		// the welcome screen was shown: SplashActivity comes straight here from now on
		BMSPrefs.putBoolean(this, "IsWelcomeShowed", true);

		cd = new ConnectionDetector(getApplicationContext());
		dbHelper = new DBHelper(getApplicationContext());
		dbHelper.Open();
		progress = new ProgressDialog(this);
		progress.setMessage("please wait...");
		progress.setCancelable(false);

		etName = (EditText) findViewById(R.id.etName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etNumber = (EditText) findViewById(R.id.etNumber);
		etCode = (EditText) findViewById(R.id.etCode);
		llVerify = (LinearLayout) findViewById(R.id.llVerify);

		// SplashActivity preloads the TempData of a sign-up that was not verified yet
		name = SplashActivity.name;
		mail = SplashActivity.mail;
		number = SplashActivity.phn;
		etName.setText(name);
		etEmail.setText(mail);
		etNumber.setText(number);
		// The verify section appears only for a preloaded number whose stored code is not "0"; the
		// verify handler also treats "0" as no valid code.
		if (!number.equals("") && !SplashActivity.vc.equals("0")) {
			llVerify.setVisibility(View.VISIBLE);
		}

		register = (Button) findViewById(R.id.btnRegister);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = etName.getText().toString().trim();
				mail = etEmail.getText().toString().trim();
				// Keeps digits only and then the last ten: "+1 (555) 010-9999" becomes
				// "15550109999" and then "5550109999"; a shorter number is kept whole because
				// max(0, ...) stops a negative start.
				number = etNumber.getText().toString().replaceAll("\\D", "");
				number = number.substring(Math.max(0, number.length() - 10));
				if (name.isEmpty() || mail.isEmpty() || number.isEmpty()) {
					showAlert("Please enter value in all fields.");
				} else if (!cd.isConnectingToInternet()) {
					showAlert("No Connection Detected!!");
				} else {
					progress.show();
					new RegisterSubscriber().execute();
				}
			}
		});

		verify = (Button) findViewById(R.id.btnVerify);
		verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = etCode.getText().toString().trim();
				// Rejects both a mismatch and the value "0", so typing "0" can never match a
				// stored "0".
				if (SplashActivity.vc.equals("0") || !code.equals(SplashActivity.vc)) {
					showAlert("Invalid verification code.");
				} else {
					dbHelper.insertdata_SuscriberInfo(number, code, name);
					BMSPrefs.putBoolean(CreateAc.this, "isAllVerified", true);
					Groups.adminnumber = number;
					// the position is reported every 15 minutes, with the same alarm Invite_participants arms
					Intent serviceIntent = new Intent(getApplicationContext(), MyService.class);
					// From Android O the alarm has to start a foreground service, hence
					// getForegroundService there; the same request code and intent on a repeat
					// give an equal PendingIntent, so AlarmManager replaces the alarm instead of
					// adding a second one.
					PendingIntent pintent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
							? PendingIntent.getForegroundService(getApplicationContext(), 0, serviceIntent, 0)
							: PendingIntent.getService(getApplicationContext(), 0, serviceIntent, 0);
					((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
							System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pintent);
					// finish() after starting Select keeps Back from returning to the sign-up
					// form.
					Intent in = new Intent(getApplicationContext(), Select.class);
					startActivity(in);
					finish();
				}
			}
		});
	}

	private void showAlert(String title) {
		final AlertDialog alert = new AlertDialog.Builder(CreateAc.this).create();
		alert.setTitle(title);
		alert.setCancelable(false);
		alert.setButton("Continue", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				alert.dismiss();
			}
		});
		alert.show();
	}

	/**
	 * Results travel through the outer sMessage and vCode fields, not through the return value,
	 * which is always empty; with several Table elements the last one wins.
	 */
	class RegisterSubscriber extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			ArrayList<String[]> arraystr = new ArrayList<String[]>();
			arraystr.add(new String[] { "SubUniqueID", number });
			arraystr.add(new String[] { "SubscriberName", name });
			arraystr.add(new String[] { "EmailID", mail });
			// Both are reset before the call, so a failed request or a reply without a Table
			// leaves them empty, and onPostExecute then shows "Network Issue".
			sMessage = "";
			vCode = "";
			try {
				String response = HttpPostRequest.doPost(URL, arraystr, new DefaultHttpClient());
				Document doc = HttpPostRequest.getDomElement(response);
				parser = new XMLParser();
				NodeList nl = doc.getElementsByTagName("Table");
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					sMessage = parser.getValue(e, "sMessage");
					vCode = parser.getValue(e, "VerificationCode");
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
			// Both a "Saved" message and a non-empty code are needed; any other reply is treated
			// as a network failure.
			if (sMessage.equals("Saved") && !vCode.equals("")) {
				// TempData keeps one pending sign-up: the latest number, name, mail and code
				dbHelper.DB.delete(DBHelper.DATABASE_CREATE_TEMPDATA, null, null);
				dbHelper.insertdata_TempData(number, name, mail, "1", "0", vCode);
				// The SplashActivity fields are updated as well, so the verify handler, which
				// reads SplashActivity.vc, sees the new code without TempData being reloaded.
				SplashActivity.phn = number;
				SplashActivity.name = name;
				SplashActivity.mail = mail;
				SplashActivity.vc = vCode;
				llVerify.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "A verification code has been sent to your number.",
						Toast.LENGTH_LONG).show();
			} else {
				showAlert("Network Issue");
			}
		}
	}
}
