/*
 * Turns a selected time such as "7:30" into a decimal-hour string, stores it in the static
 * startTime and shows it in a toast.
 */
package com.torvevan.locapp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

public class SetupGroup_CheckBox_Listener implements AdapterView.OnItemSelectedListener {

    public static String startTime;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        startTime = parent.getItemAtPosition(pos).toString();
        // The last three characters are always cut, so items must end in a colon and two digits.
        // "10:30" gives "10.5", and "10:00" or "10:45" give "10.0".
        if (startTime.endsWith(":30")) {
            startTime = startTime.substring(0, startTime.length() - 3) + ".5";
        } else {
            startTime = startTime.substring(0, startTime.length() - 3) + ".0";
        }
        Toast.makeText(parent.getContext(), startTime,
                Toast.LENGTH_SHORT).show();


    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}
