package com.jalnevik.locate_my_family;

import android.view.View;
import android.widget.AdapterView;

class DayCustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	// SetupGroup sends a fixed DayofMonth, so the choice is kept nowhere.
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
