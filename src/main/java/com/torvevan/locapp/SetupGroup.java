/*
 * Lets the user set up a group event by picking a recurrence type from a single-choice list, then
 * filling in a dialog of spinners and a date button for that type, and finally posting the choices
 * to a web service. Tapping a list row clears the shared string lists, refills them for the chosen
 * dialog, builds adapters over them and attaches selection listeners whose own static fields hold
 * the chosen values. The static date and interval fields here, the listeners' static fields and
 * the group id of CreateGroup are read by SendEventDetails, which the Continue button starts. The
 * background task posts name/value pairs, parses the XML reply for a message and an event-detail
 * id, and on a "Saved" message the UI thread opens the invite screen. The spinner listeners record
 * a value only once a dialog has been shown, so the values sent are whatever those shared fields
 * hold when Continue is pressed.
 */
package com.torvevan.locapp;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
 * Suppresses lint warnings about calls newer than the minimum API level, such as getActionBar in
 * onCreate, for the whole activity.
 */
@SuppressLint("NewApi")
public class SetupGroup extends Activity {

	// dialog ids
	static final int DATE_PICKER_ID = 1111;
	/**
	 * Id passed to onCreateDialog for the end-time picker; it must differ from the other two ids
	 * so the switch can tell the dialogs apart.
	 */
	static final int TIME_DIALOG_IDe = 111;
	/**
	 * Id for the start-time picker; like the other ids it only needs to be unique among the three.
	 */
	static final int TIME_DIALOG_IDs = 999;

	/**
	 * These spinner fields are reassigned every time a recurrence dialog opens, so they always
	 * refer to the views of the dialog built most recently.
	 */
	Spinner startTime;
	Spinner endTime;
	Spinner day;
	Spinner month;
	Spinner frequency;
	
	/**
	 * These lists are shared by all five dialogs; the row click clears them and then refills only
	 * the ones its dialog needs, so a list not used by a dialog stays empty.
	 */
	List<String> startTimeList = new ArrayList<String>();
	List<String> endTimeList = new ArrayList<String>();
	List<String> frequencyList = new ArrayList<String>();
	List<String> dayList = new ArrayList<String>();
	List<String> monthList = new ArrayList<String>();
	
	/**
	 * Static, so the value outlives this activity instance and is shared by all of them. The
	 * one-time frequency loop doubles it in place, FrequencyCustomOnItemSelectedListener stores the
	 * chosen frequency in it, and SendEventDetails posts whatever value it holds at that moment.
	 */
	public static float interval = 0.5f;
	
	/**
	 * The Continue button on the main screen; each press starts a new upload of the current
	 * selections.
	 */
	Button cont;
	
	//Instance of parser Class 
	XMLParser parser;
	//XML node variables
	String sMessage;
	/**
	 * Static, set by the background task from the EventDetails_ID element of the reply, and parsed
	 * as an int on the UI thread once the reply says "Saved".
	 */
	public static String eventDetailID;
	//Sending data through post method
	String response;
	//URL -- urlString
	public static final String URLX ="http://tracker.example/MOBITRACK.ASMX/InsertGroupEvent";	
	
	//database object
	public DBHelper dbHelper;
	/**
	 * Static, set in onPostExecute to the local time of a successful save in day/month/year,
	 * underscore, 24-hour time form.
	 */
	public static String timeStamp;
	
	/**
	 * The single-choice list that shows the timespan labels; a click on one of its rows opens the
	 * dialog for that recurrence type.
	 */
	ListView listView ;
	TextView tv;
	
	// Array of strings storing one time event info
	 String[] timespan = { 
			 			  "One time event",
			              "Daily", 
			              "Weekly", 
			              "Monthly", 
			              "Yearly"
			            };
	 
	 /**
	  * Adapter that draws the timespan labels in black, 22-point text.
	  */
	 ArrayAdapter<String> arrayAdapter;
	 ArrayList<String> arrayList;
	 
	 Button ok, cancel;

	 
	 // selected date
	 private int year;
	 /**
	  * Zero-based month as the DatePicker reports it (0 is the first month); one is added whenever
	  * it is shown or put into the date string.
	  */
	 private int monthOfYear;
	 /**
	  * Day of the month from the picker; together with year and monthOfYear it seeds the date
	  * dialog when onCreateDialog first builds it.
	  */
	 private int dayOfMonth;
	 private TextView dateOutput;
	 /**
	  * Reassigned to the date button of whichever dialog opened last, so pickerListener writes the
	  * chosen date onto that dialog's button.
	  */
	 Button changeDate;
		/**
		 * Static date string in month/day/year form without zero padding, null until the user
		 * picks a date; SendEventDetails sends it as both the start and the end date.
		 */
		public static String date;  // global date var

