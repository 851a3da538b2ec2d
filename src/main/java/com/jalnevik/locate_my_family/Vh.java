/*
 * Holds one list row's title, number and delete-button views, found by id once in the constructor.
 */
package com.jalnevik.locate_my_family;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class Vh
{
	TextView no;
	TextView title; 
	Button del;
	int position;
	public Vh(View v)
	{
		title = (TextView)v.findViewById(R.id.title);
		no=(TextView)v.findViewById(R.id.no);
		del=(Button) v.findViewById(R.id.del);
	}
}
