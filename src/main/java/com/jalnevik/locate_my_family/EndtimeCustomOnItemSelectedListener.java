/*
 * Spinner listener that turns a selected "HH:MM" item into an hour value with a half-hour
 * fraction, kept in the static endTime.
 */
package com.jalnevik.locate_my_family;

import android.view.View;
import android.widget.AdapterView;

class EndtimeCustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public static String endTime;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
	    long id) {

	// Minutes other than 30 are dropped, e.g. "14:15" gives "14.0"; an item shorter than three
	// characters makes substring throw.
	endTime = parent.getItemAtPosition(pos).toString();
	
	
	// "HH:30" becomes "HH.5", any other "HH:MM" becomes "HH.0"
	if (endTime.endsWith(":30")) {
	    endTime = endTime.substring(0, endTime.length() - 3)+".5";
	    
	} else {
	    endTime = endTime.substring(0, endTime.length() - 3)+".0";
	}
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}
