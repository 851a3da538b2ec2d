package com.torvevan.locapp;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a member for a new group from the phone's contacts (Invite_participants' add button).
 * A tap puts number -> name into Invite_participants.myMap and alNumber, keeps the number in
 * no and goes back; Invite_participants.onRestart rebuilds its list from them.
 */
public class Add_participants extends Activity {

	public static String no = "";
	ListView list;
	EditText search;
	ListViewAdapter adapter;
	List<ContactBean> arraylistbean = new ArrayList<ContactBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_participants);
		list = (ListView) findViewById(R.id.listContacts);
		search = (EditText) findViewById(R.id.search);

		readContacts();
		adapter = new ListViewAdapter(this, arraylistbean);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactBean bean = adapter.getItem(position);
				Invite_participants.myMap.put(bean.getNumber(), bean.getDisplayName());
				Invite_participants.alNumber.add(bean.getNumber());
				no = bean.getNumber();
				finish();
			}
		});

		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				adapter.filter(s.toString());
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Invite_participants.onRestart reads myMap.get(no): keep no on a listed number
		// when the last one picked was removed from the list meanwhile.
		if (!Invite_participants.myMap.isEmpty()
				&& !Invite_participants.myMap.containsKey(no)) {
			no = Invite_participants.myMap.keySet().iterator().next();
		}
		super.onBackPressed();
	}

	// Every phone number in the contacts, by name; the number keeps its digits and a leading +.
	private void readContacts() {
		Cursor phones = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] {
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		while (phones.moveToNext()) {
			arraylistbean.add(new ContactBean(phones.getString(0),
					phones.getString(1).replaceAll("[^0-9+]", "")));
		}
		phones.close();
	}
}
