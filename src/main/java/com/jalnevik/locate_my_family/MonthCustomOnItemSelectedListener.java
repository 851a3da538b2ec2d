package com.jalnevik.locate_my_family;

import android.view.View;
import android.widget.AdapterView;

class MonthCustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	// the picked month, one-based ("1" for January), as SetupGroup sends it for Month
	public static String month;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		month = (pos % 12 + 1) + "";
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
