/*
 * Runs a screen where the user picks one of five schedule timespans for a group event, fills in a
 * dialog of spinners and a date picker for it, and then sends the event to a web service. In
 * onCreate, tapping a row of the single-choice list clears the shared option lists, refills them
 * and builds that timespan's dialog. The dialog's spinners get selection listeners from other
 * classes, and SendEventDetails later reads those classes' static fields. The date picker writes
 * the static date string. The continue button runs SendEventDetails in the background: it posts
 * those values with interval and date, reads sMessage and EventDetails_ID from the XML reply, and
 * on "Saved" records timeStamp and opens Invite_participants. Until a dialog has been used, the
 * continue button sends whatever those static fields already hold.
 */
package com.jalnevik.locate_my_family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * State is split between instance fields (spinners, option lists, picked date and time parts) and
 * public static fields (date, eventDetailID, interval, timeStamp), which live beyond any one
 * instance of this activity. getActionBar and the window feature calls need newer API levels, and
 * the NewApi lint check is suppressed for the whole class.
 */
@SuppressLint("NewApi")
public class SetupGroup extends Activity {
	private TextView dateOutput;
	/**
	 * Spinner fields are reassigned each time a dialog is built, so they always point at the views
	 * of the most recently built dialog; month and day are assigned only by the monthly and yearly
	 * branches.
	 */
	ListView listView;
	Spinner frequency, startTime, endTime, month, day;
	
	
	/**
	 * These five lists are the same objects for every dialog: the row click handler clears them
	 * all, and each branch refills the ones it uses before handing them to new adapters.
	 */
	List<String> startTimeList = new ArrayList<String>();
	List<String> endTimeList = new ArrayList<String>();
	List<String> frequencyList = new ArrayList<String>();
	List<String> dayList = new ArrayList<String>();
	List<String> monthList = new ArrayList<String>();
	TextView tv;
	ArrayAdapter<String> arrayAdapter;
	ArrayList<String> arrayList;
	Button changeDate, eTime, sTime, cont, ok, cancel;
	/**
	 * Endpoint that SendEventDetails passes to HttpPostRequest.doPost together with the name/value
	 * pairs.
	 */
	public static final String URLX = "http://tracker.example/MOBITRACK.ASMX/InsertGroupEvent";
	/**
	 * Holds the reply from the last successful post; if a later post throws, this keeps the
	 * earlier reply, or stays null if none ever arrived.
	 */
	String response;
	public DBHelper dbHelper;
	
	/**
	 * date is written only by pickerListener and is null until a date is picked; eventDetailID is
	 * cleared before each post and then set from the reply.
	 */
	public static String date, eventDetailID;
	// Variable for storing current date and time
	private int y, m, d, ehour, eminute, shour, sminute;
	/**
	 * Distinct request codes passed to showDialog; onCreateDialog switches on the same values to
	 * choose which picker to build.
	 */
	static final int DATE_PICKER_ID = 1111, TIME_DIALOG_IDe = 111, TIME_DIALOG_IDs = 999;
	/**
	 * Replaced with a new XMLParser on every run of doInBackground.
	 */
	XMLParser parser;
	/**
	 * Status text from the last reply; onPostExecute continues to the next screen only when it
	 * equals "Saved".
	 */
	String sMessage;
	/**
	 * This field is shared by the frequency loop, FrequencyCustomOnItemSelectedListener and the POST
	 * body; the one-time dialog starts it at 0.5 each time it builds its list.
	 */
	public static float interval = 0.5f;
	/**
	 * Set in onPostExecute after a successful save, using the pattern dd/MM/yyyy_HH:mm:ss.
	 */
	public static String timeStamp;

