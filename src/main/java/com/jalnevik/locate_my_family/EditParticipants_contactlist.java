package com.jalnevik.locate_my_family;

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
 * Picks a member for an existing group from the phone's contacts (EditParticipants' add button).
 * A tap puts number -> name into EditParticipants.myMap and alNumber (the numbers invited by
 * SMS), keeps the number in no and goes back; EditParticipants.onRestart rebuilds its list from
 * them when no is set (ManageActivity resets it to "").
 */
public class EditParticipants_contactlist extends Activity {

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
				EditParticipants.myMap.put(bean.getNumber(), bean.getDisplayName());
				EditParticipants.alNumber.add(bean.getNumber());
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
		// EditParticipants.onRestart reads myMap.get(no) unless no is "": clear no when the
		// last one picked was removed from the list meanwhile.
		if (!EditParticipants.myMap.containsKey(no)) {
			no = "";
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
