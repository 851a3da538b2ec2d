/*
 * Shows a list of names, where each row has a delete button. The button removes that row's name
 * from the adapter's list and removes the matching entries from Invite_participants' static noL
 * list and myMap map. The name list is the adapter's backing data, held by reference, so a removal
 * shrinks the displayed list once notifyDataSetChanged rebinds it. Index i in the name list must
 * refer to the same person as index i in noL, or the delete removes mismatched entries.
 */
package com.jalnevik.locate_my_family;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.List;

public class CustomListAdapter_InviteParticipants extends ArrayAdapter<String> {

    List<String> name;

    Context context;

    public CustomListAdapter_InviteParticipants(Activity context, List<String> list1) {

        super(context, R.layout.list_row_inviteparticipants, list1);
        this.name = list1;

        this.context = context;

    }
    Button del;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Vh holder = null;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.list_row_inviteparticipants, parent, false);
            holder = new Vh(convertView);

            // Hang onto this holder for future recyclage
            convertView.setTag(holder);
            
        } else {
            holder = (Vh) convertView.getTag();
        }

        holder.title.setText(name.get(position));
        // The "no" view is hidden on every bind, including on recycled rows.
        holder.no.setVisibility(View.GONE);
        // Delete from list
        holder.del.setTag(position);
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                // intValue() selects List.remove(int). Passing the Integer itself would call
                // remove(Object), which looks for an Integer in a list of Strings and removes
                // nothing.
                name.remove(index.intValue());

                System.out.println("" + Invite_participants.noL.get(index.intValue()).toString());
                System.out.println("" + Invite_participants.noL);
                System.out.println("" + Invite_participants.noL);
                // The map key is read from noL before noL.remove on the next line. Swapping the
                // two lines would delete the key of the following entry instead.
                Invite_participants.myMap.remove("" + Invite_participants.noL.get(index.intValue()).toString());
                Invite_participants.noL.remove(index.intValue());

                // Rebinding reruns getView, so every button's tag is reset to its row's new
                // position after the shift.
                CustomListAdapter_InviteParticipants.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

}
