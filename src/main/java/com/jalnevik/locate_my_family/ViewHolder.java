/*
 * Holds one list row's title, number, delete button and rlip layout, each found by id in the
 * constructor; position is not set there and stays 0.
 */
package com.jalnevik.locate_my_family;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder
{
	TextView no;
	TextView title; 
	Button del;
	int position;
	RelativeLayout rlip;
	public ViewHolder(View v)
	{
		title = (TextView)v.findViewById(R.id.title);
		no=(TextView)v.findViewById(R.id.no);
		del=(Button)v.findViewById(R.id.del);
		
		rlip=(RelativeLayout) v.findViewById(R.id.rlip);
	}

}
