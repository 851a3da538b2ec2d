/*
 * Holds one list row's title and number text views, delete button and position, so findViewById
 * runs only in the constructor.
 */
package com.torvevan.locapp;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class Vh {

	public Vh(View v) {
		title = (TextView) v.findViewById(R.id.title);
		no = (TextView) v.findViewById(R.id.no);
		del = (Button) v.findViewById(R.id.del);

	}

	int position;
	TextView title, no;
	Button del;

}
