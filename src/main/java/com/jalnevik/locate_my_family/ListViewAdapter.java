/*
 * Adapter that shows contacts as name and number rows and narrows them by a name substring. The
 * list given to the constructor is the one displayed, and filter rewrites it in place. A copy
 * taken in the constructor keeps the full set to refill from.
 */
package com.jalnevik.locate_my_family;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater inflater;
	/**
	 * The caller's own list; filter clears and refills it, so the caller sees the filtered
	 * contents too.
	 */
	private List<ContactBean> arraylistbean = null;
	/**
	 * Snapshot of every contact at construction, the source for each filter pass.
	 */
	private ArrayList<ContactBean> arraylist;

	public ListViewAdapter(Context context,List<ContactBean> listbean) {
		mContext = context;
		this.arraylistbean = listbean;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<ContactBean>();
		this.arraylist.addAll(listbean);
	}

	/**
	 * Caches a row's TextViews in its tag so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		TextView txtTitle,phone;
	}

	@Override
	public int getCount() {
		return arraylistbean.size();
	}

	@Override
	public ContactBean getItem(int position) {
		return arraylistbean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means there is no recycled row, so one is inflated and its holder attached.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.listview_participants, null);
			// Locate the TextViews in the row layout
			holder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			holder.phone = (TextView) view.findViewById(R.id.phone);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into TextViews
		holder.txtTitle.setText(arraylistbean.get(position).getDisplayName());
		holder.phone.setText(arraylistbean.get(position).getNumber());

		return view;
	}

	// Filter the list by display name
	public void filter(String charText) {
		// Lowercasing both sides makes the match case-insensitive, so "ann" matches "Joanne".
		charText = charText.toLowerCase();
		arraylistbean.clear();
		// An empty query restores all contacts from the snapshot.
		if (charText.length() == 0) {
			arraylistbean.addAll(arraylist);
		} else {
			for (ContactBean contact : arraylist) {
				if (contact.getDisplayName().toLowerCase().contains(charText)) {
					arraylistbean.add(contact);
				}
			}
		}
		// Tells the ListView to redraw with the changed list.
		notifyDataSetChanged();
	}

}
