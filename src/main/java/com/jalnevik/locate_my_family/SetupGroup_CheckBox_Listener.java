/*
 * Turns a spinner's selected time label into a decimal-hour string, stores it in the static
 * startTime and shows it in a toast.
 */
package com.jalnevik.locate_my_family;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

public class SetupGroup_CheckBox_Listener implements AdapterView.OnItemSelectedListener{
	public static String startTime;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		startTime = parent.getItemAtPosition(pos).toString();
		// Drops the last three characters and appends .5 for a label ending in :30, else .0.
		// Example: 9:30 gives 9.5, while 14:00 and 14:15 both give 14.0.
		if(startTime.endsWith(":30")){
			startTime = startTime.substring(0, startTime.length() - 3);
			startTime += ".5";
		}else{
			startTime = startTime.substring(0, startTime.length() - 3);
			startTime += ".0";
		}
		Toast.makeText(parent.getContext(), startTime,Toast.LENGTH_SHORT).show();
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	  
	
}
