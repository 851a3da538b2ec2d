/*
 * Runs the screen for creating a family group: the user enters a name, picks a Range or Location
 * type, can pin a spot and choose a range for Range groups, and can attach a cropped picture.
 * Pressing Continue validates the input and runs ValidateAc, which posts the fields to the server
 * and reads sMessage and GroupID from the reply. On "Saved", it stores the group in the local
 * database, clears the shared static inputs, and either uploads the picture with
 * UploadFileToServer or opens Invite_participants directly. Much state is shared through static
 * fields here and in SplashActivity, Groups and SelectStaticPoint, so values survive trips to the
 * map screen and back.
 */
package com.jalnevik.locate_my_family;

import Info.Info_OneTime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The interface's own onItemSelected is empty; the range spinner is driven by
 * RangeSelectionListener instead.
 */
public class CreateGroup extends Activity implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Holds the server's GroupID as an int, parsed in ValidateAc.onPostExecute after a "Saved"
	 * reply.
	 */
	static public int group_ID;
	/**
	 * Both strings are reset to empty before each request and then filled from the last "Table"
	 * element of the server reply.
	 */
	public static String sMessage, groupID;

	/**
	 * Built on Continue as path + group name + ".png" and stored only in the local group row; the
	 * uploaded file uses a different name based on timeStamp.
	 */
	public static String grouplogo;
	/**
	 * Holds the spinner text for Range groups, or "0" when a Location group is submitted.
	 */
	public static String grouprange;
	/**
	 * Either "Range" or "Location", switched by the type toggle; it picks the validation path on
	 * Continue and the local insert variant.
	 */
	public static String grouptype;
	public static EditText gname;

	private String tableName = DBHelper.DATABASE_CREATE_GROUPDETAILS;
	/**
	 * Parsed from the selected spinner text, so "0.5" gives 0.5f and "3" gives 3.0f.
	 */
	static public float rangeKm = 0;
	public static EditText gdes;

	public static File filepath;
	/**
	 * Points to the Temp/temp capture file during camera and gallery steps, and to the saved
	 * timestamped PNG after cropping.
	 */
	public static File file;
	/**
	 * Set to the Groups folder when a crop result arrives; UploadFileToServer looks for the image
	 * in this folder.
	 */
	public static File dir;
	/**
	 * Fourteen digits in day, month, year, hour, minute, second order, set when a cropped image is
	 * saved; it names the file and is sent as GroupImageURL.
	 */
	public static String timeStamp;
	public static String groupdescription = "";
	/**
	 * grange receives the range spinner text in RangeSelectionListener and is passed to the local
	 * insert.
	 */
	public static String gn, gtype, grange;
	int distance;

	Bitmap output;
	Bitmap newBitmap;
	String response;
	String sp2;
	/**
	 * Folder used to build grouplogo; the crop step writes its PNG into the same Groups folder.
	 */
	String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TorveVan/Groups/";
	private SQLiteDatabase newDB;
	public DBHelper dbHelper;
	Bitmap photo;
	String savedornot;
	public static Bitmap resizedphoto;

	String id;
	XMLParser parser;
	// Index of the selected entry of the range spinner
	public static int s;
	public static final String URLX = "http://service.example/MOBITRACK.ASMX/CreateUpdateGroup";

	TextView radioSelectedSummary, km, ssp, srm;
	public RadioButton radioSelected;
	public RadioGroup radioGroupType;
	/**
	 * Sent to the server and stored locally. They are cleared by Skip, Back and a successful save,
	 * and lat/lon are forced to "0" for Location groups.
	 */
	public static String lat, lon, locname;
	/**
	 * "2" for Range groups and "0" for Location groups, sent to the server as RangeType.
	 */
	public static String rtype;
	Spinner dropdown1;
	Spinner dropdown2;
	public static Button mapPoint;
	Button skip, conti, uploadimage, lg, rg;
	ImageButton support;
	LinearLayout selector, ll2;
	// flag for Internet connection status
	public static Boolean isInternetPresent = false;
	String pic, sp1;
	// Connection detector class
	public static ConnectionDetector cd;
	ScrollView sv;
	OutputStream outputS;
	ArrayList<Info_OneTime> arr;
	Dialog dialog;

	String range = "Range";
	String loc = "Location";
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {

		super.onRestart();

		// Puts the previously chosen picture back into the preview when the user returns to this
		// screen.
		if (SplashActivity.hasDrawable == true) {
			SelectStaticPoint.imageView.setImageBitmap(resizedphoto);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	};	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);

		// Configure the view

		cd = new ConnectionDetector(getApplicationContext());

		// Initial reading only; the map and Continue buttons check the connection again when
		// pressed.
		isInternetPresent = cd.isConnectingToInternet();
		
		/* Initializing progress dialog */
		progress = new ProgressDialog(this);
		// The dialog cannot be cancelled, so every outcome after Continue must call
		// progress.dismiss().
		progress.setMessage("please wait...");
		progress.setCancelable(false);
		upLoadServerUri = "http://service.example/GroupImages/";
		gname = (EditText) findViewById(R.id.editText1);

		// A non-empty shared name means the user is coming back, for example from the map screen.
		// The name is restored and the keyboard is kept hidden.
		if (!SplashActivity.groupname.toString().equals("")) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			gn = SplashActivity.groupname.toString();
			gname.setText(SplashActivity.groupname.toString());
		}

		// Opens the mail client to contact support
		support = (ImageButton) findViewById(R.id.support);
		support.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("mailto:support@mail.example"));
				startActivity(intent);
			}
		});

		gdes = (EditText) findViewById(R.id.editText2);
		gdes.setVisibility(View.GONE);
		// The preview ImageView is kept in SelectStaticPoint's static field; Continue later reads
		// its drawable to decide whether an upload is needed.
		SelectStaticPoint.imageView = (ImageView) findViewById(R.id.imageView1);

		if (SplashActivity.hasDrawable == true) {
			SelectStaticPoint.imageView.setImageBitmap(resizedphoto);
		}

		uploadimage = (Button) findViewById(R.id.button2);

		dbHelper = new DBHelper(getApplicationContext());

		ll2 = (LinearLayout) findViewById(R.id.ll2);
		mapPoint = (Button) findViewById(R.id.map);

		// Saves the typed name into SplashActivity.groupname before leaving, so onCreate can
		// refill the field on return.
		mapPoint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {

					/**
					 * This class provide clicking event for button, when user
					 * clicks this buttons it take you to a screen for set a
					 * static location for a group.
					 * 
					 */
				
						SplashActivity.groupname = gname.getText().toString();

						Intent in = new Intent(getApplicationContext(),
								SelectStaticPoint.class);
						// Finally start the activity
						startActivity(in);
					
				} else {
					AlertDialog alert = new AlertDialog.Builder(
							CreateGroup.this).create();
					alert.setTitle("No Connection Available!!");
					alert.setMessage("Check your connection and try again.");
					alert.setCancelable(false);
					alert.setButton("Dismiss",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alert.dismiss();

								}
							});
					alert.show();
				}
			}
		});

		System.out.println("" + Groups.fullAddress);
		mapPoint.setTextSize(18);
		// An empty Groups.fullAddress means no spot has been pinned yet; otherwise the button
		// shows locname in black at a smaller size.
		if (Groups.fullAddress.equals("")) {
			System.out.println("null");
			mapPoint.setText("Locate and Pin");
		} else {
			mapPoint.setText(locname);
			mapPoint.setTextColor(Color.parseColor("#000000"));
			mapPoint.setTextSize(16);
		}

		radioSelectedSummary = (TextView) findViewById(R.id.txView1);

		radioSelectedSummary.setVisibility(View.VISIBLE);

		// Range is the default type, which matches the highlighted rg button and rtype "2" set
		// just below.
		Spannable spanText = Spannable.Factory.getInstance().newSpannable(
				Html.fromHtml("This type of group lets you"
						+ "<strong> Locate & Pin a fixed spot on the map & set a range circle around it</strong>."
						+ " Every time any of your group members enters the range circle,"
						+ " you receive a notification."
						+ " Imagine if you set a 500 mt. range around \"Home\", you get a notification <em>\"Your child (Name) is home\"</em>"
						+ ", when your child enters the range you set around your house.<br />"));
		radioSelectedSummary.setText(spanText);
		radioSelectedSummary.setTextIsSelectable(true);
		radioSelectedSummary.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		grouptype = "Range";
		rtype = "2";
		radioGroupType = (RadioGroup) findViewById(R.id.radioGroupType);

		selector = (LinearLayout) findViewById(R.id.selectoriphone);
		selector.setVisibility(View.GONE);

		lg = (Button) findViewById(R.id.buttonlg);
		rg = (Button) findViewById(R.id.buttonrg);
		// rg starts highlighted and lg plain, because Range is the preselected type.
		rg.setBackgroundColor(Color.parseColor("#0e697d"));
		rg.setTextColor(Color.parseColor("#ffffff"));
		lg.setBackgroundColor(Color.WHITE);
		lg.setTextColor(Color.parseColor("#0e697d"));
		// lg and rg act as a two-button toggle: each swaps the colours and checks the matching
		// radio button in the hidden selector, which triggers onCheckedChanged.
		lg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				lg.setBackgroundColor(Color.parseColor("#0e697d"));
				lg.setTextColor(Color.parseColor("#ffffff"));
				rg.setBackgroundColor(Color.WHITE);
				rg.setTextColor(Color.parseColor("#0e697d"));
				
				radioGroupType.check(R.id.radioLocation);	
			}
		});
		
		ssp = (TextView) findViewById(R.id.ssp);
		
		km = (TextView) findViewById(R.id.textView2);

		srm = (TextView) findViewById(R.id.srm);
		
		rg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				lg.setBackgroundColor(Color.WHITE);
				rg.setTextColor(Color.parseColor("#ffffff"));
				rg.setBackgroundColor(Color.parseColor("#0e697d"));
				lg.setTextColor(Color.parseColor("#0e697d"));
				radioGroupType.check(R.id.radioRange);
				
				
			}
		});

		radioGroupType.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				
				// The branch is chosen by the checked button's text, so the layout labels must
				// stay exactly "Range" and "Location".
				int selectedId = radioGroupType.getCheckedRadioButtonId();

				radioSelected = (RadioButton) findViewById(selectedId);

				if (radioSelected.getText().equals("Range")) {

					radioSelectedSummary
							.setText(Html
									.fromHtml("This type of group lets you<strong> Locate & Pin a fixed spot on the map & set a range circle around it</strong>. Every time any of your group members enters the range circle, you receive a notification. Imagine if you set a 500 mt. range around \"Home\", you get a notification <em>\"Your child (Name) is home\"</em>, when your child enters the range you set around your house.<br />"));
					
					grouptype = "Range";
					
					// dropdown2 is assigned later in onCreate; this runs only after a check
					// change, by which time it is set.
					dropdown2.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
					ssp.setVisibility(View.VISIBLE);
					srm.setVisibility(View.VISIBLE);
					km.setVisibility(View.VISIBLE);
					// Range groups send RangeType "2", and the range controls become visible
					// again.
					rtype = "2";

					InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(CreateGroup.this.getCurrentFocus().getWindowToken(), 0);

				}
				if (radioSelected.getText().equals("Location")) {
					
					
					radioSelectedSummary
					.setText(Html
							.fromHtml("This type of group let's <strong>see the location &  movement</strong> of group members. As a  default setting we capture location information every 15 minutes and retain it for 24 hours. If you want, you can get additional information for a charge. You can add as many people as you want in a group. You can even create multiple Location Groups for different sets of people.<br />"));
					grouptype = "Location";
					dropdown2.setVisibility(View.GONE);
					ll2.setVisibility(View.GONE);
					ssp.setVisibility(View.GONE);
					
					srm.setVisibility(View.GONE);
					
					km.setVisibility(View.GONE);
					groupType_range=false;
					// Location groups hide every range control and send RangeType "0".
					rtype = "0";

					InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(CreateGroup.this.getCurrentFocus().getWindowToken(), 0);

				}
				
			}
		});

		uploadimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectImage();

			}

			// Shows a custom dialog with camera, gallery and cancel buttons. Each path ends in a
			// crop step whose result returns with request code 2.
			private void selectImage() {
				final CharSequence[] items = { "Take Photo",
						"Choose from Gallery", "Cancel" };
				final Dialog pictureDialog = new Dialog(CreateGroup.this);

				pictureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				pictureDialog.setContentView(R.layout.customdialog);
				Button takePhoto = (Button) pictureDialog.findViewById(R.id.button1);
				takePhoto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The camera writes the full picture to Temp/temp; request code 1 in
						// onActivityResult then crops that file.
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/TorveVan/Temp"
										+ File.separator
										+ "temp")));
						startActivityForResult(intent, 1);
						pictureDialog.dismiss();

					}
				});
				Button choosefromgallery = (Button) pictureDialog
						.findViewById(R.id.button2);
				choosefromgallery.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Request code 3 resolves the picked image, copies it to Temp/temp, and
						// then crops it.
						Intent i = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(i, 3);
						pictureDialog.dismiss();

					}
				});
				Button dismiss = (Button) pictureDialog.findViewById(R.id.cancel);
				dismiss.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pictureDialog.dismiss();

					}
				});

				pictureDialog.show();

			}
		});
		
		dropdown2 = (Spinner) findViewById(R.id.spinner2);
		// Entries are "0.5" and then "1" to "10", so the spinner has 11 items; index 0 means 0.5
		// and index 4 means 4.
		categories2.add("0.5");
		
		/*
		 * Add distances from 1 to 10 to the range spinner
		 */
		for (distance = 1; distance < 11; distance++) {
			categories2.add("" + (distance));
		}

		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories2);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dropdown2.setAdapter(dataAdapter2);
		// s is static, so a re-created screen reopens with the range chosen earlier.
		dropdown2.setSelection(s);
		dropdown2.setOnItemSelectedListener(new RangeSelectionListener());
		
		/*
		 * This skip button clears the entered details and takes the user
		 * back to the groups activity.
		 */
		
		skip = (Button) findViewById(R.id.button1);
		// Clears the same shared inputs as the Back key, so the next visit to this screen starts
		// empty.
		skip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * Emptying each of the variable collecting details from user
				 * and taking back to groups activity
				 */
				
				SplashActivity.groupname = "";
				groupdescription = "";
				lat = "";
				lon = "";
				locname = "";

				rtype = "";

				Groups.fullAddress = "";
				Intent in = new Intent(getApplicationContext(), Groups.class);
				// Finally start the activity
				startActivity(in);
			}

		});
		
		/**
		 *  This button allows to validate the creation of group, on clicking it first checks for internet
		 *  connectivity, whether all fields are filled or not and group
		 *  name is valid or not.
		 *  
		 */

		conti = (Button) findViewById(R.id.con);
		// Checks run in this order: connection, non-empty name, name pattern, type, then a pinned
		// spot for Range groups. Any failure dismisses the progress dialog and shows an alert.
		conti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progress.show();
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					System.out.println(grouptype + "");
					SplashActivity.groupname = gname.getText().toString();
				
					if (!SplashActivity.groupname.trim().toString().isEmpty())
					{
						// The name must start with word characters and one optional hyphen,
						// followed by characters from the class. Because "?-_" in the class is a
						// range, every character from '?' to '_' is accepted, including '@', '['
						// and '^'. For example, "my-home 2" matches, while "-home" fails because
						// it does not start with a word character.
						if (SplashActivity.groupname.trim().matches("(\\w+[-]?)[a-zA-Z0-9.?-_' ]*")) {
							if (grouptype == "0") {
								progress.dismiss();
								AlertDialog alert = new AlertDialog.Builder(
										CreateGroup.this).create();
								alert.setTitle("Select Group Type!!");
								alert.setCancelable(false);
								alert.setButton("Dismiss",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												alert.dismiss();
											}
										});
								alert.show();
							} else {
								
								dropdown2.setOnItemSelectedListener(new RangeSelectionListener());
								// The range is read directly from the spinner's current item, so
								// it does not depend on the listener having fired.
								sp2 = String.valueOf(dropdown2.getSelectedItem());
								
								System.out.println(", " + sp2);

								grouplogo = path + SplashActivity.groupname
										+ ".png";

								grouprange = sp2.toString();

								if (groupType_range) {
								}

								System.out
										.println(SplashActivity.groupname + ", "
												+ groupdescription + ", "
												+ gtype + ", " + grange + ", "
												+ grouplogo);

								if (!SplashActivity.groupname.trim().toString().isEmpty()
										&& !grouplogo.toString().isEmpty()) {

									// The database opened here is closed in
									// ValidateAc.onPostExecute after a "Saved" reply.
									dbHelper.Open();
									
									try {

										System.out.println("HELLLL: "
												+ SplashActivity.groupname);
										System.out.println("OOOO: "
												+ grouplogo);
										if (grouptype == "Range") {
											System.out
													.println(Groups.fullAddress
															.toString()
															+ ":HOHO");
											// A Range group cannot be submitted until a spot has
											// been pinned on the map screen.
											if (Groups.fullAddress.toString()
													.equals("")) {
												progress.dismiss();
												AlertDialog alert = new AlertDialog.Builder(
														CreateGroup.this)
														.create();
												alert.setTitle("Please locate and pin an area");
												alert.setCancelable(false);
												alert.setButton(
														"Continue",
														new DialogInterface.OnClickListener()

														{

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																alert.dismiss();

															}
														});
												alert.show();
											} else {
												// Records whether a picture is shown; after a
												// successful save this decides between uploading the
												// image and going straight to the invite screen.
												SplashActivity.hasDrawable = (SelectStaticPoint.imageView
														.getDrawable() == null ? false
														: true);
												ValidateAc sd = new ValidateAc();
												sd.execute();
											}
										} else {

											SplashActivity.hasDrawable = (SelectStaticPoint.imageView
													.getDrawable() == null ? false
													: true);
											// Location groups send a zero range and zero
											// coordinates.
											grouprange = "0";
											lat = "0";
											lon = "0";
											ValidateAc sd = new ValidateAc();
											sd.execute();
											
										}
									}
										 catch (Exception ex) {
										
										System.out.println(ex);
									}
								} else {

									progress.dismiss();
									AlertDialog alert = new AlertDialog.Builder(
											CreateGroup.this).create();
									alert.setTitle("Please enter value in all fields.");
									alert.setCancelable(false);
									alert.setButton(
											"Continue",
											new DialogInterface.OnClickListener()

											{

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													alert.dismiss();

												}
											});
									alert.show();
								}

							}

						}

						else {
							 
							progress.dismiss();
							AlertDialog alert = new AlertDialog.Builder(
									CreateGroup.this).create();
							alert.setTitle("Invalid characters used in groupname.");
							alert.setMessage("Only letters and numbers are allowed.");
							alert.setCancelable(false);
							alert.setButton(
									"Continue",
									new DialogInterface.OnClickListener()

									{

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											alert.dismiss();

										}
									});
							alert.show();
						
					    
						}
					
					}
					
					else {
						progress.dismiss();
						AlertDialog alert = new AlertDialog.Builder(
								CreateGroup.this).create();
						alert.setTitle("Please enter group name.");
						alert.setCancelable(false);
						alert.setButton("Continue",
								new DialogInterface.OnClickListener()

								{

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										alert.dismiss();

									}
								});
						alert.show();
					}
				} else {
					progress.dismiss();
					AlertDialog alert = new AlertDialog.Builder(CreateGroup.this)
							.create();
					alert.setTitle("No Connection Available!!");
					alert.setMessage("Check your connection and try again.");
					alert.setCancelable(false);
					alert.setButton("Retry", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();

						}
					});
					alert.show();
				}

			}

		});
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled. Request code 1 is the camera, 3 is the gallery, and
		// 2 is the crop result that both paths lead to.
		if (resultCode == RESULT_OK) {

			if (requestCode == 1) {
				// Copies the typed name into the shared static so it is kept alongside the other
				// group inputs.
				SplashActivity.groupname = gname.getText().toString();
				System.out.println("" + pic);

				file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/TorveVan/Temp" + File.separator
						+ "temp");

				try {
					Uri mImageCaptureUri = Uri.fromFile(file);
					cropCapturedImage(mImageCaptureUri);
				} catch (ActivityNotFoundException aNFE) {
					String errorMessage = "Sorry - your device doesn't support the crop action!";
					Toast toast = Toast.makeText(this, errorMessage,
							Toast.LENGTH_SHORT);
					toast.show();
				} 
			}
			if (requestCode == 2) {

				// The crop intent asks for return-data, so the 256x256 bitmap arrives in the
				// "data" extra rather than as a file.
				Bundle extras = data.getExtras();
				resizedphoto = extras.getParcelable("data");

				File filepath = Environment.getExternalStorageDirectory();

				dir = new File(filepath.getAbsolutePath() + "/TorveVan/Groups");

				dir.mkdirs();
				
				// The timestamp becomes both the file name and the GroupImageURL value sent in
				// ValidateAc.
				timeStamp = (new SimpleDateFormat("ddMMyyyyHHmmss"))
						.format(Calendar.getInstance().getTime());
				String picname = timeStamp + ".png";
				file = new File(dir, picname);
				try {
					outputS = new FileOutputStream(file);
					resizedphoto
							.compress(Bitmap.CompressFormat.PNG, 30, outputS);
					outputS.flush();
					outputS.close();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Setting hasDrawable here lets onCreate and onRestart show the picture again
				// later.
				SelectStaticPoint.imageView.setImageBitmap(resizedphoto);
				SplashActivity.hasDrawable = true;

			}
			if (requestCode == 3) {
				
				/** 
				 * Choose from gallery 
				 */

				Uri selectedImage = data.getData();
				// Asks the media provider for the file path of the picked item through its DATA
				// column.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Get the cursor
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// Move to first row
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String imgDecodableString = cursor.getString(columnIndex);
				cursor.close();

				resizedphoto = BitmapFactory.decodeFile(imgDecodableString);
				if (resizedphoto == null) {
					// no readable file path (e.g. a picture the gallery keeps elsewhere): read it through its Uri
					try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
						resizedphoto = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The picked picture is re-encoded into Temp/temp so the cropper gets a file Uri,
				// the same as on the camera path.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				resizedphoto.compress(Bitmap.CompressFormat.PNG, 30, bytes);

				filepath = Environment.getExternalStorageDirectory();
				dir = new File(filepath.getAbsolutePath() + "/TorveVan/Temp");
				dir.mkdirs();
				file = new File(dir, "temp");
				try {
					file.createNewFile();
					FileOutputStream fo;
					fo = new FileOutputStream(file);
					fo.write(bytes.toByteArray());

					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Uri mImageCaptureUri = Uri.fromFile(file);
				cropCapturedImage(mImageCaptureUri);

			}

		}
	}

	/** 
	 * Cropping image to a 256x256 square.
	 */							

	private void cropCapturedImage(Uri picUri) {
		// call the standard crop action intent (the user device may not
		// support it)
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		// indicate image type and Uri
		cropIntent.setDataAndType(picUri, "image/*");
		// set crop properties
		cropIntent.putExtra("crop", "true");
		// indicate aspect of desired crop
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		// indicate output X and Y
		cropIntent.putExtra("outputX", 256);
		// Returns a 256x256 bitmap, and onActivityResult receives it with request code 2.
		cropIntent.putExtra("outputY", 256);
		// retrieve data on return
		cropIntent.putExtra("return-data", true);
		// start the activity - we handle returning in onActivityResult
		startActivityForResult(cropIntent, 2);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/** 
	 * Stores the range chosen in the range spinner.
	 */							
	class RangeSelectionListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {

			// ArrayAdapter uses the position as the item id, so s ends up as the selected index.
			s = (int) parent.getItemIdAtPosition(position);

			grange = parent.getItemAtPosition(position).toString();

			// Every spinner entry is a plain number, so the parse succeeds for each of the 11
			// items.
			rangeKm = Float.parseFloat(grange);
			s = (int) parent.getItemIdAtPosition(position);

		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	public void addListenerOnButton() {

	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back clears the shared inputs, opens Groups and finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			SplashActivity.groupname = "";
			groupdescription = "";
			lat = "";
			lon = "";
			locname = "";

			rtype = "";

			Groups.fullAddress = "";

			Intent in = new Intent(getApplicationContext(), Groups.class);
			// Finally start the activity
			startActivity(in);
			finish();

		}
		// Returning true for Back stops the default back handling; every other key goes to the
		// superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	ProgressDialog progress;

	/* Thread for creating group on server */
	public class ValidateAc extends AsyncTask<String, Void, String>
			{

		@Override
		protected String doInBackground(String... params) {
			// Builds the request as ordered name/value pairs. GroupId "00" is sent for a new
			// group, and alertStatus is always "1".
			ArrayList<String[]> arraystr = new ArrayList<String[]>();
			String[] group_ID = { "GroupId", "00" };
			arraystr.add(group_ID);
			String[] group_Name = { "GroupName",
					SplashActivity.groupname.toString() };
			arraystr.add(group_Name);
			String[] group_Description = { "GroupDescription",
					groupdescription.toString() };
			arraystr.add(group_Description);
			String[] group_Type = { "GroupType", grouptype.toString() };
			arraystr.add(group_Type);

			String[] group_Range = { "GroupRange", ""
					+ grouprange.toString() };
			arraystr.add(group_Range);
			// The name of the image file saved by the crop step; it is sent even when no picture
			// was chosen.
			String[] group_Logo = { "GroupImageURL", timeStamp };
			
			arraystr.add(group_Logo);
			String[] group_SubuniqueID = { "iSubUniqueID", Groups.adminnumber };
			arraystr.add(group_SubuniqueID);
			String[] group_rtype = { "RangeType", rtype };
			arraystr.add(group_rtype);

			String[] group_lat = { "lLatitude", lat };
			arraystr.add(group_lat);
			String[] group_lon = { "lLongitude", lon };
			arraystr.add(group_lon);
			String[] group_locName = { "LocationName", locname };
			arraystr.add(group_locName);
			String[] group_alert = { "alertStatus", "1" };
			arraystr.add(group_alert);
			System.out.println(arraystr.toString());

			// Cleared so that an empty or unparsable reply leaves no values from an earlier
			// attempt.
			sMessage = "";
			groupID = "";
			try {

				response = HttpPostRequest.doPost(URLX, arraystr,
						new DefaultHttpClient());

			} catch (Exception e) {
				System.out.println(e);
			}
			System.out.println("hello" + response);

			Document doc = HttpPostRequest.getDomElement(response);

			try {
				parser = new XMLParser();
				NodeList nl = doc.getElementsByTagName("Table");

				// If several "Table" elements come back, the values from the last one win.
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					sMessage = parser.getValue(e, "sMessage").toString();
					groupID = parser.getValue(e, "GroupID").toString();
					
					System.out.println("sMessage: " + sMessage);
					System.out.println("groupID: " + groupID);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return "";

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Any reply other than "AlreadyExists" or "Saved", including no reply at all, is
			// reported as a network issue.
			if (response == null || response.equals("")
					|| !(sMessage.equals("AlreadyExists") || sMessage.equals("Saved"))) {
				progress.dismiss();

				AlertDialog alert = new AlertDialog.Builder(CreateGroup.this)
						.create();
				alert.setTitle("Network Issue");
				alert.setCancelable(false);
				alert.setButton("Continue",
						new DialogInterface.OnClickListener()

						{

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alert.dismiss();

							}
						});
				alert.show();
			} else {
				if (sMessage.equals("AlreadyExists")) {
					progress.dismiss();

					AlertDialog alert = new AlertDialog.Builder(CreateGroup.this)
							.create();
					alert.setTitle("Group Already Exists!!");
					alert.setCancelable(false);
					alert.setButton("Continue",
							new DialogInterface.OnClickListener()

							{

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alert.dismiss();

								}
							});
					alert.show();
				}
				if (sMessage.equals("Saved")) {

					// GroupID must be numeric here, otherwise Integer.parseInt throws on the UI
					// thread.
					group_ID = Integer.parseInt(groupID + "");

					// The two inserts differ only in their final argument: "1" for Range groups
					// and "0" for others.
					if (grouptype.equals("Range")) {
						dbHelper.insertdata_GroupDetails(groupID,
								SplashActivity.groupname, groupdescription,
								grouptype, grouprange, grouplogo,Groups.adminnumber, grange,rtype,lat, lon, locname,"1");
					}

					else {
						dbHelper.insertdata_GroupDetails(groupID,
								SplashActivity.groupname, groupdescription,
								grouptype, grouprange, grouplogo,Groups.adminnumber, grange,rtype,lat, lon, locname,"0");
					}

					dbHelper.close();
					// timeStamp, dir and groupID are left untouched because UploadFileToServer
					// reads them to find and rename the image.
					SplashActivity.groupname = "";
					groupdescription = "";
					lat = "";
					lon = "";
					locname = "";

					rtype = "";

					// With a picture, the progress dialog stays up until the upload finishes;
					// without one, the invite screen opens right away.
					if (SplashActivity.hasDrawable) 
					{
						new UploadFileToServer().execute();
					}
					
					else 
					{
						progress.dismiss();
						Intent in = new Intent(getApplicationContext(),
								Invite_participants.class);
						startActivity(in);
					}
				}
			}

		}
	}

	String upLoadServerUri = null;

	/** 
	 * Save group image in server.
	 */							
	private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadFile();
		}

		@SuppressWarnings("deprecation")
		private String uploadFile() {
			String responseString = null;
			HttpClient httpclient = new DefaultHttpClient();
			

			HttpPost httppost = new HttpPost(
					"http://upload.example/AndroidFileUpload/fileUploadGroup.php");

			try {
				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
								// Converts bytes sent into a percentage; for example, 5120 of
								// 20480 bytes gives 25. totalSize is filled in below, before the
								// request starts sending.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});

				// The crop step saved timeStamp.png in dir; it is renamed with the group id
				// appended, so "T.png" becomes "T_57.png" for group 57, and that file is sent.
				File sourceFile = new File(dir, timeStamp + ".png");
				File destinationFile = new File(dir, timeStamp + "_" + groupID
						+ ".png");
				
				sourceFile.renameTo(destinationFile);
				
				sourceFile = new File(destinationFile.toString());
				// Adding file data to http body
				entity.addPart("image", new FileBody(sourceFile));

				totalSize = entity.getContentLength();
				httppost.setEntity(entity);

				// Making server call
				HttpResponse httpResponse = httpclient.execute(httppost);
				HttpEntity r_entity = httpResponse.getEntity();

				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Status 200 returns the body; any other code returns a message with the status,
				// and onPostExecute goes on to the invite screen either way.
				if (statusCode == 200) {
					// Server response
					responseString = EntityUtils.toString(r_entity);
				} else {
					responseString = "Error occurred! Http Status Code: "
							+ statusCode;
				}

			} catch (ClientProtocolException e) {
				responseString = e.toString();
			} catch (IOException e) {
				// Shows a "Connection Issue" alert on the UI thread; onPostExecute still runs
				// afterwards and opens Invite_participants.
				responseString = e.toString();
				// Dialogs can only be shown on the UI thread
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progress.dismiss();

						AlertDialog alert = new AlertDialog.Builder(CreateGroup.this)
								.create();
						alert.setTitle("Connection Issue");
						alert.setMessage("Connection to server refused");
						alert.setCancelable(false);
						alert.setButton("Continue",
								new DialogInterface.OnClickListener()

								{

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										alert.dismiss();

									}
								});
						alert.show();
					}
				});
			}

			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
		

			super.onPostExecute(result);
			progress.dismiss();
			Intent in = new Intent(getApplicationContext(),
					Invite_participants.class);

			// Finally start the activity
			startActivity(in);
		}

	}

	@SuppressWarnings("unused")
	private void showAlert(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(CreateGroup.this);
		alert.setMessage(message).setTitle("Response from Servers")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert1 = alert.create();
		alert1.show();
	}

	/**
	 * Content length of the multipart body, used as the denominator for upload progress.
	 */
	long totalSize = 0;
	public final int CROP_FROM_CAMERA = 0;
	List<String> categories1 = new ArrayList<String>();
	/**
	 * Range spinner entries, filled in onCreate; as an instance field it starts empty for each new
	 * screen, so entries are not added twice.
	 */
	List<String> categories2 = new ArrayList<String>();

	boolean groupType_range = true;
	Boolean pendingFlag = false;

}
