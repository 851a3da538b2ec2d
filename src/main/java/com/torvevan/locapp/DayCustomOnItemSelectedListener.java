package com.torvevan.locapp;

import android.view.View;
import android.widget.AdapterView;

class DayCustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	// the picked day, as SetupGroup sends it for DayofMonth
	public static String dayOfMonth;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		dayOfMonth = parent.getItemAtPosition(pos).toString();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
