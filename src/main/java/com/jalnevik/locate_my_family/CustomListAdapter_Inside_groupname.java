/*
 * Fills each row of a list with a date, a time and a location name taken from three parallel lists
 * at the same index, and shades even and odd rows with two different background colours. The date
 * list is handed to ArrayAdapter as its backing data, so the row count follows that list, while
 * getView reads the other two lists by the same position. MyViewHolder keeps a row's three
 * TextViews in the row view's tag, so a recycled row skips the findViewById lookups.
 */
package com.jalnevik.locate_my_family;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomListAdapter_Inside_groupname extends ArrayAdapter<String> {

    /**
     * The three lists are kept by reference and read in parallel: entry i of each one describes
     * row i, so the time and location lists must be at least as long as the date list.
     */
    List<String> dtLastConnectedDate;
    List<String> dtLastConnectedTime;
    List<String> LocationName;

    /*
     * MyViewHolder is used by CustomListAdapter to maintain the views of each row
     * in the Listview for future use when the scrolling occures
     */
    public class MyViewHolder {

        TextView dtLastConnectedDate;
        TextView dtLastConnectedTime;
        TextView LocationName;
        int position;

        /**
         * Expects a view inflated from listview_inside_groupname. If the date, time or location id
         * is missing, findViewById returns null and the setText calls in getView throw.
         */
        public MyViewHolder(View v) {
            // Grab the views by their respective Ids
            dtLastConnectedDate = (TextView) v.findViewById(R.id.date);
            dtLastConnectedTime = (TextView) v.findViewById(R.id.time);
            LocationName = (TextView) v.findViewById(R.id.location);
        }
    }

    Context context;

    public CustomListAdapter_Inside_groupname(Activity context, List<String> dtLastConnectedDate,
            List<String> dtLastConnectedTime, List<String> LocationName) {

        // ArrayAdapter's getCount returns the size of the list passed here, so only the date list
        // decides how many rows are shown.
        super(context, R.layout.listview_inside_groupname, dtLastConnectedDate);

        this.dtLastConnectedDate = dtLastConnectedDate;
        this.dtLastConnectedTime = dtLastConnectedTime;
        this.LocationName = LocationName;

        // Kept so that getView can look up the layout inflater service.
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.listview_inside_groupname, parent, false);
            holder = new MyViewHolder(convertView);
            // Hang onto this holder for future recyclage
            convertView.setTag(holder);
            // The shade is set in both branches because a recycled view may have last shown a row
            // of the other parity. For example, a view first inflated for row 0 and reused for row
            // 3 must switch to the odd-row colour.
            if (position % 2 == 0) {

                convertView.setBackgroundColor(Color.parseColor("#EEF2F7"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#F7F5EE"));
            }
        } else {

            // The holder was attached with setTag when this view was first inflated.
            holder = (MyViewHolder) convertView.getTag();
            if (position % 2 == 0) {

                convertView.setBackgroundColor(Color.parseColor("#EEF2F7"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#F7F5EE"));
            }

        }

        // A time or location list shorter than the date list throws IndexOutOfBoundsException here
        // for rows past its end.
        holder.dtLastConnectedDate.setText(dtLastConnectedDate.get(position));
        
         holder.dtLastConnectedTime.setText(dtLastConnectedTime.get(position));
         holder.LocationName.setText(LocationName.get(position));

        return convertView;

    }
}
