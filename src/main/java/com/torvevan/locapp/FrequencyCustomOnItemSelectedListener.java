package com.torvevan.locapp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class FrequencyCustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener{
		@Override
		 public void onItemSelected(AdapterView<?> parent, View view, 
		   int pos, long id) {
			 
		 	// Spinner entries are hours, as numbers or labels such as "1/2 hr" and "4 hr". The value
		 	// is stored in the static SetupGroup.interval.
		 	SetupGroup.interval = Float.parseFloat(parent.getItemAtPosition(pos).toString().replace("1/2", "0.5").replace(" hr", ""));
		  Toast.makeText(parent.getContext(), "Frequency: " +
			 SetupGroup.interval, Toast.LENGTH_SHORT).show();
		 }
		 
		 
		 @Override
		 public void onNothingSelected(AdapterView<?> arg0) {
		 }
		}
