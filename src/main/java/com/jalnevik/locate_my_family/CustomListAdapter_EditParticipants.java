/*
 * Lists a group's member names, each row with a delete button; the numbers are bound too but kept
 * hidden. A delete removes the name from the adapter's list and drops the matching number from
 * EditParticipants' static noL, myMap and alNumber, so noL must stay index-aligned with the names
 * list. The adapter keeps the caller's list references, so removals are visible to
 * EditParticipants as well.
 */
package com.jalnevik.locate_my_family;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Collections;
import java.util.List;

public class CustomListAdapter_EditParticipants extends ArrayAdapter<String> {
    List<String> name;
    List<String> number;
    Context context;

    public CustomListAdapter_EditParticipants(Activity context, List<String> names, List<String> numbers) {
        super(context, R.layout.list_row_editparticipants, names);
        name = names;
        number = numbers;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_row_editparticipants, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(name.get(position));
        holder.no.setText(number.get(position));
        holder.no.setVisibility(View.GONE);
        // Delete from list
        holder.del.setTag(Integer.valueOf(position));
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            // delete the item from the lists and the map storing the value
            public void onClick(final View v) {
                Integer index = (Integer) v.getTag();
                name.remove(index.intValue());
                System.out.println("" + EditParticipants.noL.get(index.intValue()).toString());
                EditParticipants.myMap.remove("" + EditParticipants.noL.get(index.intValue()).toString());
                // removeAll drops every copy of the number, not just the first, in case alNumber
                // holds duplicates.
                EditParticipants.alNumber.removeAll(Collections.singleton(EditParticipants.noL.get(index.intValue())));
                EditParticipants.noL.remove(index.intValue());
                CustomListAdapter_EditParticipants.this.notifyDataSetChanged();
            }
        });


        return convertView;
    }
}
