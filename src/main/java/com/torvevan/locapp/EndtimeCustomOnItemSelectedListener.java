/*
 * Turns the chosen end time into decimal hours in the static endTime, for example "14:30" to
 * "14.5".
 */
package com.torvevan.locapp;

import android.view.View;
import android.widget.AdapterView;

class EndtimeCustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	public static String endTime;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		endTime = parent.getItemAtPosition(pos).toString();

		// Drops the last three characters; ":30" becomes ".5", and any other ending, such as
		// "9:00", becomes ".0".
		if (endTime.endsWith(":30")) {
			endTime = endTime.substring(0, endTime.length() - 3) + ".5";
		} else {
			endTime = endTime.substring(0, endTime.length() - 3) + ".0";
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
