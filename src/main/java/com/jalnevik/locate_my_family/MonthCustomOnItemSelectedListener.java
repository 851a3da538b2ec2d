package com.jalnevik.locate_my_family;

import android.view.View;
import android.widget.AdapterView;

class MonthCustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	// SetupGroup sends a fixed Month, so the choice is kept nowhere.
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
