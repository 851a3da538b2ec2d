/*
 * Holds one list row's title and number text views, delete button, rlip layout and position, each
 * looked up by id once in the constructor.
 */
package com.torvevan.locapp;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {

	public ViewHolder(View v) {
		title = (TextView) v.findViewById(R.id.title);
		no = (TextView) v.findViewById(R.id.no);
		del = (Button) v.findViewById(R.id.del);
		rlip = (RelativeLayout) v.findViewById(R.id.rlip);
	}

	int position;
	TextView title, no;
	Button del;
	RelativeLayout rlip;
}