	 // start and end time
	 Button sTime;
	 /**
	  * Receives the end time text in etimePickerListener; it is not looked up from any layout in
	  * this class.
	  */
	 Button eTime;
	 /**
	  * Start hour and minute; both start at 0 and are passed to the start-time picker when
	  * onCreateDialog builds it.
	  */
	 private int shour;
	 private int sminute;
	 /**
	  * End hour and minute; both start at 0 and seed the end-time picker.
	  */
	 private int ehour;
	 private int eminute;
	 
		//calandar: date listener method
		public DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

			// Runs on the UI thread when the user confirms the date picker, storing the parts and
			// rebuilding both the button label and the shared date string.
			@Override
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {

				// The fields are kept so that the picker, if built again, would open on the last
				// chosen date.
				year = selectedYear;
				monthOfYear = selectedMonth;
				// With selectedMonth 0 and selectedDay 5, the button reads "1-5-" followed by the
				// year and a trailing space, and date becomes "1/5/" followed by the year.
				dayOfMonth = selectedDay;

				// show the selected date on the button
				changeDate.setText(new StringBuilder().append(monthOfYear + 1)
						.append("-").append(dayOfMonth).append("-").append(year)
						.append(" "));
				
				// calandar::date
				date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year; 			 
				// Shows the new date string briefly as confirmation; the application context is
				// enough for a toast.
				Toast.makeText(getApplicationContext(),date, Toast.LENGTH_SHORT).show();
			}
		};

		// end time listener
		private TimePickerDialog.OnTimeSetListener etimePickerListener = new TimePickerDialog.OnTimeSetListener() {

			// Stores the chosen end time and shows it on eTime and in a toast.
			@Override
			public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
				// The hour arrives in 0 to 23 form even though the picker is built in 12-hour
				// mode.
				ehour = selectedHour;
				eminute = selectedMinute;

				// Numbers are appended without padding, so 9 hours and 5 minutes shows as "9:5".
				eTime.setText(new StringBuilder().append(ehour).append(":").append(eminute));
				// Shows the same unpadded time in a short toast.
				Toast.makeText(getApplicationContext(), "end time is: " + ehour + ":" + eminute, Toast.LENGTH_SHORT).show();
			}
		};

		// start time listener
		private TimePickerDialog.OnTimeSetListener stimePickerListener = new TimePickerDialog.OnTimeSetListener() {

			// Stores the chosen start time and shows it on sTime; unlike the end listener it shows
			// no toast.
			@Override
			public void onTimeSet(TimePicker view, int selectedsHour, int selectedsMinute) {
				// Keeping the values lets a rebuilt start-time picker open on them.
				shour = selectedsHour;
				sminute = selectedsMinute;

				// Same unpadded "hour:minute" form as the end time, so 14 and 0 shows as "14:0".
				sTime.setText(new StringBuilder().append(shour).append(":").append(sminute));
			}
		};
	 
	/* * 
	 * Main
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any other activity setup, as Android requires of every onCreate
		// override.
		super.onCreate(savedInstanceState);
			
		// A window feature has to be requested before setContentView adds content, otherwise
		// Android throws an exception; hence this comes first.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		// The action bar is asked for above only to be hidden here, leaving the layout full
		// height.
		getActionBar().hide();		
	
		// Inflates the main screen; every findViewById below depends on this layout being set.
		setContentView(R.layout.activity_setup_group);		


		// database helper
		dbHelper = new DBHelper(getApplicationContext());
		
	
		//Continue button for the main screen
		cont =(Button) findViewById(R.id.relativeLayoutButtons);
		// Each press creates a fresh SendEventDetails, since an AsyncTask instance can be executed
		// only once.
		cont.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The task reads the static fields at the moment it runs, not when the dialogs
				// were closed.
				SendEventDetails sed = new SendEventDetails();
				// execute starts doInBackground off the UI thread and then onPostExecute back on
				// it.
				sed.execute();

			}
		});
		

		// get the listview
		listView =(ListView) findViewById(R.id.custom_list);
		
		//displaying list items
		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, timespan){
			// Overrides row drawing so that every label is black and large regardless of the
			// default theme colors.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// simple_list_item_single_choice inflates a CheckedTextView, so the view that
				// super returns can be cast to TextView.
				TextView textView = (TextView) super.getView(position, convertView, parent);
				// Reapplied on every call because rows are recycled and a recycled row may carry
				// the white color set on click.
				textView.setTextColor(Color.parseColor("#000000"));
				// setTextSize with one argument uses scaled pixels, so 22 follows the user's font
				// size setting.
				textView.setTextSize(22);
				return textView;
			}			
		};
		
		// Binds the five labels; the row position given to the click listener indexes the same
		// timespan array.
		listView.setAdapter(arrayAdapter);
		
		//add listener to the listview
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@SuppressLint("ShowToast")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId){
				
				// Change the text color  to black
				CheckedTextView checkedView = (CheckedTextView)view;
				// Resets all child views to black before the clicked one is made white, so only
				// one row is highlighted.
				for (int i = 0; i < listView.getCount(); i++) {
					CheckedTextView textView = (CheckedTextView) listView.getChildAt(i);
					// rows that are not on screen have no view
					if (textView != null)
						textView.setTextColor(Color.parseColor("#000000"));
				}
				// Asks the list to redraw so the color changes show at once.
				listView.invalidate();
				
				//Change the text color to white
				CheckedTextView textView = (CheckedTextView)view;
				// Marks the clicked row white; the null test guards the cast view in case a click
				// arrives without one.
				if(textView != null)
					textView.setTextColor(Color.parseColor("#ffffff"));
				
				// each dialog fills the lists afresh
				startTimeList.clear();
				// Without clearing, a second click would append another full set to the lists and
				// each spinner would show its entries twice.
				endTimeList.clear();
				frequencyList.clear();
				dayList.clear();
				monthList.clear();
			
				//One time event
				/* * 
				 * One time dialog
				 */
				if (timespan[position].toString() == "One time event") {							
				// Each branch tests the clicked label by reference against a literal; the timespan
				// entries are the same compile-time literals, which Java interns, so a click
				// matches exactly one branch. A new Dialog is built on every click and is not
				// reused.
				final Dialog dialog = new Dialog(SetupGroup.this);
				// The title must be removed before setContentView on the dialog, just as features
				// are requested before content on an activity.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				//set content view
				dialog.setContentView(R.layout.one_time_event);
				
				//background
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));;
				
				//call for spinners
				frequency = (Spinner)  dialog.findViewById(R.id.frequency);
				// The spinners are looked up inside the dialog's content, not the activity's, so
				// these calls need the content view set above.
				startTime = (Spinner) dialog.findViewById(R.id.startTime);
				endTime = (Spinner) dialog.findViewById(R.id.endTime);
			
				
				// Start Time : list
				startTimeList.add("00.00");
				// The start list holds 49 labels in half-hour steps from midnight, with midnight
				// again as the last entry.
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
				// This repeated midnight makes the list end where the day ends; its position is
				// 48.
				startTimeList.add("00:00");
				
				
				// startTime: Adapter
				ArrayAdapter<String> stAdapter = new ArrayAdapter<String>(SetupGroup.this,
						android.R.layout.simple_spinner_item, startTimeList);
				// Adapter: dropdown view
				stAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Adapter to the master spinner
				startTime.setAdapter(stAdapter);
				addListenerOnSpinnerItemSelection();
				
				// end Time : List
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
				

				// endTime: Adapter
				ArrayAdapter<String> etAdapter = new ArrayAdapter<String>(SetupGroup.this,
						android.R.layout.simple_spinner_item, endTimeList);
				// Adapter: dropdown view
				etAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Adapter to the endTime spinner
				endTime.setAdapter(etAdapter);
				addListenerOnSpinnerItemSelection();
				
				// Change date button
				 changeDate = (Button) dialog.findViewById(R.id.changeDate);
				 // showDialog with the date id lets the activity build the picker through
				 // onCreateDialog the first time and reuse that same managed dialog on later
				 // calls, even across different recurrence dialogs.
				 changeDate.setOnClickListener(new View.OnClickListener() {
		
					 @Override
						public void onClick(View v) {
						 showDialog(DATE_PICKER_ID);
				 			}
	
				 	});
				 			
				//frequency list 
				interval = 0.5f;
				// interval is reset to 0.5 first so the loop produces the same entries on every
				// opening, whatever value an earlier dialog left in it.
				while (interval <= 16) {
					// Starting at 0.5 and doubling, the entries added are "0.5", "1.0", "2.0",
					// "4.0", "8.0" and "16.0". The loop leaves interval at 32.0; the frequency
					// spinner then stores its selection there.
					frequencyList.add(""+interval);
			          // double the interval
			          interval *=2;
			          // Prints each doubled value, 1.0 up to 32.0, to standard output.
			          System.out.println(interval);
			     }
			     // The one-time frequency spinner shows plain numbers from the loop, while the
			     // other four dialogs show labels such as "1/2 hr".
			     ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(SetupGroup.this,
						android.R.layout.simple_spinner_item, frequencyList);
				// Adapter: dropdown view
				fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Adapter to the frequency spinner
				frequency.setAdapter(fAdapter);
				addListenerOnSpinnerItemSelection();
				
				
				//ok listener ; dismiss the dialog
				Button go = (Button) dialog.findViewById(R.id.oko);
				// OK only dismisses; any value the spinner listeners stored stays in their fields
				// for the next upload.
				go.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						dialog.dismiss();
					}
					
				});
				
				// cancel 
				Button no = (Button) dialog.findViewById(R.id.cancelo);
				// Cancel also only dismisses; nothing in this handler undoes values the spinner
				// listeners already recorded or the date already picked.
				no.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						
						dialog.dismiss();					
						
					}
				});
								
				// spinner selection listeners
				startTime.setOnItemSelectedListener(new SetupGroup_CheckBox_Listener());
				// Listeners are attached after the adapters; a spinner normally reports its
				// initial selection once laid out, so position 0 can be recorded even if the user
				// touches nothing.
				endTime.setOnItemSelectedListener(new EndtimeCustomOnItemSelectedListener());
				frequency.setOnItemSelectedListener(new FrequencyCustomOnItemSelectedListener());
					// Shows the dialog without blocking; the click handler returns at once and the
					// choices arrive later through the listeners.
					dialog.show();					
								
				}
				
				// daily
				else if (timespan[position].toString() == "Daily") {							
					// The daily dialog follows the same steps as the one-time dialog, but with the
					// daily layout and zero-padded hour labels.
					final Dialog dialog = new Dialog(SetupGroup.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					
					//set content view
					dialog.setContentView(R.layout.daily);
					
					//background
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));;
					
					//call for spinners
					startTime = (Spinner) dialog.findViewById(R.id.startTime);
					endTime = (Spinner) dialog.findViewById(R.id.endTime);
					// Unlike the one-time branch, this frequency spinner gets text labels rather
					// than numbers from the doubling loop.
					frequency = (Spinner)  dialog.findViewById(R.id.frequency);
				
					
					// Start Time : list
					startTimeList.add("00:00");
								// Zero-padded labels from "00:00" to "23:30" plus a closing
								// "00:00", 49 in all.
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
					
					// startTime: Adapter
					ArrayAdapter<String> stAdapter = new ArrayAdapter<String>(SetupGroup.this,
							android.R.layout.simple_spinner_item, startTimeList);
					// Adapter: dropdown view
					stAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Adapter to the master spinner
					startTime.setAdapter(stAdapter);
					addListenerOnSpinnerItemSelection();
					
					// end Time : List
					endTimeList.add("00:00");
								// The end list here matches the start list label for label.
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
					

					// endTime: Adapter
					ArrayAdapter<String> etAdapter = new ArrayAdapter<String>(SetupGroup.this,
							android.R.layout.simple_spinner_item, endTimeList);
					// Adapter: dropdown view
					etAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Adapter to the endTime spinner
					endTime.setAdapter(etAdapter);
					addListenerOnSpinnerItemSelection();
					
					// Change date button
					 changeDate = (Button) dialog.findViewById(R.id.changeDate);
					 // Opens the same shared date picker as the other dialogs; the result is
					 // written to this dialog's button because changeDate was just reassigned.
					 changeDate.setOnClickListener(new View.OnClickListener() {
			
						 @Override
							public void onClick(View v) {
							 showDialog(DATE_PICKER_ID);
					 			}
		
					 	});
					 			
					// frequency
					 
					 frequencyList.add("1/2 hr");
					 // Nine labels from half an hour to a full day; the spinner shows them as text
					 // and the listener receives that text.
					 frequencyList.add("1 hr");
					 frequencyList.add("2 hr");
					 frequencyList.add("4 hr");
					 frequencyList.add("8 hr");
					 frequencyList.add("12 hr");
					 frequencyList.add("16 hr");
					 frequencyList.add("20 hr");
					 frequencyList.add("24 hr");
					 

				     ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(SetupGroup.this,
								android.R.layout.simple_spinner_item, frequencyList);
						// Adapter: dropdown view
						fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// Adapter to the frequency spinner
						frequency.setAdapter(fAdapter);
						addListenerOnSpinnerItemSelection();
					
					
					//ok listener ; dismiss the dialog
					Button go = (Button) dialog.findViewById(R.id.okd);
					// The OK id differs per layout, so each branch looks up its own button.
					go.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
						
					});
					
					// cancel 
					Button no = (Button) dialog.findViewById(R.id.a);
					// In this layout the cancel button has the id a; like the other cancel buttons
					// it only dismisses.
					no.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							
							dialog.dismiss();					
						}
					});
									
					// spinner selection listeners
					startTime.setOnItemSelectedListener(new SetupGroup_CheckBox_Listener());
					// Each dialog gets new listener instances, so no listener object is shared
					// between dialogs.
					endTime.setOnItemSelectedListener(new EndtimeCustomOnItemSelectedListener());
					frequency.setOnItemSelectedListener(new FrequencyCustomOnItemSelectedListener());
						// Shown only after every spinner has an adapter and listener, so the first
						// selection event finds them in place.
						dialog.show();
						
								
				}
				
				// weekly
				else if (timespan[position].toString() == "Weekly") {							
				// The weekly dialog repeats the daily setup and also has weekday checkboxes.
				final Dialog dialog = new Dialog(SetupGroup.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				//set content view
				dialog.setContentView(R.layout.weekly);
				
				//background
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));;
				
				//call for spinners
				startTime = (Spinner) dialog.findViewById(R.id.startTime);
				endTime = (Spinner) dialog.findViewById(R.id.endTime);
				// In the weekly layout the spinner that receives the frequency labels has the id
				// month, yet it is stored in the frequency field and given the frequency listener.
				frequency = (Spinner)  dialog.findViewById(R.id.month);
				
					
					// Start Time : list
					startTimeList.add("00:00");
								// Same 49 zero-padded half-hour labels as the daily dialog.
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
					
					// startTime: Adapter
					ArrayAdapter<String> stAdapter = new ArrayAdapter<String>(SetupGroup.this,
							android.R.layout.simple_spinner_item, startTimeList);
					// Adapter: dropdown view
					stAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Adapter to the master spinner
					startTime.setAdapter(stAdapter);
					addListenerOnSpinnerItemSelection();
					
					// end Time : List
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
					

					// endTime: Adapter
					ArrayAdapter<String> etAdapter = new ArrayAdapter<String>(SetupGroup.this,
							android.R.layout.simple_spinner_item, endTimeList);
					// Adapter: dropdown view
					etAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Adapter to the endTime spinner
					endTime.setAdapter(etAdapter);
					addListenerOnSpinnerItemSelection();
				// Change date button
				 changeDate = (Button) dialog.findViewById(R.id.changeDate);
				 // Shares DATE_PICKER_ID with the other dialogs, so all of them open the one
				 // managed date picker.
				 changeDate.setOnClickListener(new View.OnClickListener() {
		
					 @Override
						public void onClick(View v) {
						 showDialog(DATE_PICKER_ID);
				 			}
	
				 	});
				 			
				// frequency		 
				 frequencyList.add("1/2 hr");
				 // Same nine frequency labels as in the daily dialog.
				 frequencyList.add("1 hr");
				 frequencyList.add("2 hr");
				 frequencyList.add("4 hr");
				 frequencyList.add("8 hr");
				 frequencyList.add("12 hr");
				 frequencyList.add("16 hr");
				 frequencyList.add("20 hr");
				 frequencyList.add("24 hr");
			     ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(SetupGroup.this,
							android.R.layout.simple_spinner_item, frequencyList);
					// Adapter: dropdown view
					fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Adapter to the frequency spinner
					frequency.setAdapter(fAdapter);
					addListenerOnSpinnerItemSelection();
					
				
				// day of the week
					 final CheckBox mon = (CheckBox) dialog.findViewById(R.id.mon);
					 // Looked up from the weekly layout; final so the anonymous classes below
					 // could read them.
					 final CheckBox tue = (CheckBox) dialog.findViewById(R.id.tue);
					 final CheckBox wed = (CheckBox) dialog.findViewById(R.id.wed);
					 final CheckBox thu = (CheckBox) dialog.findViewById(R.id.thu);
					 final CheckBox fri = (CheckBox) dialog.findViewById(R.id.fri);
					 final CheckBox sat = (CheckBox) dialog.findViewById(R.id.sat);
					 final CheckBox sun = (CheckBox) dialog.findViewById(R.id.sun);
			    	
					
				//ok listener ; dismiss the dialog
				Button go = (Button) dialog.findViewById(R.id.okw);
				// The weekly OK handler, like the others, only closes the dialog.
				go.setOnClickListener(new View.OnClickListener(){					
					@Override
					public void onClick(View v) {
					
						dialog.dismiss();
						
					}
					
				});
				
				// cancel 
				Button no = (Button) dialog.findViewById(R.id.cancelw);
				no.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						
						dialog.dismiss();					
											
					}
				});
								
				// spinner selection listeners
				startTime.setOnItemSelectedListener(new SetupGroup_CheckBox_Listener());
				endTime.setOnItemSelectedListener(new EndtimeCustomOnItemSelectedListener());
				// The same three listener types as in the daily dialog; the weekly dialog adds no
				// day or month listener.
				frequency.setOnItemSelectedListener(new FrequencyCustomOnItemSelectedListener());
					dialog.show();
					
								
				}
				
				// Monthly
				else if (timespan[position].toString() == "Monthly") {							
				// The monthly dialog adds a day-of-month spinner to the usual time, date and
				// frequency controls.
				final Dialog dialog = new Dialog(SetupGroup.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				//set content view
				dialog.setContentView(R.layout.monthly);
				
				//background
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));;
				
				//call for spinners
				startTime = (Spinner) dialog.findViewById(R.id.startTime);
				endTime = (Spinner) dialog.findViewById(R.id.endTime);
				// In the monthly layout the frequency labels go into the spinner with id until.
				frequency = (Spinner)  dialog.findViewById(R.id.until);
					
					// Start Time : list
					startTimeList.add("00:00");
								// Same 49 zero-padded half-hour labels as the daily dialog.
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
					
					// startTime: Adapter
					ArrayAdapter<String> stAdapter = new ArrayAdapter<String>(SetupGroup.this,
							android.R.layout.simple_spinner_item, startTimeList);
					// Adapter: dropdown view
					stAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Adapter to the master spinner
					startTime.setAdapter(stAdapter);
					addListenerOnSpinnerItemSelection();
					
					// end Time : List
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
					

					// endTime: Adapter
					ArrayAdapter<String> etAdapter = new ArrayAdapter<String>(SetupGroup.this,
							android.R.layout.simple_spinner_item, endTimeList);
					// Adapter: dropdown view
					etAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Adapter to the endTime spinner
					endTime.setAdapter(etAdapter);
					addListenerOnSpinnerItemSelection();
					
				// Change date button
				 changeDate = (Button) dialog.findViewById(R.id.changeDate);
				 // Shares the single managed date picker with every other dialog.
				 changeDate.setOnClickListener(new View.OnClickListener() {
		
					 @Override
						public void onClick(View v) {
						 showDialog(DATE_PICKER_ID);
				 			}
	
				 	});
				// day of month spinner							
					day = (Spinner) dialog.findViewById(R.id.day);
					
				// frequency 
					
					 frequencyList.add("1/2 hr");
					 // Same nine frequency labels; the adapter is only built after the labels are
					 // added.
					 frequencyList.add("1 hr");
					 frequencyList.add("2 hr");
					 frequencyList.add("4 hr");
					 frequencyList.add("8 hr");
					 frequencyList.add("12 hr");
					 frequencyList.add("16 hr");
					 frequencyList.add("20 hr");
					 frequencyList.add("24 hr");
					 addListenerOnSpinnerItemSelection();


				     ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(SetupGroup.this,
								android.R.layout.simple_spinner_item, frequencyList);
						// Adapter: dropdown view
						fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// Adapter to the frequency spinner
						frequency.setAdapter(fAdapter);
						
				    
				    // The loop has no braces, so only the next statement repeats; it adds "1"
				    // through "30", 30 entries, and the adapter after it is built once.
				    for (int i =1; i < 31; i++ )
				    	
				    dayList.add(""+i);
				    // Built over dayList after the loop, so the spinner shows all 30 day labels.
				    ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(SetupGroup.this,
							android.R.layout.simple_spinner_item, dayList);
					// Adapter: dropdown view
					dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Adapter to the day spinner
					day.setAdapter(dAdapter);

					//ok listener ; dismiss the dialog
					Button go = (Button) dialog.findViewById(R.id.okm);
					// The monthly OK handler only dismisses the dialog.
					go.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View v) {
						
							dialog.dismiss();
							
						}
						
					});
					
					// cancel 
					Button no = (Button) dialog.findViewById(R.id.cancelm);
					// Dismissing leaves the day and frequency fields of the listeners as they were
					// last set.
					no.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							
							dialog.dismiss();					
												
						}
					});
									
					// spinner selection listeners
					startTime.setOnItemSelectedListener(new SetupGroup_CheckBox_Listener());
					endTime.setOnItemSelectedListener(new EndtimeCustomOnItemSelectedListener());	
					frequency.setOnItemSelectedListener(new FrequencyCustomOnItemSelectedListener());	
					// Only the monthly and yearly dialogs attach the day listener, so the day
					// value sent comes from whichever of them last reported a selection.
					day.setOnItemSelectedListener(new DayCustomOnItemSelectedListener());
						dialog.show();
						
								
				}
				
				// Yearly
				else if (timespan[position].toString() == "Yearly") {							
				// The yearly dialog uses all five spinners and the date button.
				final Dialog dialog = new Dialog(SetupGroup.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				//set content view
				dialog.setContentView(R.layout.yearly);
				
				//background
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));;
				
				// Change date 
			    changeDate = (Button) dialog.findViewById(R.id.changeDate);
				// Here the date button is wired before the spinners are found; the order does not
				// matter because each lookup is independent.
				changeDate.setOnClickListener(new View.OnClickListener() {
		
					 @Override
						public void onClick(View v) {
						 showDialog(DATE_PICKER_ID);
				 			}
	
				 	});
				//call for spinners
				startTime = (Spinner) dialog.findViewById(R.id.startTime);
				endTime = (Spinner) dialog.findViewById(R.id.endTime);
				frequency = (Spinner)  dialog.findViewById(R.id.frequency);
				day = (Spinner) dialog.findViewById(R.id.day);
				// Only the yearly dialog finds and fills the month spinner.
				month = (Spinner) dialog.findViewById(R.id.month);
								
				// Start Time : list
				startTimeList.add("00:00");
							// Same 49 zero-padded half-hour start labels as the other recurring
							// dialogs.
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
				
				// startTime: Adapter
				ArrayAdapter<String> stAdapter = new ArrayAdapter<String>(SetupGroup.this,
						android.R.layout.simple_spinner_item, startTimeList);
				// Adapter: dropdown view
				stAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Adapter to the master spinner
				startTime.setAdapter(stAdapter);
				addListenerOnSpinnerItemSelection();
				
				// end Time : List
				endTimeList.add("0:00");
							// In this dialog the end labels are not zero-padded before ten
							// o'clock, for example "1:30", while the last entry is "00:00".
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
				

				// endTime: Adapter
				ArrayAdapter<String> etAdapter = new ArrayAdapter<String>(SetupGroup.this,
						android.R.layout.simple_spinner_item, endTimeList);
				// Adapter: dropdown view
				etAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Adapter to the endTime spinner
				endTime.setAdapter(etAdapter);
				addListenerOnSpinnerItemSelection();			
			
			// frequency
				 
				 frequencyList.add("1/2 hr");
				 // Same nine frequency labels as in the daily dialog.
				 frequencyList.add("1 hr");
				 frequencyList.add("2 hr");
				 frequencyList.add("4 hr");
				 frequencyList.add("8 hr");
				 frequencyList.add("12 hr");
				 frequencyList.add("16 hr");
				 frequencyList.add("20 hr");
				 frequencyList.add("24 hr");
				

			     ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(SetupGroup.this,
						android.R.layout.simple_spinner_item, frequencyList);
				// Adapter: dropdown view
				fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Adapter to the frequency spinner
				frequency.setAdapter(fAdapter);
				addListenerOnSpinnerItemSelection();
				
			    
			    // Without braces only the add repeats, giving the 30 labels "1" to "30" as in the
			    // monthly dialog.
			    for (int i =1; i < 31; i++ )
			    	
			    dayList.add(""+i);
			    ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(SetupGroup.this,
						android.R.layout.simple_spinner_item, dayList);
				// Adapter: dropdown view
				dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Adapter to the day spinner
				day.setAdapter(dAdapter);
				
			
			    //month list
				monthList.add("January");
				// Twelve month names in calendar order; the month listener receives the chosen
				// one.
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

			    // Built after all twelve names are added so the spinner shows the full list.
			    ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(SetupGroup.this,
						android.R.layout.simple_spinner_item, monthList);
				// Adapter: dropdown view
				mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Adapter to the month spinner
				month.setAdapter(mAdapter);
				addListenerOnSpinnerItemSelection();	
					
				//ok listener ; dismiss the dialog
				Button go = (Button) dialog.findViewById(R.id.oky);
				// The yearly OK handler, like the others, only dismisses.
				go.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {

						dialog.dismiss();
						
					}
					
				});
				
				// cancel 
				Button no = (Button) dialog.findViewById(R.id.cancely);
				no.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						
						dialog.dismiss();					
											
					}
				});
								
				// spinner selection listeners
				startTime.setOnItemSelectedListener(new SetupGroup_CheckBox_Listener());
				endTime.setOnItemSelectedListener(new EndtimeCustomOnItemSelectedListener());
				frequency.setOnItemSelectedListener(new FrequencyCustomOnItemSelectedListener());
				day.setOnItemSelectedListener(new DayCustomOnItemSelectedListener());
				// Only the yearly dialog attaches the month listener, so the month value sent
				// comes from the last yearly dialog.
				month.setOnItemSelectedListener(new MonthCustomOnItemSelectedListener());
					// Shown last, after all five spinners have their adapters and listeners.
					dialog.show();
					
								
				}
			}	

		});
		
	
	}	


	public void addListenerOnSpinnerItemSelection() {
	}
	

	/**
	 * Called by the activity the first time showDialog runs for an id; the activity keeps the
	 * returned dialog and reuses it on later calls for that id.
	 */
	@Override
	 protected Dialog onCreateDialog(int id) {

		 // The three ids are distinct constants, so each case builds its own dialog type.
		 switch (id) {
		 		// date
		 		case DATE_PICKER_ID:
		 			// The picker opens on the stored year, month and day; it is built only once,
		 			// so later changes to those fields do not reach it.
		 			return new DatePickerDialog(this, pickerListener, year, monthOfYear, dayOfMonth);
		 		case TIME_DIALOG_IDe:
		 			// The last argument false builds the picker with a 12-hour clock, seeded with
		 			// the stored end hour and minute.
		 			return new TimePickerDialog(this, etimePickerListener, ehour, eminute,false);
		 		case TIME_DIALOG_IDs:
		 			// Seeded with the start hour and minute, also on a 12-hour clock.
		 			return new TimePickerDialog(this, stimePickerListener, shour, sminute,false);

		 		default:
		 			// An unknown id gives null, which the activity treats as no dialog to show.
		 			return null;
		 }
	 }
	
	//Send Event details to the server:
	class SendEventDetails extends AsyncTask<String, Void, String>{

		/**
		 * Runs on a worker thread; it gathers the static selection fields into name/value pairs,
		 * posts them, and parses the reply into sMessage and eventDetailID for onPostExecute.
		 */
		@Override
		protected String doInBackground(String... params) {
			// Each entry is a two-element array of parameter name then value, the form passed to
			// HttpPostRequest.doPost.
			ArrayList<String[]> arraystr = new ArrayList<String[]>();
			   
			   //add group id
			   String[] group_ID = {"GroupID", ""+CreateGroup.groupID};
			   // Concatenating with an empty string turns a null group id into the text "null"
			   // instead of throwing.
			   arraystr.add(group_ID);
			   //add event type
			   String[] ev_ID_FK = {"EventType_ID_FK", "1"};
			   // The event type is sent as the fixed value "1" whatever recurrence row the user
			   // chose.
			   arraystr.add(ev_ID_FK);
			   //add start time
			   String[] EvStartTime = {"EvStartTime", SetupGroup_CheckBox_Listener.startTime};
			   // Read straight from the start-time listener's static field at the moment the task
			   // runs.
			   arraystr.add(EvStartTime);
			   //add end time
			   String[] EvEndTime = {"EvEndTime", EndtimeCustomOnItemSelectedListener.endTime};
			   // Likewise read from the end-time listener's static field.
			   arraystr.add(EvEndTime);
			   
			   //add start date
			   String[] EvStartDate= {"EvStartDate", date};
			   // The date picked on any dialog, or null if none was picked.
			   arraystr.add(EvStartDate);
			   //add end date
			   String[] EvEndDate = {"EvEndDate", date};
			   // Both date parameters carry the same date string.
			   arraystr.add(EvEndDate);
			   //add frequency
			   String[] Frequency = {"Frequency", interval+""};
			   // Float concatenation prints a decimal point: the frequency last chosen in a dialog
			   // (FrequencyCustomOnItemSelectedListener), such as "4.0", or "0.5" before any.
			   arraystr.add(Frequency);
			   //add day of month
			   String[] DayofMonth = {"DayofMonth", DayCustomOnItemSelectedListener.dayOfMonth};
			   // Read from the day listener's static field, set only by the monthly or yearly
			   // dialog.
			   arraystr.add(DayofMonth);
			   //add month
			   String[] Month = {"Month", MonthCustomOnItemSelectedListener.month};
			   // Read from the month listener's static field, set only by the yearly dialog.
			   arraystr.add(Month);
			   
			   // Cleared before the request so a "Saved" message or id from an earlier send cannot
			   // be mistaken for this reply.
			   sMessage = null;
			   eventDetailID = null;
			   try {
				   // If doPost throws, the exception is only printed and response keeps its
				   // earlier value, null on the first send.
				   response = HttpPostRequest.doPost(URLX, arraystr, new DefaultHttpClient());
				} catch (Exception e) {
					System.out.println(e);
				}
				
			   // Prints the raw reply to standard output.
			   System.out.println(response);
			
			   //Parsing data
			   Document doc =HttpPostRequest.getDomElement(response);
				// Each Table element below is read in turn, and its values overwrite the previous
				// ones.
				NodeList nl;
				// Any failure while reading the reply, including a null document, is caught here.
				// sMessage and eventDetailID then stay null, and onPostExecute does not save.
				try{
				// parser method call
				 parser = new XMLParser();
				// Get the node
				 nl = doc.getElementsByTagName("Table");
		
				// Loop through each node
				 for (int i = 0; i < nl.getLength(); i++) {
					// The cast is needed because getElementsByTagName returns Node items, while
					// getValue takes an Element.
					Element e = (Element) nl.item(i);
					
					// With several Table elements, the last one's sMessage and EventDetails_ID are
					// the ones kept.
					sMessage= parser.getValue(e, "sMessage").toString();
					eventDetailID = parser.getValue(e, "EventDetails_ID").toString();
					
					System.out.println("sMessage: " + sMessage );
					System.out.println("EventDetails_ID: " + eventDetailID);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			
			// The empty string result is not used; onPostExecute reads the fields set above
			// instead.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground, so it may start an activity.
			super.onPostExecute(result);
			
			// Calling equals on the literal gives false rather than an exception when sMessage is
			// null.
			if("Saved".equals(sMessage)){
			// The helper is opened here and closed again below before the next screen starts.
			dbHelper.Open();
			int id =0;
			
			// SetupGroup Attributes
			String eventStartTime = SetupGroup_CheckBox_Listener.startTime;
			// Copies of the same listener values that were sent.
			String eventEndTime =  EndtimeCustomOnItemSelectedListener.endTime;
			
			// The format gives two-digit day and month, four-digit year, an underscore, then
			// 24-hour hours, minutes and seconds in the device's time zone.
			timeStamp = new SimpleDateFormat("dd/MM/yyyy_HH:mm:ss").format(Calendar.getInstance().getTime());
	
			// Integer.parseInt throws NumberFormatException if the group id is not a plain
			// integer, and nothing here catches it.
			id = Integer.parseInt(CreateGroup.groupID);
			// The reply's id string must also be a plain integer, or this line throws before the
			// next screen opens.
			int eventDetailId = Integer.parseInt(eventDetailID);
			
			 // Closed before leaving the screen, so the helper is not held open while the next
			 // activity runs.
			 dbHelper.close();

			// Moving to the next screen
				Intent nextScreen = new Intent(getApplicationContext(), Invite_participants.class);
	            // Starts the invite screen from the application context only after a "Saved"
	            // reply; on any other reply the user stays on this screen.
	            startActivity(nextScreen);		
			}
			
		}
		
	}
	
}
