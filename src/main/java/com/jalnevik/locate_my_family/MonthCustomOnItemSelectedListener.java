package com.jalnevik.locate_my_family;

import android.view.View;
import android.widget.AdapterView;

class MonthCustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	// The chosen month as its number, "1" (January) to "12".
	public static String month;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		month = (pos + 1) + "";
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
