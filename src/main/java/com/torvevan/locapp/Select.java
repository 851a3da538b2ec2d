/*
 * Shows the intro screen that follows account setup, with two ways onward: creating a group or
 * opening the group list. onCreate reads the stored username into a static field, fills the intro
 * text from HTML, and wires each button to start its screen. Back is intercepted so that leaving
 * the app needs a confirmation, and confirming closes the whole task rather than only this screen.
 */
package com.torvevan.locapp;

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
    /**
     * Public and static, so the value outlives this instance and any class in the package can read
     * it; onCreate overwrites it whenever the subscriber table has rows.
     */
    public static String username;
    public DBHelper dbHelper;
    Button createGroupButton, groupsButton;
    TextView introTextView;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select);
        dbHelper = new DBHelper(getApplicationContext());
        dbHelper.Open();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor userCursor = db.rawQuery("SELECT sUsername FROM " + DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);

        // Every row overwrites username, so the last row returned wins. With an empty table the
        // loop is skipped and the static keeps whatever it held before, which is null on a fresh
        // process.
        if (userCursor.moveToFirst()) {
            do {
                username = userCursor.getString(userCursor.getColumnIndex("sUsername"));
                System.out.println(username);

            } while (userCursor.moveToNext());
        }

        // Only the cursor is closed here; the database opened through dbHelper stays open for the
        // life of the helper.
        userCursor.close();

        introTextView = (TextView) findViewById(R.id.textView2);
        // Html.fromHtml turns the markup into styled text: br tags become line breaks, strong
        // becomes bold and em becomes italic.
        introTextView.setText(Html
                .fromHtml("<br><br>The next step is to <strong>create a group</strong> and simply <strong>add Members</strong> from your address book. They receive a SMS notification with the link to download the app, after which they can create their account and are automatically connected to your group!<br />That's all you need to stay connected!<br />Once they join you can see their location & periodic movement on your <em>Group Map</em> and on their <em>Individual Map</em>. All Members can <em>Hide</em> their location in any one of their groups.<br>As a  default setting we capture location information every 15 minutes and retain it for 24 hours. If you want, you can get additional information for a charge.<br>You can create multiple groups (as <em>Admin</em>) or join multiple groups (<em>as Member</em>).<br>So go ahead - create your group."));

        createGroupButton = (Button) findViewById(R.id.button1);
        createGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), CreateGroup.class);
                // Only the CreateGroup transition drops the window animation; the Groups button
                // below keeps the default one.
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(in);
            }
        });

        groupsButton = (Button) findViewById(R.id.button2);
        groupsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), Groups.class);
                startActivity(in);

            }
        });


    }

    /**
     * Back returns true; other keys reach the default Activity handling.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be dismissed by Back or an outside tap, so one of the two buttons
            // must be chosen. Yes calls finishAffinity, which finishes this activity and those
            // below it in the task with the same affinity. No only closes the dialog.
            builder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finishAffinity();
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
        // Consuming Back keeps the framework's default handling from finishing the activity before
        // the user has answered the dialog.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


}
