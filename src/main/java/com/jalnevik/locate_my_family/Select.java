/*
 * Shows the screen that follows account setup. It reads the stored username from the local
 * subscriber table, fills a text view with fixed HTML instructions, and wires two buttons that
 * start CreateGroup and Groups. The Back key is intercepted so the user must confirm before the
 * app's task is closed.
 */
package com.jalnevik.locate_my_family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

@SuppressLint("NewApi")
public class Select extends Activity {
	 TextView tv;
	 Button cg, mg;
	 public DBHelper dbHelper;
	 /**
	  * Public and static. After onCreate it holds the sUsername of the last row the cursor
	  * visited. It keeps any earlier value when the table has no rows.
	  */
	 public static String username;
	 
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_select);

	    dbHelper = new DBHelper(getApplicationContext());
     	dbHelper.Open();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cu = db.rawQuery("SELECT sUsername FROM "
				+ DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);
		// moveToFirst returns false on an empty table, so the loop body never runs then. With
		// several rows each one overwrites username, so the last row wins.
		if (cu.moveToFirst()) {
			
			do{
				
				
			 username = cu.getString(cu
					.getColumnIndex("sUsername"));
			
			 System.out.println(username);
             
			} while (cu.moveToNext());
		}
		// Closed once every row has been read; the views below do not depend on the query.
		cu.close();
	    
	
	    
	    tv = (TextView) findViewById(R.id.textView2);
	    
	    // Html.fromHtml turns the tags into styled spans, with each br becoming a line break and
	    // strong/em becoming bold/italic.
	    tv.setText(Html
				.fromHtml("<br><br>The next step is to <strong>create a group</strong> and simply <strong>add Members</strong> from your address book. They receive a SMS notification with the link to download the app, after which they can create their account and are automatically connected to your group!<br />That's all you need to stay connected!<br />Once they join you can see their location & periodic movement on your <em>Group Map</em> and on their <em>Individual Map</em>. All Members can <em>Hide</em> their location in any one of their groups.<br>As a  default setting we capture location information every 15 minutes and retain it for 24 hours. If you want, you can get additional information for a charge.<br>You can create multiple groups (as <em>Admin</em>) or join multiple groups (<em>as Member</em>).<br>So go ahead - create your group."));
	    cg = (Button) findViewById(R.id.button1);
	    cg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent in = new Intent(getApplicationContext(),
                         CreateGroup.class);
                 // NO_ANIMATION suppresses the window transition for CreateGroup only; Groups
                 // opens with the default animation.
                 in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                 startActivity(in);
			}
		});
	    
	    mg = (Button) findViewById(R.id.button2);
	    mg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent in = new Intent(getApplicationContext(),
		                  Groups.class);
		          startActivity(in);
		}
		
		});
	    }
	
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With setCancelable(false) the dialog cannot be dismissed by Back or an outside tap,
			// only by Yes or No.
			AlertDialog.Builder builder = new AlertDialog.Builder(Select.this);
			builder.setMessage("Are you sure you want to exit?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(
										@SuppressWarnings("unused") final DialogInterface dialog,
										@SuppressWarnings("unused") final int id) {
									// finishAffinity closes this activity together with the
									// activities below it in the task that share its affinity.
									finishAffinity();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										@SuppressWarnings("unused") final int id) {
									// Cancelling only closes the dialog; Select stays in front.
									dialog.cancel();
								}
							});
			final AlertDialog alert = builder.create();
			alert.show();

		}
		// Back shows the dialog instead of finishing the activity; other keys get the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	
	
	
	
	}
