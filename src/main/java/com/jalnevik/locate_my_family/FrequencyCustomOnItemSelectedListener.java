package com.jalnevik.locate_my_family;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Stores the chosen frequency in the static SetupGroup.interval. Spinner entries are hours, as
 * numbers or labels such as "1/2 hr" and "4 hr".
 */
class FrequencyCustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener{
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		  SetupGroup.interval = Float.parseFloat(parent.getItemAtPosition(pos).toString().replace("1/2", "0.5").replace(" hr", ""));
		  Toast.makeText(parent.getContext(), "Frequency: " + SetupGroup.interval,
		  Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
