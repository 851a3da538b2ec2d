/*
 * Shows one group's details and lets the current member change their relation to it or, as group
 * admin, edit or delete it. onCreate reads the group row and the member-mapping rows from the
 * local SQLite database, keyed by Groups.group_ID and Groups.adminnumber. The group type, the
 * admin role and the hidden flag then decide which buttons are visible and which handlers they
 * get. Status changes go to the server through SendStatus and deletion goes through DeleteGroup,
 * and the local tables are updated only after a positive reply. Many actions end in recreate,
 * which reruns onCreate so labels and handlers are rebuilt from the stored state.
 */
package com.jalnevik.locate_my_family;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ManageActivity extends Activity {
	
	Button manageParticipantsB, leaveB,hideB,blockB,editB,cancelB,deleteGroupB;
	LinearLayout sl,lldes,cbl;
	public  DBHelper dbHelper;
	private SQLiteDatabase newDB;
	TextView groupname,locationname,description,grouptype;
	/**
	 * Filled from the last matching group-details row in onCreate; being public static, they stay
	 * readable after this activity is gone.
	 */
	public static String name,des,type,locname;
	ImageButton support;
	boolean isInternetPresent = false;
	/**
	 * Collect the Status and group id of every mapping row, for all groups, not only the one shown
	 * here.
	 */
	List<String>Status=new ArrayList<String>();
	List<String>id=new ArrayList<String>();;
	/**
	 * status is the code SendStatus posts and later checks in onPostExecute, so each button sets
	 * it before calling execute; stat, gID and subuniqueID hold the current mapping row during the
	 * loop in onCreate.
	 */
	String status,stat,gID,subuniqueID;
	/**
	 * True when the current member's mapping row for this group has status "1"; recomputed in
	 * onCreate and also set directly by the hide and reveal handlers.
	 */
	public static Boolean isHidden = false;
	/**
	 * One progress dialog is shared by every status action: the handlers show it as non-cancelable
	 * and SendStatus.onPostExecute dismisses it on each of its paths.
	 */
	ProgressDialog progress;
	String statusMsg;
	XMLParser parser;
	public static final String URL_status = "http://api.example/MOBITRACK.ASMX/UpdateSubscriberGroupStatus";
	public static final String URL_Remove = "http://api.example/MOBITRACK.ASMX/RemoveGroup";
	public static ConnectionDetector cd;
	CheckBox alertCB;
	Button alertB;
	/**
	 * Alert setting read from the group row, where "1" means on and any other value is treated as
	 * off.
	 */
	String alertS;
	Spinner rangeinkm,rangeOrlocation;
	ImageView iv1;
	String path;

	
	/**
	 * recreate reruns onCreate, so coming back to this screen rebuilds texts, visibility and click
	 * handlers from the current database rows.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onRestart(){
		super.onRestart();
		recreate();
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_activity);
		progress = new ProgressDialog(this);
		EditParticipants_contactlist.no="";
		progress.setMessage("please wait...");
		// Any exception during setup reaches the catch at the end, which prints it and opens
		// Groups instead of leaving this screen half built.
		try
		{		
			System.out.println(Groups.group_Type);
			// Kept static and reused by every click handler below, each of which asks it again at
			// click time because connectivity may change after onCreate.
			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			
			dbHelper = new DBHelper(getApplicationContext());
			
			support=(ImageButton)findViewById(R.id.support);		
			support.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, 
						    Uri.parse("mailto:support@app.example"));
					startActivity(intent);
				}
			});
			
			groupname = (TextView)findViewById(R.id.gName);
			locationname = (TextView)findViewById(R.id.lName);
			description = (TextView)findViewById(R.id.gDes);
			lldes = (LinearLayout)findViewById(R.id.lldes);
			lldes.setVisibility(View.GONE);
			
			grouptype = (TextView)findViewById(R.id.gType);
			manageParticipantsB = (Button)findViewById(R.id.manageGroupMembers);
			
			leaveB = (Button) findViewById(R.id.lGroup);
			hideB = (Button) findViewById(R.id.hLocation);
			sl = (LinearLayout)findViewById(R.id.sl);
			cbl = (LinearLayout)findViewById(R.id.cbl);
			cbl.setVisibility(View.GONE);
			alertB = (Button)findViewById(R.id.alert);
			alertCB = (CheckBox)findViewById(R.id.alerts);
			// Location groups never show the alert controls or the sl section; other groups show
			// the alert button, which the admin branch further down may hide again.
			if(Groups.group_Type.equals("Location")){
				sl.setVisibility(View.GONE);
				alertCB.setVisibility(View.GONE);
				alertB.setVisibility(View.GONE);
			}else{
				alertB.setVisibility(View.VISIBLE);
			}
			dbHelper = new DBHelper(getApplicationContext());
			SQLiteDatabase db = dbHelper.getReadableDatabase();
				dbHelper.Open();
			// Reads only the alert column of this group's row; if several rows match, the value
			// from the last one is kept.
			Cursor cu=db.rawQuery("SELECT "+"alert"+" FROM "
					+DBHelper.DATABASE_CREATE_GROUPDETAILS + " WHERE "
					+"iGroupID_PK"+" = ?", new String[]{Groups.group_ID});
			if(cu.moveToFirst())
			{
				do {
					alertS=cu.getString(cu.getColumnIndex("alert"));
					System.out.println(alertS);
					} while (cu.moveToNext());					
			}			
			cu.close();
			if(alertS.equals("1")){
				alertCB.setChecked(true);
			}
			else{
				alertCB.setChecked(false);
			}
			// The checkbox writes "1" when checked and "2" when cleared, and does not recreate,
			// since its own checked state already shows the new value.
			alertCB.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(alertCB.isChecked()){
						dbHelper.Open();
						dbHelper.getReadableDatabase();
						dbHelper.updateGroupAlert(Groups.group_ID, "1");
						dbHelper.close();
					}else
					{
						dbHelper.Open();
						dbHelper.getReadableDatabase();
						dbHelper.updateGroupAlert(Groups.group_ID, "2");
						dbHelper.close();
					}
					
				}
			});
			
			
			blockB = (Button) findViewById(R.id.bGroup);
			editB = (Button)findViewById(R.id.edit);
			editB.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					isInternetPresent = cd.isConnectingToInternet();
					if(isInternetPresent){
						Intent in = new Intent(getApplicationContext(),EditGroup.class);
						startActivity(in);
					}else{
						Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_SHORT).show();
					}
					
					
				}
			});
			
			// The alert button's handler is fixed here from the value read at creation, so each
			// handler writes the opposite value and recreates to swap label and handler. Example:
			// with alertS "1" the button reads "Turn alerts off", a click stores "2", and after
			// recreate it reads "Turn alerts on".
			if(alertS.equals("1")){
				alertB.setText("Turn alerts off");
				alertB.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dbHelper.Open();
						dbHelper.getReadableDatabase();
						dbHelper.updateGroupAlert(Groups.group_ID, "2");
						dbHelper.close();					
						recreate();
					}
				});
			}else{
				alertB.setText("Turn alerts on");
				alertB.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						dbHelper.Open();
						dbHelper.getReadableDatabase();
						dbHelper.updateGroupAlert(Groups.group_ID, "1");
						dbHelper.close();
						recreate();
					}
				});
			}
			
			cancelB = (Button)findViewById(R.id.cancel);

			// Opens TabBar_1 for Location groups and RangeView_map otherwise, the same targets as
			// the back key in onKeyDown, but without finishing this activity.
			cancelB.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Groups.group_Type.equals("Location")){
						 Intent in=new Intent(getApplicationContext(),TabBar_1.class);
					     startActivity(in);
					}
					else{
						 Intent in=new Intent(getApplicationContext(),RangeView_map.class);
					     startActivity(in);
					}				
				}
			});
			
			deleteGroupB = (Button) findViewById(R.id.button1);			
			deleteGroupB.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The confirmation dialog appears only while online; choosing Yes starts
					// DeleteGroup, and No just cancels the dialog.
					isInternetPresent = cd.isConnectingToInternet();
					if(isInternetPresent){
						AlertDialog.Builder builder = new AlertDialog.Builder(ManageActivity.this);
						builder.setMessage("Are you sure you want to delete this Group?")
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int id) {
								DeleteGroup dg = new DeleteGroup();
								dg.execute();
							}
						});
						
						builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}else{
						Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_SHORT).show();						
					}
				}
			});
			
			
			iv1 =(ImageView)findViewById(R.id.imageView1);
			// After a group image edit the file name comes from EditGroup.picname, otherwise from
			// Groups.group_Image. Both are looked up under TorveVan/Groups on external storage,
			// and a missing file falls back to the bundled group drawable.
			if(SplashActivity.imageEdited){
				path = Environment.getExternalStorageDirectory()+"/TorveVan/Groups/"+EditGroup.picname;
			}
			else{
				path = Environment.getExternalStorageDirectory()+"/TorveVan/Groups/"+Groups.group_Image;
			}
			File imgFile = new File(path);
			
			if(imgFile.exists()){		    
			    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			    iv1.setImageBitmap(myBitmap);
			}else{
				Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), 
																	R.drawable.group);
			    iv1.setImageBitmap(myBitmap);
			}
			
			dbHelper.Open();
			// Loads name, description, type and location name for this group into both the views
			// and the static fields; with more than one matching row the last one wins.
			Cursor cursor=db.rawQuery("SELECT sGroupName, sGroupDescription, sGroupType "
											+ ", locname FROM "
											+DBHelper.DATABASE_CREATE_GROUPDETAILS + " WHERE "
											+"iGroupID_PK"+" = ?", new String[]{Groups.group_ID});
			if(cursor.moveToFirst())
			{
				do {				
						name = cursor.getString(cursor.getColumnIndex("sGroupName")).toString();					
						groupname.setText(cursor.getString(cursor.getColumnIndex("sGroupName")).toString());	
						locname = cursor.getString(cursor.getColumnIndex("locname")).toString();					
						locationname.setText(locname);
						des = cursor.getString(cursor.getColumnIndex("sGroupDescription")).toString();	
						description.setText(cursor.getString(cursor.getColumnIndex("sGroupDescription")).toString());						
						type = cursor.getString(cursor.getColumnIndex("sGroupType")).toString();	
						grouptype.setText(cursor.getString(cursor.getColumnIndex("sGroupType")).toString());
					} while (cursor.moveToNext());
					
			}
					
			// Reads the whole mapping table with no WHERE clause; the filter for this member and
			// group is applied row by row inside the loop.
			Cursor cursor1=db.rawQuery("SELECT iGroupID_FK, Status, iSubUniqueID FROM "
								+DBHelper.DATABASE_GROUP_USERMAPPING, null);
	    
				if(cursor1.moveToFirst())
				{		
					do {
						Status.add(cursor1.getString(cursor1.getColumnIndex("Status")));
						id.add(cursor1.getString(cursor1.getColumnIndex("iGroupID_FK")));
						stat = cursor1.getString(cursor1.getColumnIndex("Status"));
						gID = cursor1.getString(cursor1.getColumnIndex("iGroupID_FK"));
						subuniqueID = cursor1.getString(cursor1.getColumnIndex("iSubUniqueID"));
	
						System.out.println("ID: "+id);
						System.out.println("Status: "+Status);
						
						// Only the row whose iSubUniqueID equals Groups.adminnumber and whose
						// group id equals Groups.group_ID sets isHidden; if no row matches, the
						// static keeps whatever value it already had.
						if(Groups.adminnumber.equals(subuniqueID) && gID.equals(Groups.group_ID)){
							if(stat.equals("1")){
								isHidden  = true;					
							}else{
								isHidden  = false;						
							}
						}						
					} while (cursor1.moveToNext());
				}
			dbHelper.close();
			
			// Admins get the participant, delete and edit controls and lose leave, hide, block and
			// alert; other members get the reverse, handled in the else branch.
			if(Groups.group_Admin.equals("Group Admin")){
				leaveB.setVisibility(View.GONE);
				hideB.setVisibility(View.GONE);
				blockB.setVisibility(View.GONE);
				alertB.setVisibility(View.GONE);
				manageParticipantsB.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isInternetPresent = cd.isConnectingToInternet();
						if(isInternetPresent){
							Intent in = new Intent(getApplicationContext(),EditParticipants.class);
							in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(in);
						}else{
							Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
				
			}
			else{
				// The two member branches differ only in the hide button: "Hide Location" sends
				// status "1" and "Reveal Location" sends "0". Leave ("2") and block ("3") are
				// wired the same way in both, and only those two clear SplashActivity.dataLoaded.
				if(!isHidden){	
					hideB.setText("Hide Location");
					leaveB.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							isInternetPresent = cd.isConnectingToInternet();
							if(isInternetPresent){
								progress.show();
								progress.setCancelable(false);
								status ="2";	
								SplashActivity.dataLoaded = false;
								SendStatus ss = new SendStatus();
								ss.execute();
							}else{
								progress.dismiss();
								Toast.makeText(getApplicationContext(),  "No Connection", Toast.LENGTH_SHORT).show();
							}
								
						}
					});
							
					hideB.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							isInternetPresent = cd.isConnectingToInternet();
							if(isInternetPresent){
								progress.show();
								progress.setCancelable(false);
								// isHidden changes before the server replies, so a failed request
								// leaves it set until onCreate recomputes it from the mapping
								// table.
								isHidden  = true;						
								status ="1";	
								SendStatus ss = new SendStatus();
								ss.execute();
							}else{
								progress.dismiss();
								Toast.makeText(getApplicationContext(),  "No Connection", Toast.LENGTH_SHORT).show();
							}
								
						}
					});
							
					blockB.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							isInternetPresent = cd.isConnectingToInternet();
							if(isInternetPresent){
								progress.show();
								progress.setCancelable(false);
								status = "3";
								SplashActivity.dataLoaded = false;
								SendStatus ss = new SendStatus();
								ss.execute();
							}else{
								progress.dismiss();
								Toast.makeText(getApplicationContext(),  "No Connection", Toast.LENGTH_SHORT).show();
							}
								
						}
					});
				}
				else{
					hideB.setText("Reveal Location");
					leaveB.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									isInternetPresent = cd.isConnectingToInternet();
									if(isInternetPresent){
										progress.show();
										progress.setCancelable(false);
										status ="2";	
										SplashActivity.dataLoaded = false;
										SendStatus ss = new SendStatus();
										ss.execute();
									}else{
										progress.dismiss();
										Toast.makeText(getApplicationContext(), 
												"No Connection", Toast.LENGTH_SHORT).show();
									}
										
								}
					});
							
					hideB.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									isInternetPresent = cd.isConnectingToInternet();
									if(isInternetPresent){
										progress.show();
										progress.setCancelable(false);
										status = "0";
										isHidden  = false;							
										SendStatus ss = new SendStatus();
										ss.execute();
									}else{
										progress.dismiss();
										Toast.makeText(getApplicationContext(), 
												"No Connection", Toast.LENGTH_SHORT).show();
									}
										
								}
							});	
					blockB.setOnClickListener(new View.OnClickListener() {		
						@Override
						public void onClick(View v) {
							isInternetPresent = cd.isConnectingToInternet();	
							if(isInternetPresent){
								progress.show();
								progress.setCancelable(false);
								status = "3";
								SplashActivity.dataLoaded = false;
								SendStatus ss = new SendStatus();
								ss.execute();
							}else{
								Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_SHORT).show();
								progress.dismiss();
							}							
						}
					});
				}
				manageParticipantsB.setVisibility(View.GONE);
				deleteGroupB.setVisibility(View.GONE);
				editB.setVisibility(View.GONE);
			}		
		}catch(Exception e){
			  e.printStackTrace();
			Intent in = new Intent(getApplicationContext(),Groups.class);
			startActivity(in);
		}			
	}

	
	// Sends the member's status for this group: 0 reveal, 1 hide, 2 leave, 3 block
	class SendStatus extends AsyncTask<String, Void, String> {
		/**
		 * Raw server reply, kept in a field so onPostExecute can test it on the UI thread.
		 */
		String response;
		@Override
		protected String doInBackground(String... params) {
			// Builds three name/value pairs for the post: the group id, the member id taken from
			// Groups.adminnumber, and the status code chosen by the button.
			ArrayList<String[]> arraystr = new ArrayList<String[]>();
			
			String[] group_id = new String[2];
			group_id[0] = "sGroupID" ;
			group_id[1] = Groups.group_ID;
			arraystr.add(group_id);
			String[] sSubUniqueID = new String[2];
			sSubUniqueID[0] = "sSubUniqueID" ;
			sSubUniqueID[1] = Groups.adminnumber;
			arraystr.add(sSubUniqueID);
			String[] sSubscriberStatus = new String[2];
			sSubscriberStatus[0] = "sSubscriberStatus" ;
			sSubscriberStatus[1] = status;
			arraystr.add(sSubscriberStatus);
				
			response = HttpPostRequest.doPost(URL_status,arraystr,new DefaultHttpClient());
			
			Document doc = HttpPostRequest.getDomElement(response); 
			NodeList nl;
			try{
				parser = new XMLParser();
				// statusMsg ends up as the Column1 value of the last Table element; with no Table
				// elements, or an exception while parsing, it keeps the value from any earlier
				// run.
				nl = doc.getElementsByTagName( "Table" );			
				for(int i = 0; i<nl.getLength();i++ ){
					Element e = (Element) nl.item(i);
					statusMsg = parser.getValue(e, "Column1");
				}	
			}catch(Exception e){
				e.printStackTrace();
			}			
			// The returned string is not used; onPostExecute reads response and statusMsg instead.
			return "";				
		}
		
		@SuppressLint("NewApi") @Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(response!="")
			{
				// Only the reply "Saved" updates the local mapping row through updateGroupStatus;
				// any other value is reported to the user as "No Connection".
				if("Saved".equals(statusMsg)){  
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy_HH:mm:ss");
					String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
					
					// Reveal stores status "0" and recreates, which reloads isHidden from the
					// table and switches the button back to "Hide Location".
					if(status.equals("0"))
					{						
						dbHelper.Open(); 			
						dbHelper.updateGroupStatus(Groups.group_ID, Groups.adminnumber, status);
						dbHelper.close();
						
										
						progress.dismiss();
						recreate();
					}
					// Hide stores "1", then recreates only after the user taps Continue on the
					// confirmation dialog.
					if(status.equals("1"))
					{						
						dbHelper.Open(); 			
						dbHelper.updateGroupStatus(Groups.group_ID, Groups.adminnumber, status);
						dbHelper.close();
						
										
						progress.dismiss();
						android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(ManageActivity.this);
						alertDialog.setTitle("Now your location is hidden.");					
						alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												recreate();										
											}});
						
								alertDialog.show();
					}
					// Leave and block store their code and open Groups on Continue;
					// setCancelable(false) keeps the back key from dismissing these dialogs
					// without that step.
					if(status.equals("2"))
					{
						dbHelper.Open(); 			
						dbHelper.updateGroupStatus(Groups.group_ID, Groups.adminnumber, status);
						dbHelper.close();
						
						progress.dismiss();
						AlertDialog alert = new AlertDialog.Builder(ManageActivity.this).create();
						alert.setTitle("You have left the Group.");
						alert.setCancelable(false);
						alert.setButton("Continue", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent in=new Intent(getApplicationContext(),Groups.class);
								startActivity(in);									
									}
								});
								alert.show();
					}	
					if(status.equals("3"))
					{				
						dbHelper.Open(); 			
						dbHelper.updateGroupStatus(Groups.group_ID, Groups.adminnumber, status);
						dbHelper.close();
						
						progress.dismiss();
						AlertDialog alert = new AlertDialog.Builder(ManageActivity.this).create();
						alert.setTitle("You've left and blocked the group.");
						alert.setCancelable(false);
						alert.setButton("Continue", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent in=new Intent(getApplicationContext(),Groups.class);
								startActivity(in);									
									}
							});						
							alert.show();
					}					
				}else{
					progress.dismiss();
					Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_SHORT).show();
				}
			}else{
				progress.dismiss();
				Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_SHORT).show();
			}	
		}
	}


	/**
	 * Back opens TabBar_1 or RangeView_map depending on group type and finishes this activity.
	 * Returning true consumes the key so the default back handling never runs, while other keys
	 * still go to the superclass.
	 */
	@SuppressLint("NewApi")
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(Groups.group_Type.equals("Location"))
				{
					 Intent in=new Intent(getApplicationContext(),TabBar_1.class);
				     startActivity(in);
				}
				else
				{
					 Intent in=new Intent(getApplicationContext(),RangeView_map.class);
				     startActivity(in);
				}	
				finish();
	        }
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Asks the server to remove the group and, when the reply confirms it, deletes the local
	 * details row and opens Groups.
	 */
	class DeleteGroup extends AsyncTask<String, Void, String> {
		String response;
		/**
		 * Set only when the reply contains at least one Table element; the content of those
		 * elements is never read.
		 */
		boolean removed;
		@Override
		protected String doInBackground(String... params) {
			ArrayList<String[]> arraystr = new ArrayList<String[]>();
			
			String[] group_id = new String[2];
			group_id[0] = "GroupID" ;
			group_id[1] = Groups.group_ID;
			arraystr.add(group_id);
				
			response = HttpPostRequest.doPost(URL_Remove,arraystr,new DefaultHttpClient());
			
			Document doc = HttpPostRequest.getDomElement(response); 
			NodeList nl;
			try{
				parser = new XMLParser();
				nl = doc.getElementsByTagName( "Table" );			
				for(int i = 0; i<nl.getLength();i++ ){
					Element e = (Element) nl.item(i);
					removed = true;
				}	
			}catch(Exception e){
				e.printStackTrace();
			}			
			return "";				
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The group id is parsed to an int for the local delete, and SplashActivity.dataLoaded
			// is cleared, as on the leave and block paths.
			if(removed){
				dbHelper.deleteIdfromGroupDetail(Integer.parseInt(Groups.group_ID));
				SplashActivity.dataLoaded = false;
				Intent in = new Intent(getApplicationContext(),Groups.class);
				startActivity(in);
			}else{
				Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
}
