package com.torvevan.locapp;

import android.view.View;
import android.widget.AdapterView;

class DayCustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	// The chosen day of the month, "1" to "30".
	public static String day;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		day = parent.getItemAtPosition(pos).toString();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