	/**
	 * Row labels for the list view; the click handler picks a dialog by comparing the tapped row's
	 * label with these same literals, so renaming one means changing the matching branch too.
	 */
	String [] timespan = new String[] {
            "One time event",              
            "Daily",              
            "Weekly",               
            "Monthly",            
            "Yearly"
    };
	  
	
	/**
	 * Date listener used by the dialog built for DATE_PICKER_ID; it stores the picked parts in y,
	 * m and d and writes them both to the current dialog's changeDate button and to the static
	 * date string.
	 */
	public DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
		// when a date is picked
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
				int selectedDay) {
			y = selectedYear;
			m = selectedMonth;
			d = selectedDay;
			

			// show the selected date
			changeDate.setText(new StringBuilder().append(m+ 1).append("-")
					.append(d).append("-").append(y).append(" "));

			// DatePicker months are 0-based, so one is added: selectedMonth 0 and selectedDay 9
			// give "1/9/" followed by the year. Nothing is zero-padded, and SendEventDetails sends
			// this one string as both the start and the end date.
			date = m+1 +"/"+d+"/"+y;
			Toast.makeText(getApplicationContext(), date, Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * End-time listener for the picker built under TIME_DIALOG_IDe; ehour and eminute also seed
	 * that picker when onCreateDialog first creates it.
	 */
	private TimePickerDialog.OnTimeSetListener etimePickerListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			// Hour and minute are appended without padding, so hour 9 and minute 5 display as
			// "9:5".
			ehour = selectedHour;
			eminute = selectedMinute;

			// set current time into textview
			eTime.setText(new StringBuilder().append(ehour)
					.append(":").append(eminute));

			Toast.makeText(getApplicationContext(), "end time is: "+ehour+":"+eminute, Toast.LENGTH_SHORT).show();
		}
	};

	//timepicker start time
	private TimePickerDialog.OnTimeSetListener stimePickerListener = new TimePickerDialog.OnTimeSetListener() {

		// Start-time counterpart for TIME_DIALOG_IDs; it stores shour and sminute the same way but
		// shows no toast.
		public void onTimeSet(TimePicker view, int selectedsHour,
				int selectedsMinute) {
			shour = selectedsHour;
			sminute = selectedsMinute;
			
			// set current time into textview
			sTime.setText(new StringBuilder().append(shour)
					.append(":").append(sminute));
		}
	};
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws; the
		// action bar is enabled here only to be hidden on the next line.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		getActionBar().hide();
		setContentView(R.layout.activity_setup_group);

		// The helper is only opened and closed later, in onPostExecute after a successful save.
		dbHelper = new DBHelper(getApplicationContext());         

		cont =(Button) findViewById(R.id.relativeLayoutButtons);
		cont.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {					
				// A new task is built on every click because an AsyncTask instance can run only
				// once.
				SendEventDetails sed = new SendEventDetails();
				sed.execute();  
			}
		});

		listView =(ListView) findViewById(R.id.custom_list);


		// Single-choice adapter over timespan whose getView forces black text at size 22 (scaled
		// pixels, the TextView default unit) on every row it returns, recycled rows included.
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, timespan) 
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				TextView textView = (TextView) super.getView(position, convertView, parent);
				textView.setTextColor(Color.parseColor("#000000"));
				textView.setTextSize(22);
				return textView;
			}
		};

		listView.setAdapter(arrayAdapter);

		// The tap handler recolours rows, then builds and shows the dialog for the tapped
		// timespan; every branch follows the same steps of layout, spinners, lists, adapters, date
		// button, buttons, listeners and show.
		listView.setOnItemClickListener(new OnItemClickListener() {			
			
			@SuppressLint("ShowToast")
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long itemId) {
				CheckedTextView v = (CheckedTextView) view;
				CheckedTextView tv = null;
				// getCount counts every adapter row, but getChildAt only returns rows currently on
				// screen, which is why the null check is needed.
				for (int i=0; i<listView.getCount(); i++)
				{
					tv = (CheckedTextView)listView.getChildAt(i);
					// rows that are not laid out are null
					if (tv != null)
						tv.setTextColor(Color.BLACK);
				}

				// Asks the list to redraw so the colour changes above appear.
				listView.invalidate();

				// The tapped row is turned white after all visible rows were reset to black, so
				// only one row stays highlighted.
				tv = (CheckedTextView) view;
				if (tv != null) 
					tv.setTextColor(Color.parseColor("#ffffff"));

				// each dialog fills the lists afresh
				startTimeList.clear();
				endTimeList.clear();
				frequencyList.clear();
				dayList.clear();
				monthList.clear();

				// This compares references, and it matches because timespan holds the same
				// compile-time literals, which Java interns; labels loaded from elsewhere would
				// not match any branch.
				if(timespan[position].toString()=="One time event")
				{
					final Dialog dialog = new Dialog(SetupGroup.this);
					// As with the activity window, the no-title feature has to be requested before
					// setContentView.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.one_time_event);
					// A transparent ColorDrawable, so only the dialog layout's own background is drawn.
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));			     

					// From here on the spinner fields refer to this dialog's views, replacing any
					// from an earlier dialog.
					frequency = (Spinner) dialog.findViewById(R.id.frequency);
					startTime = (Spinner) dialog.findViewById(R.id.startTime);
					endTime = (Spinner) dialog.findViewById(R.id.endTime);
					
					// The start spinner gets 49 half-hour labels, from midnight through 23:30 and
					// then midnight again.
					startTimeList.add("00.00");
					startTimeList.add("0:30");
					startTimeList.add("1:00");
					startTimeList.add("1:30");
					startTimeList.add("2:00");
					startTimeList.add("2:30");
					startTimeList.add("3:00");
					startTimeList.add("3:30");
					startTimeList.add("4:00");
					startTimeList.add("4:30");
					startTimeList.add("5:00");
					startTimeList.add("5:30");
					startTimeList.add("6:00");
					startTimeList.add("6:30");
					startTimeList.add("7:00");
					startTimeList.add("7:30");
					startTimeList.add("8:00");
					startTimeList.add("8:30");
					startTimeList.add("9:00");
					startTimeList.add("9:30");
					startTimeList.add("10:00");
					startTimeList.add("10:30");
					startTimeList.add("11:00");
					startTimeList.add("11:30");
					startTimeList.add("12:00");
					startTimeList.add("12:30");
					startTimeList.add("13:00");
					startTimeList.add("13:30");
					startTimeList.add("14:00");
					startTimeList.add("14:30");
					startTimeList.add("15:00");
					startTimeList.add("15:30");
					startTimeList.add("16:00");
					startTimeList.add("16:30");
					startTimeList.add("17:00");
					startTimeList.add("17:30");
					startTimeList.add("18:00");
					startTimeList.add("18:30");
					startTimeList.add("19:00");
					startTimeList.add("19:30");
					startTimeList.add("20:00");
					startTimeList.add("20:30");
					startTimeList.add("21:00");
					startTimeList.add("21:30");
					startTimeList.add("22:00");
					startTimeList.add("22:30");
					startTimeList.add("23:00");
					startTimeList.add("23:30");
					startTimeList.add("00:00");


					// Spinner adapters use the platform's simple item and dropdown layouts, with
					// the shared list as their data.
					ArrayAdapter<String> stAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, startTimeList);
	
					stAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					startTime.setAdapter(stAdapter);
					addListenerOnSpinnerItemSelection();

					
					
					// The end spinner gets the same 49-step half-hour range as the start spinner.
					endTimeList.add("00:00");
					endTimeList.add("00:30");
					endTimeList.add("1:00");
					endTimeList.add("1:30");
					endTimeList.add("2:00");
					endTimeList.add("2:30");
					endTimeList.add("3:00");
					endTimeList.add("3:30");
					endTimeList.add("4:00");
					endTimeList.add("4:30");
					endTimeList.add("5:00");
					endTimeList.add("5:30");
					endTimeList.add("6:00");
					endTimeList.add("6:30");
					endTimeList.add("7:00");
					endTimeList.add("7:30");
					endTimeList.add("8:00");
					endTimeList.add("8:30");
					endTimeList.add("9:00");
					endTimeList.add("9:30");
					endTimeList.add("10:00");
					endTimeList.add("10:30");
					endTimeList.add("11:00");
					endTimeList.add("11:30");
					endTimeList.add("12:00");
					endTimeList.add("12:30");
					endTimeList.add("13:00");
					endTimeList.add("13:30");
					endTimeList.add("14:00");
					endTimeList.add("14:30");
					endTimeList.add("15:00");
					endTimeList.add("15:30");
					endTimeList.add("16:00");
					endTimeList.add("16:30");
					endTimeList.add("17:00");
					endTimeList.add("17:30");
					endTimeList.add("18:00");
					endTimeList.add("18:30");
					endTimeList.add("19:00");
					endTimeList.add("19:30");
					endTimeList.add("20:00");
					endTimeList.add("20:30");
					endTimeList.add("21:00");
					endTimeList.add("21:30");
					endTimeList.add("22:00");
					endTimeList.add("22:30");
					endTimeList.add("23:00");
					endTimeList.add("23:30");
					endTimeList.add("00:00");


					ArrayAdapter<String> etAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, endTimeList);

					etAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					endTime.setAdapter(etAdapter);
					addListenerOnSpinnerItemSelection();
				
					// changeDate now refers to this dialog's button; pickerListener writes the
					// chosen date onto whichever button was assigned last.
					changeDate = (Button) dialog.findViewById(R.id.changeDate);
					changeDate.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// showDialog calls onCreateDialog only the first time an id is used and
						// reuses that dialog afterwards.
						showDialog(DATE_PICKER_ID);
					}
					});

					// Starting from 0.5, doubling while the value is at most 16 adds 0.5, 1.0,
					// 2.0, 4.0, 8.0 and 16.0, then stops with interval at 32.0.
					interval = 0.5f;
					while(interval<=16)
					{
						frequencyList.add(""+interval);
						interval = interval*2;
						System.out.println(interval);
					}
					ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, frequencyList);
					fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					frequency.setAdapter(fAdapter);
					addListenerOnSpinnerItemSelection();

					// Both buttons only dismiss the dialog: neither reads the spinners, so the
					// values sent are whatever the selection listeners recorded.
					Button go = (Button) dialog.findViewById(R.id.oko);
					go.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					Button no = (Button) dialog.findViewById(R.id.cancelo);
					no.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

					// Each dialog gets new listener instances; the classes' static startTime and
					// endTime are what SendEventDetails sends as EvStartTime and EvEndTime.
					startTime.setOnItemSelectedListener(new SetupGroup_CheckBox_Listener());
					endTime.setOnItemSelectedListener(new EndtimeCustomOnItemSelectedListener());
					frequency.setOnItemSelectedListener(new FrequencyCustomOnItemSelectedListener());


					// The dialog is shown only after its adapters and listeners are in place.
					dialog.show();
				}



				else if(timespan[position].toString()=="Daily")
				{
					// The daily dialog uses zero-padded time labels and text frequency labels;
					// unlike the one-time branch it never resets interval, so interval keeps its
					// last value.
					final Dialog dialog = new Dialog(SetupGroup.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.daily);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	


					startTime = (Spinner) dialog.findViewById(R.id.startTime);
					endTime = (Spinner) dialog.findViewById(R.id.endTime);
					frequency = (Spinner) dialog.findViewById(R.id.frequency);

					startTimeList.add("00:00");
					startTimeList.add("00:30");
					startTimeList.add("01:00");
					startTimeList.add("01:30");
					startTimeList.add("02:00");
					startTimeList.add("02:30");
					startTimeList.add("03:00");
					startTimeList.add("03:30");
					startTimeList.add("04:00");
					startTimeList.add("04:30");
					startTimeList.add("05:00");
					startTimeList.add("05:30");
					startTimeList.add("06:00");
					startTimeList.add("06:30");
					startTimeList.add("07:00");
					startTimeList.add("07:30");
					startTimeList.add("08:00");
					startTimeList.add("08:30");
					startTimeList.add("09:00");
					startTimeList.add("09:30");
					startTimeList.add("10:00");
					startTimeList.add("10:30");
					startTimeList.add("11:00");
					startTimeList.add("11:30");
					startTimeList.add("12:00");
					startTimeList.add("12:30");
					startTimeList.add("13:00");
					startTimeList.add("13:30");
					startTimeList.add("14:00");
					startTimeList.add("14:30");
					startTimeList.add("15:00");
					startTimeList.add("15:30");
					startTimeList.add("16:00");
					startTimeList.add("16:30");
					startTimeList.add("17:00");
					startTimeList.add("17:30");
					startTimeList.add("18:00");
					startTimeList.add("18:30");
					startTimeList.add("19:00");
					startTimeList.add("19:30");
					startTimeList.add("20:00");
					startTimeList.add("20:30");
					startTimeList.add("21:00");
					startTimeList.add("21:30");
					startTimeList.add("22:00");
					startTimeList.add("22:30");
					startTimeList.add("23:00");
					startTimeList.add("23:30");
					startTimeList.add("00:00");
					

					ArrayAdapter<String> stAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, startTimeList);

					stAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					startTime.setAdapter(stAdapter);
					addListenerOnSpinnerItemSelection();

				
				
					endTimeList.add("00:00");
					endTimeList.add("00:30");
					endTimeList.add("01:00");
					endTimeList.add("01:30");
					endTimeList.add("02:00");
					endTimeList.add("02:30");
					endTimeList.add("03:00");
					endTimeList.add("03:30");
					endTimeList.add("04:00");
					endTimeList.add("04:30");
					endTimeList.add("05:00");
					endTimeList.add("05:30");
					endTimeList.add("06:00");
					endTimeList.add("06:30");
					endTimeList.add("07:00");
					endTimeList.add("07:30");
					endTimeList.add("08:00");
					endTimeList.add("08:30");
					endTimeList.add("09:00");
					endTimeList.add("09:30");
					endTimeList.add("10:00");
					endTimeList.add("10:30");
					endTimeList.add("11:00");
					endTimeList.add("11:30");
					endTimeList.add("12:00");
					endTimeList.add("12:30");
					endTimeList.add("13:00");
					endTimeList.add("13:30");
					endTimeList.add("14:00");
					endTimeList.add("14:30");
					endTimeList.add("15:00");
					endTimeList.add("15:30");
					endTimeList.add("16:00");
					endTimeList.add("16:30");
					endTimeList.add("17:00");
					endTimeList.add("17:30");
					endTimeList.add("18:00");
					endTimeList.add("18:30");
					endTimeList.add("19:00");
					endTimeList.add("19:30");
					endTimeList.add("20:00");
					endTimeList.add("20:30");
					endTimeList.add("21:00");
					endTimeList.add("21:30");
					endTimeList.add("22:00");
					endTimeList.add("22:30");
					endTimeList.add("23:00");
					endTimeList.add("23:30");
					endTimeList.add("00:00");


					ArrayAdapter<String> etAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, endTimeList);

					etAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					endTime.setAdapter(etAdapter);
					addListenerOnSpinnerItemSelection();

					changeDate = (Button) dialog.findViewById(R.id.changeDate);
					changeDate.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						showDialog(DATE_PICKER_ID);
					}
					});

					


					// Nine frequency labels, from half an hour up to 24 hours, stored as display
					// text rather than numbers.
					frequencyList.add("1/2 hr");
					frequencyList.add("1 hr");
					frequencyList.add("2 hr");
					frequencyList.add("4 hr");
					frequencyList.add("8 hr");
					frequencyList.add("12 hr");
					frequencyList.add("16 hr");
					frequencyList.add("20 hr");
					frequencyList.add("24 hr");

				
					ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, frequencyList);

					fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					frequency.setAdapter(fAdapter);
					addListenerOnSpinnerItemSelection();

					// The confirm and cancel buttons of this layout have the ids okd and a.
					Button go = (Button) dialog.findViewById(R.id.okd);

					go.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

					Button no = (Button) dialog.findViewById(R.id.a);
					no.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

					// The same three listener classes are attached here, so the values the daily
					// dialog records go into the same static fields the one-time dialog uses.
					startTime.setOnItemSelectedListener(new SetupGroup_CheckBox_Listener());
					endTime.setOnItemSelectedListener(new EndtimeCustomOnItemSelectedListener());
					frequency.setOnItemSelectedListener(new FrequencyCustomOnItemSelectedListener());

					dialog.show();

				}
				else if(timespan[position].toString()=="Weekly")
				{
					// The weekly dialog's frequency spinner is looked up under the id month.
					final Dialog dialog = new Dialog(SetupGroup.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.weekly);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	


					startTime = (Spinner) dialog.findViewById(R.id.startTime);
					endTime = (Spinner) dialog.findViewById(R.id.endTime);
					frequency = (Spinner) dialog.findViewById(R.id.month);
					
					
					startTimeList.add("00:00");
					startTimeList.add("00:30");
					startTimeList.add("01:00");
					startTimeList.add("01:30");
					startTimeList.add("02:00");
					startTimeList.add("02:30");
					startTimeList.add("03:00");
					startTimeList.add("03:30");
					startTimeList.add("04:00");
					startTimeList.add("04:30");
					startTimeList.add("05:00");
					startTimeList.add("05:30");
					startTimeList.add("06:00");
					startTimeList.add("06:30");
					startTimeList.add("07:00");
					startTimeList.add("07:30");
					startTimeList.add("08:00");
					startTimeList.add("08:30");
					startTimeList.add("09:00");
					startTimeList.add("09:30");
					startTimeList.add("10:00");
					startTimeList.add("10:30");
					startTimeList.add("11:00");
					startTimeList.add("11:30");
					startTimeList.add("12:00");
					startTimeList.add("12:30");
					startTimeList.add("13:00");
					startTimeList.add("13:30");
					startTimeList.add("14:00");
					startTimeList.add("14:30");
					startTimeList.add("15:00");
					startTimeList.add("15:30");
					startTimeList.add("16:00");
					startTimeList.add("16:30");
					startTimeList.add("17:00");
					startTimeList.add("17:30");
					startTimeList.add("18:00");
					startTimeList.add("18:30");
					startTimeList.add("19:00");
					startTimeList.add("19:30");
					startTimeList.add("20:00");
					startTimeList.add("20:30");
					startTimeList.add("21:00");
					startTimeList.add("21:30");
					startTimeList.add("22:00");
					startTimeList.add("22:30");
					startTimeList.add("23:00");
					startTimeList.add("23:30");
					startTimeList.add("00:00");
					

					ArrayAdapter<String> stAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, startTimeList);

					stAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					startTime.setAdapter(stAdapter);
					addListenerOnSpinnerItemSelection();


					endTimeList.add("00:00");
					endTimeList.add("00:30");
					endTimeList.add("01:00");
					endTimeList.add("01:30");
					endTimeList.add("02:00");
					endTimeList.add("02:30");
					endTimeList.add("03:00");
					endTimeList.add("03:30");
					endTimeList.add("04:00");
					endTimeList.add("04:30");
					endTimeList.add("05:00");
					endTimeList.add("05:30");
					endTimeList.add("06:00");
					endTimeList.add("06:30");
					endTimeList.add("07:00");
					endTimeList.add("07:30");
					endTimeList.add("08:00");
					endTimeList.add("08:30");
					endTimeList.add("09:00");
					endTimeList.add("09:30");
					endTimeList.add("10:00");
					endTimeList.add("10:30");
					endTimeList.add("11:00");
					endTimeList.add("11:30");
					endTimeList.add("12:00");
					endTimeList.add("12:30");
					endTimeList.add("13:00");
					endTimeList.add("13:30");
					endTimeList.add("14:00");
					endTimeList.add("14:30");
					endTimeList.add("15:00");
					endTimeList.add("15:30");
					endTimeList.add("16:00");
					endTimeList.add("16:30");
					endTimeList.add("17:00");
					endTimeList.add("17:30");
					endTimeList.add("18:00");
					endTimeList.add("18:30");
					endTimeList.add("19:00");
					endTimeList.add("19:30");
					endTimeList.add("20:00");
					endTimeList.add("20:30");
					endTimeList.add("21:00");
					endTimeList.add("21:30");
					endTimeList.add("22:00");
					endTimeList.add("22:30");
					endTimeList.add("23:00");
					endTimeList.add("23:30");
					endTimeList.add("00:00");


					ArrayAdapter<String> etAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, endTimeList);

					etAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					endTime.setAdapter(etAdapter);
					addListenerOnSpinnerItemSelection();

					changeDate = (Button) dialog.findViewById(R.id.changeDate);
					changeDate.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						showDialog(DATE_PICKER_ID);
					}
					});

					frequencyList.add("1/2 hr");
					frequencyList.add("1 hr");
					frequencyList.add("2 hr");
					frequencyList.add("4 hr");
					frequencyList.add("8 hr");
					frequencyList.add("12 hr");
					frequencyList.add("16 hr");
					frequencyList.add("20 hr");
					frequencyList.add("24 hr");

					ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, frequencyList);

					fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					frequency.setAdapter(fAdapter);
					addListenerOnSpinnerItemSelection();

										
					// Weekday check boxes are fetched from the weekly layout by their ids.
					CheckBox mon = (CheckBox) dialog.findViewById(R.id.mon);
					CheckBox tue = (CheckBox) dialog.findViewById(R.id.tue);
					CheckBox wed = (CheckBox) dialog.findViewById(R.id.wed);
					CheckBox thu = (CheckBox) dialog.findViewById(R.id.thu);
					CheckBox fri = (CheckBox) dialog.findViewById(R.id.fri);
					CheckBox sat = (CheckBox) dialog.findViewById(R.id.sat);
					CheckBox sun = (CheckBox) dialog.findViewById(R.id.sun);

					// Confirm and cancel for the weekly layout are okw and cancelw; both only
					// dismiss.
					Button go = (Button) dialog.findViewById(R.id.okw);
					go.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

					Button no = (Button) dialog.findViewById(R.id.cancelw);
					no.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

					startTime.setOnItemSelectedListener(new SetupGroup_CheckBox_Listener());
					endTime.setOnItemSelectedListener(new EndtimeCustomOnItemSelectedListener());
					frequency.setOnItemSelectedListener(new FrequencyCustomOnItemSelectedListener());


					dialog.show();


				}
				else if(timespan[position].toString()=="Monthly")
				{
					// The monthly dialog looks up its frequency spinner under the id until and
					// adds a day-of-month spinner.
					final Dialog dialog = new Dialog(SetupGroup.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.monthly);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	


					startTime = (Spinner) dialog.findViewById(R.id.startTime);
					endTime = (Spinner) dialog.findViewById(R.id.endTime);
					frequency = (Spinner) dialog.findViewById(R.id.until);
					
					startTimeList.add("00:00");
					startTimeList.add("00:30");
					startTimeList.add("01:00");
					startTimeList.add("01:30");
					startTimeList.add("02:00");
					startTimeList.add("02:30");
					startTimeList.add("03:00");
					startTimeList.add("03:30");
					startTimeList.add("04:00");
					startTimeList.add("04:30");
					startTimeList.add("05:00");
					startTimeList.add("05:30");
					startTimeList.add("06:00");
					startTimeList.add("06:30");
					startTimeList.add("07:00");
					startTimeList.add("07:30");
					startTimeList.add("08:00");
					startTimeList.add("08:30");
					startTimeList.add("09:00");
					startTimeList.add("09:30");
					startTimeList.add("10:00");
					startTimeList.add("10:30");
					startTimeList.add("11:00");
					startTimeList.add("11:30");
					startTimeList.add("12:00");
					startTimeList.add("12:30");
					startTimeList.add("13:00");
					startTimeList.add("13:30");
					startTimeList.add("14:00");
					startTimeList.add("14:30");
					startTimeList.add("15:00");
					startTimeList.add("15:30");
					startTimeList.add("16:00");
					startTimeList.add("16:30");
					startTimeList.add("17:00");
					startTimeList.add("17:30");
					startTimeList.add("18:00");
					startTimeList.add("18:30");
					startTimeList.add("19:00");
					startTimeList.add("19:30");
					startTimeList.add("20:00");
					startTimeList.add("20:30");
					startTimeList.add("21:00");
					startTimeList.add("21:30");
					startTimeList.add("22:00");
					startTimeList.add("22:30");
					startTimeList.add("23:00");
					startTimeList.add("23:30");
					startTimeList.add("00:00");
					

					ArrayAdapter<String> stAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, startTimeList);

					stAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					startTime.setAdapter(stAdapter);
					addListenerOnSpinnerItemSelection();
			        
				
					
					endTimeList.add("00:00");
					endTimeList.add("00:30");
					endTimeList.add("01:00");
					endTimeList.add("01:30");
					endTimeList.add("02:00");
					endTimeList.add("02:30");
					endTimeList.add("03:00");
					endTimeList.add("03:30");
					endTimeList.add("04:00");
					endTimeList.add("04:30");
					endTimeList.add("05:00");
					endTimeList.add("05:30");
					endTimeList.add("06:00");
					endTimeList.add("06:30");
					endTimeList.add("07:00");
					endTimeList.add("07:30");
					endTimeList.add("08:00");
					endTimeList.add("08:30");
					endTimeList.add("09:00");
					endTimeList.add("09:30");
					endTimeList.add("10:00");
					endTimeList.add("10:30");
					endTimeList.add("11:00");
					endTimeList.add("11:30");
					endTimeList.add("12:00");
					endTimeList.add("12:30");
					endTimeList.add("13:00");
					endTimeList.add("13:30");
					endTimeList.add("14:00");
					endTimeList.add("14:30");
					endTimeList.add("15:00");
					endTimeList.add("15:30");
					endTimeList.add("16:00");
					endTimeList.add("16:30");
					endTimeList.add("17:00");
					endTimeList.add("17:30");
					endTimeList.add("18:00");
					endTimeList.add("18:30");
					endTimeList.add("19:00");
					endTimeList.add("19:30");
					endTimeList.add("20:00");
					endTimeList.add("20:30");
					endTimeList.add("21:00");
					endTimeList.add("21:30");
					endTimeList.add("22:00");
					endTimeList.add("22:30");
					endTimeList.add("23:00");
					endTimeList.add("23:30");
					endTimeList.add("00:00");


					ArrayAdapter<String> etAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, endTimeList);

					etAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					endTime.setAdapter(etAdapter);
					addListenerOnSpinnerItemSelection();
			        

			        
					changeDate = (Button) dialog.findViewById(R.id.changeDate);
					changeDate.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						showDialog(DATE_PICKER_ID);
					}
					});
					
					// day is assigned only here and in the yearly branch, and its listener is
					// attached at the end of the branch.
					day = (Spinner) dialog.findViewById(R.id.day);
					
					frequencyList.add("1/2 hr");
					frequencyList.add("1 hr");
					frequencyList.add("2 hr");
					frequencyList.add("4 hr");
					frequencyList.add("8 hr");
					frequencyList.add("12 hr");
					frequencyList.add("16 hr");
					frequencyList.add("20 hr");
					frequencyList.add("24 hr");
					addListenerOnSpinnerItemSelection();
					
					ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, frequencyList);

					fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					frequency.setAdapter(fAdapter);
			        
					//adding list to the day list array
					for(int i=1; i<31; i++)
						dayList.add(i +""); 
					
					// The loop above runs i from 1 to 30, so dayList holds 30 entries, "1" through
					// "30".
					ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, dayList);
					dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					day.setAdapter(dAdapter);

										
					
					Button go = (Button) dialog.findViewById(R.id.okm);
					go.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

					Button no = (Button) dialog.findViewById(R.id.cancelm);
					no.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

					startTime.setOnItemSelectedListener(new SetupGroup_CheckBox_Listener());
					endTime.setOnItemSelectedListener(new EndtimeCustomOnItemSelectedListener());
					frequency.setOnItemSelectedListener(new FrequencyCustomOnItemSelectedListener());
					// DayCustomOnItemSelectedListener's static dayOfMonth is what SendEventDetails
					// sends as DayofMonth.
					day.setOnItemSelectedListener(new DayCustomOnItemSelectedListener());

					dialog.show();

				}
				
				else if(timespan[position].toString()=="Yearly")
				{
					// The yearly dialog wires its date button first, then looks up five spinners,
					// adding day and month to the three the other dialogs use.
					final Dialog dialog = new Dialog(SetupGroup.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.yearly);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	


					changeDate = (Button) dialog.findViewById(R.id.changeDate);
					changeDate.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						showDialog(DATE_PICKER_ID);
					}
					});

					startTime = (Spinner) dialog.findViewById(R.id.startTime);
					endTime = (Spinner) dialog.findViewById(R.id.endTime);
					frequency = (Spinner) dialog.findViewById(R.id.frequency);
					day = (Spinner) dialog.findViewById(R.id.day);
					month = (Spinner) dialog.findViewById(R.id.month);


					startTimeList.add("00:00");
					startTimeList.add("00:30");
					startTimeList.add("01:00");
					startTimeList.add("01:30");
					startTimeList.add("02:00");
					startTimeList.add("02:30");
					startTimeList.add("03:00");
					startTimeList.add("03:30");
					startTimeList.add("04:00");
					startTimeList.add("04:30");
					startTimeList.add("05:00");
					startTimeList.add("05:30");
					startTimeList.add("06:00");
					startTimeList.add("06:30");
					startTimeList.add("07:00");
					startTimeList.add("07:30");
					startTimeList.add("08:00");
					startTimeList.add("08:30");
					startTimeList.add("09:00");
					startTimeList.add("09:30");
					startTimeList.add("10:00");
					startTimeList.add("10:30");
					startTimeList.add("11:00");
					startTimeList.add("11:30");
					startTimeList.add("12:00");
					startTimeList.add("12:30");
					startTimeList.add("13:00");
					startTimeList.add("13:30");
					startTimeList.add("14:00");
					startTimeList.add("14:30");
					startTimeList.add("15:00");
					startTimeList.add("15:30");
					startTimeList.add("16:00");
					startTimeList.add("16:30");
					startTimeList.add("17:00");
					startTimeList.add("17:30");
					startTimeList.add("18:00");
					startTimeList.add("18:30");
					startTimeList.add("19:00");
					startTimeList.add("19:30");
					startTimeList.add("20:00");
					startTimeList.add("20:30");
					startTimeList.add("21:00");
					startTimeList.add("21:30");
					startTimeList.add("22:00");
					startTimeList.add("22:30");
					startTimeList.add("23:00");
					startTimeList.add("23:30");
					startTimeList.add("00:00");
					

					ArrayAdapter<String> stAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, startTimeList);

					stAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					startTime.setAdapter(stAdapter);
					addListenerOnSpinnerItemSelection();

					

					// The first end-time labels here are "0:00" and "0:30", not zero-padded like
					// the other end lists.
					endTimeList.add("0:00");
					endTimeList.add("0:30");
					endTimeList.add("1:00");
					endTimeList.add("1:30");
					endTimeList.add("2:00");
					endTimeList.add("2:30");
					endTimeList.add("3:00");
					endTimeList.add("3:30");
					endTimeList.add("4:00");
					endTimeList.add("4:30");
					endTimeList.add("5:00");
					endTimeList.add("5:30");
					endTimeList.add("6:00");
					endTimeList.add("6:30");
					endTimeList.add("7:00");
					endTimeList.add("7:30");
					endTimeList.add("8:00");
					endTimeList.add("8:30");
					endTimeList.add("9:00");
					endTimeList.add("9:30");
					endTimeList.add("10:00");
					endTimeList.add("10:30");
					endTimeList.add("11:00");
					endTimeList.add("11:30");
					endTimeList.add("12:00");
					endTimeList.add("12:30");
					endTimeList.add("13:00");
					endTimeList.add("13:30");
					endTimeList.add("14:00");
					endTimeList.add("14:30");
					endTimeList.add("15:00");
					endTimeList.add("15:30");
					endTimeList.add("16:00");
					endTimeList.add("16:30");
					endTimeList.add("17:00");
					endTimeList.add("17:30");
					endTimeList.add("18:00");
					endTimeList.add("18:30");
					endTimeList.add("19:00");
					endTimeList.add("19:30");
					endTimeList.add("20:00");
					endTimeList.add("20:30");
					endTimeList.add("21:00");
					endTimeList.add("21:30");
					endTimeList.add("22:00");
					endTimeList.add("22:30");
					endTimeList.add("23:00");
					endTimeList.add("23:30");
					endTimeList.add("00:00");


					ArrayAdapter<String> etAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, endTimeList);

					etAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					endTime.setAdapter(etAdapter);
					addListenerOnSpinnerItemSelection();


					frequencyList.add("1/2 hr");
					frequencyList.add("1 hr");
					frequencyList.add("2 hr");
					frequencyList.add("4 hr");
					frequencyList.add("8 hr");
					frequencyList.add("12 hr");
					frequencyList.add("16 hr");
					frequencyList.add("20 hr");
					frequencyList.add("24 hr");

					ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, frequencyList);

					fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					frequency.setAdapter(fAdapter);
					addListenerOnSpinnerItemSelection();
					
					//adding list to the day list array
					for(int i=1; i<31; i++)
						dayList.add(i +""); 
					
					ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, dayList);
					dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					day.setAdapter(dAdapter);

					// Months go in calendar order, so spinner position 0 is January and position
					// 11 is December.
					monthList.add("January");
					monthList.add("February");
					monthList.add("March");
					monthList.add("April");
					monthList.add("May");
					monthList.add("June");
					monthList.add("July");
					monthList.add("August");
					monthList.add("September");
					monthList.add("October");
					monthList.add("November");
					monthList.add("December");
					
					ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(SetupGroup.this, android.R.layout.simple_spinner_item, monthList);
					mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					month.setAdapter(mAdapter);
					addListenerOnSpinnerItemSelection();
					

					Button go = (Button) dialog.findViewById(R.id.oky);
					go.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

					Button no = (Button) dialog.findViewById(R.id.cancely);
					no.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

					// With day and month, all five spinners of this dialog feed static fields that
					// SendEventDetails reads.
					startTime.setOnItemSelectedListener(new SetupGroup_CheckBox_Listener());
					endTime.setOnItemSelectedListener(new EndtimeCustomOnItemSelectedListener());
					frequency.setOnItemSelectedListener(new FrequencyCustomOnItemSelectedListener());
					day.setOnItemSelectedListener(new DayCustomOnItemSelectedListener());
					// MonthCustomOnItemSelectedListener's static month is what SendEventDetails
					// sends as Month.
					month.setOnItemSelectedListener(new MonthCustomOnItemSelectedListener());


					dialog.show();

				}
				
				
				
			}
		});


	
	}

	public void addListenerOnSpinnerItemSelection()
	{
		
	}
	
	// builds the date and time pickers requested through showDialog
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds a picker for each known id; because showDialog reuses the created dialog, later
		// changes to y, m, d or the hour and minute fields do not reach a picker that already
		// exists.
		switch (id) {
		case DATE_PICKER_ID:			
			// y, m and d stay at the int default 0 until a date has been picked, so the first
			// picker opens with those values.
			return new DatePickerDialog(this, pickerListener, y, m, d);
		case TIME_DIALOG_IDs:
			// start time picker
			return new TimePickerDialog(this, stimePickerListener, shour,
					sminute, false);

		case TIME_DIALOG_IDe:
			// end time picker
			return new TimePickerDialog(this, etimePickerListener, ehour,
					eminute, false);

			
		}
		// An unknown id returns null, and showDialog then shows nothing.
		return null;

	}
	

	
	/**
	 * Background task that posts the event and parses the reply in doInBackground, then moves to
	 * the invite screen from onPostExecute on the UI thread; its parameters and result carry
	 * nothing, and state passes through fields.
	 */
	class SendEventDetails extends AsyncTask<String, Void, String> 
	{	
		
		

		@Override
		protected String doInBackground(String... params)
		{
			// Each entry is a {name, value} pair passed to HttpPostRequest.doPost in the order
			// added.
			ArrayList<String[]> arraystr=new ArrayList<String[]>();
			// groupID is concatenated with an empty string, so a null groupID is sent as the text
			// "null".
			String[] group_ID={"GroupID",CreateGroup.groupID+""};
			arraystr.add(group_ID);
			// The event type is always sent as 1, whichever timespan row was tapped.
			String[] ev_ID_FK={"EventType_ID_FK","1"};
			arraystr.add(ev_ID_FK);
			// Values come from static fields of the listener classes; any field the current dialog
			// never set keeps whatever value it had before.
			String[] EvStartTime={"EvStartTime",SetupGroup_CheckBox_Listener.startTime};
			arraystr.add(EvStartTime);
			String[] EvEndTime={"EvEndTime",EndtimeCustomOnItemSelectedListener.endTime};
			arraystr.add(EvEndTime);
			// The start and end dates are the same picked date.
			String[] EvStartDate={"EvStartDate",date};
			arraystr.add(EvStartDate);
			String[] EvEndDate={"EvEndDate", date};
			arraystr.add(EvEndDate);
			// interval is a static field: the frequency last chosen in a dialog
			// (FrequencyCustomOnItemSelectedListener), or 0.5 before any.
			String[] Frequency={"Frequency", interval+""};
			arraystr.add(Frequency);
			String[] DayofMonth={"DayofMonth", DayCustomOnItemSelectedListener.dayOfMonth};
			arraystr.add(DayofMonth);
			String[] Month={"Month", MonthCustomOnItemSelectedListener.month};
			arraystr.add(Month);

			// Cleared before the post so that values from an earlier reply cannot pass the "Saved"
			// check in onPostExecute.
			sMessage = null;
			eventDetailID = null;
			try 
			{
				// The exception is printed and execution continues, so a failed post leaves
				// response as it was before this call.
				response = HttpPostRequest.doPost(URLX, arraystr, new DefaultHttpClient());
			}
			catch(Exception e)
			{
				System.out.println(e);
			}
			System.out.println(response);

			// The reply text is turned into a DOM document, which the block below reads.
			Document doc = HttpPostRequest.getDomElement(response); // getting DOM element

			// Any failure while reading the reply, including a null document, is caught here. In
			// that case sMessage and eventDetailID stay null.
			try 
			{
				parser= new XMLParser();

				// Every <Table> element is read, and each overwrites sMessage and eventDetailID,
				// so with several tables the last one wins.
				NodeList nl = doc.getElementsByTagName("Table");

				// looping through all <Table> nodes
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					
					// toString is called on each looked-up value, so a null result throws and is
					// caught below, leaving the fields at their last assigned values.
					sMessage = parser.getValue(e, "sMessage").toString();
					eventDetailID = parser.getValue(e, "EventDetails_ID").toString();

					System.out.println("sMessage: "+sMessage);	
					System.out.println("EventDetails_ID: "+eventDetailID);

				}
			}
			catch(Exception e)
			{
				e.printStackTrace();


			}
			// The returned string is ignored by onPostExecute, which reads sMessage and
			// eventDetailID instead.
			return "";


		}

		@Override  
		protected void onPostExecute(String result) {  
			super.onPostExecute(result); 

			// The literal comes first so a null sMessage, left by a failed post or parse, just
			// fails the check.
			if("Saved".equals(sMessage)){

				// The helper is opened and then closed, with no database call between them here.
				dbHelper.Open();
				String StartTime = SetupGroup_CheckBox_Listener.startTime;
				String EndTime = EndtimeCustomOnItemSelectedListener.endTime;
				// The pattern gives day/month/year, then an underscore, then 24-hour time with
				// seconds, all zero-padded.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy_HH:mm:ss");
				Calendar cal = Calendar.getInstance();
				timeStamp = dateFormat.format(cal.getTime());
				// Both parseInt calls throw NumberFormatException if the id is null or not a
				// decimal integer; that exception would stop this method before the next screen
				// starts.
				Integer.parseInt(CreateGroup.groupID);
				Integer.parseInt(eventDetailID);
				dbHelper.close();
				
				// The intent is built with the application context but started through this
				// activity's startActivity, so no new-task flag is needed.
				Intent nextScreen = new Intent(getApplicationContext(), Invite_participants.class);
				startActivity(nextScreen);
			}
		}  
	}  
}
