/*
 * Edits an existing group: its name, its picture and, for groups whose type is not Location, the
 * alert flag. On entry it fills the form from ManageActivity and Groups statics, shows the cached
 * picture and reads the alert value from the group details table. Continue checks the name and
 * runs ValidateAc, which posts the group to CreateUpdateGroup; on "Updated" it writes the local
 * row and either returns to ManageActivity or, when a new picture was saved, runs
 * UploadFileToServer first. A new picture passes from the camera or gallery through the system
 * crop action and is saved as timestamp_groupId.png.
 */
package com.jalnevik.locate_my_family;

import Info.Info_OneTime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EditGroup extends Activity implements AdapterView.OnItemSelectedListener {
	/**
	 * Holds the message from the last CreateUpdateGroup reply; ValidateAc resets it to empty
	 * before parsing, so an unparsed reply leaves it empty.
	 */
	public static String sMessage;
	public static final String URLX = "http://location.example/MOBITRACK.ASMX/CreateUpdateGroup";
	public final int CROP_FROM_CAMERA = 0;
	private ImageView imageView;
	private static int RESULT_LOAD_IMAGE = 1;
	public static int group_ID;
	/**
	 * Written by the Continue handler and read by ValidateAc and the upload callback; being
	 * static, they outlive this activity.
	 */
	public static String uGroupname;
	public static String uGroupdescription;
	public static String uGrouptype = "0";
	public static String uGrange;
	public static String uGrouprange;
	String range = "Range";
	String loc = "Location";
	Dialog dialog;
	/**
	 * Sent as GroupImageURL: the part of the picture name before the first underscore, or the
	 * fresh timestamp after a crop.
	 */
	String timeStamp;
	String savedornot;
	String sp1;
	String sp2;
	String id;
	int distance;
	File file;
	OutputStream outputS;
	long totalSize = 0;
	Bitmap resizedphoto;
	private SQLiteDatabase newDB;
	private String tableName = DBHelper.DATABASE_CREATE_GROUPDETAILS;

	String response;
	ProgressDialog progress;

	public static String uGtype;
	public static String uGrouplogo;
	XMLParser parser;
	ArrayList<Info_OneTime> arr;
	List<String> categories1 = new ArrayList<String>();
	List<String> categories2 = new ArrayList<String>();
	Bitmap photo;
	Bitmap output;
	Bitmap newBitmap;
	RadioButton rangeRadio;
	RadioButton locationRadio;
	CheckBox alertCB;
	TextView radioSelectedSummary;
	public RadioGroup radioGroupType;
	public RadioButton radioSelected;
	Spinner dropdown1;
	Spinner dropdown2;
	EditText gname;
	EditText gdes;
	String alertS;
	Button uploadimage;
	LinearLayout cbl;
	boolean groupType_range = true;
	/**
	 * Picture file name for the group; it starts as Groups.group_Image and becomes
	 * timestamp_groupId.png after a crop, which is how ValidateAc tells whether to upload.
	 */
	public static String picname;
	public DBHelper dbHelper;
	// Internet Connection Detector
	public static ConnectionDetector cd;
	// Flag for Internet Connection Detection
	public static Boolean isInternetPresent = false;
	String path;
	String groupTypeCode = "";
	String upLoadServerUri = null;
	File filepath;
	File dir;
	Button conti;
	Button skip;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_group);
		progress = new ProgressDialog(this);
		progress.setMessage("please wait...");
		progress.setCancelable(false);
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		upLoadServerUri = "http://location.example/GroupImages/";
		gname = (EditText) findViewById(R.id.editText1);
		// Name and description come from ManageActivity's static fields; the description field is
		// filled even though it is hidden, so its value is still sent to the server.
		gname.setText(ManageActivity.name);
		cbl = (LinearLayout) findViewById(R.id.cbl);
		gdes = (EditText) findViewById(R.id.editText2);
		gdes.setVisibility(View.GONE);
		gdes.setText(ManageActivity.des);
		imageView = (ImageView) findViewById(R.id.imageView1);
		imageView = (ImageView) findViewById(R.id.imageView1);
		String path = Environment.getExternalStorageDirectory() + "/TorveVan/Groups/"
				+ Groups.group_Image;
		picname = Groups.group_Image;
		// Stored names have the form timestamp_groupId.png, so split[0] recovers the timestamp:
		// "stamp_7.png" gives "stamp". A name without an underscore comes back whole, and an empty
		// name gives an empty timestamp.
		String[] split = picname.split("\\_");
		String start = split[0];
		System.out.println(start);
		timeStamp = start;
		File imgFile = new File(path);
		if (imgFile.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			imageView.setImageBitmap(myBitmap);
		} else {
			Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),
					R.drawable.group);
			imageView.setImageBitmap(myBitmap);
		}

		uploadimage = (Button) findViewById(R.id.button2);
		dbHelper = new DBHelper(getApplicationContext());
		dbHelper = new DBHelper(getApplicationContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		dbHelper.Open();
		// Reads the alert column for the current group; if several rows match, the last value
		// wins.
		Cursor cu = db
				.rawQuery(
						"SELECT alert FROM "
								+ DBHelper.DATABASE_CREATE_GROUPDETAILS
								+ " WHERE iGroupID_PK = " + Groups.group_ID,
						null);
		if (cu.moveToFirst()) {
			do {
				alertS = cu.getString(cu.getColumnIndex("alert"));
				System.out.println(alertS);

			} while (cu.moveToNext());
		}
		cu.close();
		alertCB = (CheckBox) findViewById(R.id.alerts);
		// Only groups whose type is not "Location" show the alert checkbox row.
		if (Groups.group_Type.equals("Location")) {
			cbl.setVisibility(LinearLayout.GONE);
		} else {
			cbl.setVisibility(LinearLayout.VISIBLE);
		}
		// "1" checks the box; any other stored value leaves it unchecked.
		if (alertS.equals("1")) {
			alertCB.setChecked(true);
		} else {
			alertCB.setChecked(false);
		}
		// Each tap writes straight to the local table, "1" when checked and "2" when not; the
		// server request sends its own fixed alertStatus.
		alertCB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alertCB.isChecked()) {
					dbHelper.Open();
					dbHelper.getReadableDatabase();
					dbHelper.updateGroupAlert(Groups.group_ID, "1");
					dbHelper.close();
				} else {
					dbHelper.Open();
					dbHelper.getReadableDatabase();
					dbHelper.updateGroupAlert(Groups.group_ID, "2");
					dbHelper.close();
				}

			}
		});

		uploadimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selectImage();

			}

			// Lets the user take a photo or pick one from the gallery
			private void selectImage() {
				// Request codes tie the picture flow together: 1 is the camera and 3 the gallery,
				// and both end in the crop action with code 2, whose result becomes the new
				// picture.
				final CharSequence[] options = { "Take Photo",
						"Choose from Gallery", "Cancel" };
				final Dialog pictureDialog = new Dialog(EditGroup.this);
				pictureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				pictureDialog.setContentView(R.layout.customdialog);

				Button takePhoto = (Button) pictureDialog.findViewById(R.id.button1);
				takePhoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intentPicture = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes its full-size photo into Temp/temp instead of
						// returning a thumbnail; the result for code 1 crops that same file.
						intentPicture.putExtra(
								android.provider.MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/TorveVan/Temp"
										+ File.separator + "temp")));

						startActivityForResult(intentPicture, 1);
						pictureDialog.dismiss();
					}
				});

				Button choosefromgallery = (Button) pictureDialog
						.findViewById(R.id.button2);
				choosefromgallery.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

						startActivityForResult(i, 3);
						pictureDialog.dismiss();
					}
				});

				Button dismiss = (Button) pictureDialog.findViewById(R.id.cancel);
				dismiss.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						pictureDialog.dismiss();
					}
				});
				pictureDialog.show();
			}

		});
		skip = (Button) findViewById(R.id.button1);
		skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		skip.setVisibility(View.GONE);
		conti = (Button) findViewById(R.id.con);
		conti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked again on each tap, since the value from onCreate may be
				// stale.
				isInternetPresent = cd
						.isConnectingToInternet();
				if (isInternetPresent) {
					progress.show();
					uGroupname = gname.getText().toString();
					uGrouplogo = path + uGroupname + ".png";
					uGroupdescription = gdes.getText().toString();
					// The trimmed name must start with word characters, optionally followed by one
					// hyphen, then only characters from the class; inside it ?-_ is a range, so it
					// also admits characters from ? to _ such as @ and uppercase letters.
					// "Family-Trip" matches, "Trip!" does not.
					if (uGroupname.trim().matches(
							"(\\w+[-]?)[a-zA-Z0-9.?-_' ]*")) {

						if (uGroupname.trim().toString().isEmpty()
								|| uGrouplogo.toString().isEmpty()) {

							AlertDialog alert2 = new AlertDialog.Builder(
									EditGroup.this).create();
							alert2.setTitle("Please fill all values.");
							alert2.setCancelable(false);

							alert2.setButton("Continue",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int id) {
											alert2.dismiss();
										}
									});
							alert2.show();
						} else {
							dbHelper.Open();
							try {
								System.out.println("HELLLL: " + uGroupname);
								System.out.println("OOOO: " + uGrouplogo);
								// The progress dialog stays up until ValidateAc or the upload
								// finishes.
								ValidateAc sd = new ValidateAc();
								sd.execute();

							} catch (Exception ex) {
								System.out.println(ex);
							}
						}
					} else {
						progress.dismiss();
						AlertDialog alert2 = new AlertDialog.Builder(
								EditGroup.this).create();
						alert2.setTitle("Invalid characters used.");
						alert2.setMessage("Only letters and numbers are allowed.");
						alert2.setCancelable(false);

						alert2.setButton("Continue",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int id) {
										alert2.dismiss();
									}
								});
						alert2.show();
					}
				} else {
					progress.dismiss();
					AlertDialog alert2 = new AlertDialog.Builder(EditGroup.this)
							.create();

					alert2.setTitle("No Connection Available!!");
					alert2.setMessage("Please check your internet connection and try again.");
					alert2.setCancelable(false);

					alert2.setButton("Continue",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									alert2.dismiss();
								}
							});
					alert2.show();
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

		// Canceled results are ignored, so the current picture stays.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {

				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/TorveVan/Temp"
						+ File.separator
						+ "temp");

				try {

					// Crops the file the camera wrote; a device without the crop action gets a
					// toast and the picture is unchanged.
					cropCapturedImage(Uri.fromFile(file));
				}

				catch (ActivityNotFoundException aNFE)

				{
					String errorMessage = "Sorry - your device doesn't support the crop action!";
					Toast toast = Toast.makeText(this, errorMessage,
							Toast.LENGTH_SHORT);
					toast.show();

				}
			}

			if (requestCode == 2) {

				// Because return-data was requested, the crop comes back as a bitmap in the "data"
				// extra, sized by the outputX and outputY passed in cropCapturedImage.
				resizedphoto = data.getExtras().getParcelable("data");
				File filepath = Environment.getExternalStorageDirectory();
				File dir = new File(filepath.getAbsolutePath() + "/TorveVan/Groups");
				dir.mkdirs();
				// A new name is made on every crop, so picname no longer equals Groups.group_Image
				// and ValidateAc will upload; the timestamp, day first down to seconds, is also
				// what GroupImageURL sends.
				timeStamp = new SimpleDateFormat("ddMMyyyyHHmmss")
						.format(Calendar.getInstance().getTime());
				picname = timeStamp + "_" + Groups.group_ID + ".png";
				file = new File(dir, picname);
				try {
					outputS = new FileOutputStream(file);
					// PNG is lossless, so the quality argument of 30 does not affect the output.
					resizedphoto.compress(Bitmap.CompressFormat.PNG, 30,
							outputS);
					outputS.flush();
					outputS.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The preview changes at once, but nothing reaches the server until Continue.
				imageView.setImageBitmap(resizedphoto);

			}
			if (requestCode == 3) {
				// The gallery result is first resolved to a file path through MediaStore's DATA
				// column; when that path is null, the bitmap is read from the content stream
				// instead.
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				resizedphoto = BitmapFactory.decodeFile(picturePath);
				if (picturePath == null) {
					try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
						resizedphoto = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The picked image is rewritten to Temp/temp so the crop action gets a file URI,
				// the same input the camera path produces.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				resizedphoto.compress(Bitmap.CompressFormat.PNG, 30, bytes);
				filepath = Environment.getExternalStorageDirectory();
				dir = new File(filepath.getAbsolutePath() + "/TorveVan/Temp");
				dir.mkdirs();
				file = new File(dir, "temp");
				try {
					file.createNewFile();
					FileOutputStream fo = new FileOutputStream(file);
					fo.write(bytes.toByteArray());
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				cropCapturedImage(Uri.fromFile(file));
			}
		}

	}

	/**
	 * Asks the system crop activity for a square 256 by 256 result returned inline; the reply
	 * arrives with request code 2. It throws ActivityNotFoundException when no app handles the
	 * action.
	 */
	private void cropCapturedImage(Uri picUri) {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(picUri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", 256);
		cropIntent.putExtra("outputY", 256);
		cropIntent.putExtra("return-data", true);
		startActivityForResult(cropIntent, 2);
	}

	/**
	 * Clips resizedphoto to a circle with a 2-pixel outline on a canvas 5 pixels larger than the
	 * photo: it fills a circle, draws the photo with SRC_IN so only pixels inside the circle
	 * remain, then strokes the border. A 256 by 256 photo gives radius 128 centred at 132,132. It
	 * also sets groupTypeCode from Groups.group_Type.
	 */
	private Bitmap Circle() {
		int width = 0, height = 0;

		width = resizedphoto.getWidth();
		height = resizedphoto.getHeight();
		System.out.println("Width: " + width + "|| Height: " + height);
		int radius = Math.min(height / 2, width / 2);
		output = Bitmap.createBitmap(width + 5, height + 5,
				Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		p.setAntiAlias(true);
		Canvas c = new Canvas(output);
		// An alpha of 0 leaves the canvas transparent, so everything outside the circle stays
		// see-through.
		c.drawARGB(0, 79, 66, 25);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		c.drawCircle(width / 2 + 4, height / 2 + 4, radius, p);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(resizedphoto, 2, 2, p);
		p.setXfermode(null);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.parseColor("#376092"));
		p.setStrokeWidth(2);
		c.drawCircle(width / 2 + 4, height / 2 + 4, radius, p);
		if (Groups.group_Type == "Range") {
			groupTypeCode = "2";
		} else {
			groupTypeCode = "0";
		}
		return output;
	}

	/**
	 * Posts the saved picture file as a multipart form and sets uploaded only on HTTP 200;
	 * onPostExecute decides by that flag, not by the returned text, which is either the server
	 * body or an error message.
	 */
	private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
		boolean uploaded;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("");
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
								// totalSize is set just before execute, so the value is the share
								// written so far: 5000 of 20000 bytes publishes 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});

				// file is the crop output written for code 2, so the upload carries the
				// timestamp_groupId.png name as its file name.
				File sourceFile = new File(file.toString());
				System.out.println("i9" + file);
				// Adding file data to http body
				entity.addPart("image", new FileBody(sourceFile));

				// Extra parameters passed to the server
				entity.addPart("website", new StringBody("www.company.example"));
				entity.addPart("email",
						new StringBody("user@company.example"));

				// The content length is read only after all parts are added, since it is the
				// divisor for the progress percentage.
				totalSize = entity.getContentLength();
				httppost.setEntity(entity);

				// Making server call
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();

				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					// Server response
					responseString = EntityUtils.toString(r_entity);
					uploaded = true;
				} else {
					responseString = "Error occurred! Http Status Code: "
							+ statusCode;
				}

			}

			catch (ClientProtocolException e) {
				// Network failures become the result text and leave uploaded false.
				responseString = e.toString();
			}

			catch (IOException e) {
				responseString = e.toString();
			}

			return responseString;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			if (!uploaded) {
				// the group keeps its old picture: Continue tries again
				dbHelper.Open();
				// Overwrites the row that ValidateAc saved with the new picname, putting the
				// previous picture name back.
				dbHelper.updateTBLGroupDetails(Groups.group_ID, uGroupname, uGroupdescription, Groups.group_Image);
				dbHelper.close();
				Toast.makeText(getApplicationContext(), "No Connection",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent in = new Intent(getApplicationContext(), ManageActivity.class);
			// SplashActivity's shared flags and Groups.group_Image are set before ManageActivity
			// starts, so code reading them there sees the new picture name.
			SplashActivity.dataLoaded = false;
			SplashActivity.imageEdited = true;
			in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Groups.group_Image = picname;
			startActivity(in);

		}

	}

	/**
	 * Sends every group field to CreateUpdateGroup and keeps the reply's last sMessage;
	 * onPostExecute acts on "AlreadyExists" and "Updated" and treats anything else as no
	 * connection.
	 */
	public class ValidateAc extends AsyncTask<String, Void, String> {

		String response;

		@Override
		protected String doInBackground(String... params) {
			ArrayList<String[]> arraystr = new ArrayList<String[]>();
			// Most values come from Groups' static fields rather than the form, so only the name,
			// the description and, through timeStamp, the picture name can change here.
			String[] group_ID = { "GroupId", Groups.group_ID + "" };
			arraystr.add(group_ID);

			String[] group_Name = { "GroupName", uGroupname.toString() };
			arraystr.add(group_Name);

			String[] group_Description = { "GroupDescription",
					uGroupdescription.toString() };
			arraystr.add(group_Description);

			String[] group_Type = { "GroupType", Groups.group_Type };
			arraystr.add(group_Type);

			String[] group_Range = { "GroupRange", Groups.fre + "" };
			arraystr.add(group_Range);

			// Only the timestamp part is sent, not the full file name: picture "stamp_7.png" sends
			// "stamp".
			String[] group_Logo = { "GroupImageURL", timeStamp };
			arraystr.add(group_Logo);

			String[] group_SubuniqueID = { "iSubUniqueID",
					Groups.adminnumber + "" };
			arraystr.add(group_SubuniqueID);

			// RangeType and alertStatus are fixed at "2" and "1" on every edit, whatever the
			// checkbox holds.
			String[] group_rtype = { "RangeType", "2" };
			arraystr.add(group_rtype);

			String[] group_lat = { "lLatitude", Groups.lat + "" };
			arraystr.add(group_lat);

			String[] group_lon = { "lLongitude", Groups.lon + "" };
			arraystr.add(group_lon);

			String[] group_locName = { "LocationName", ManageActivity.locname };
			arraystr.add(group_locName);

			String[] group_alert = { "alertStatus", "1" };
			arraystr.add(group_alert);

			System.out.println(arraystr.toString());
			// doPost runs on the background thread; the reply is parsed into a DOM whose Table
			// elements carry sMessage.
			response = HttpPostRequest.doPost(URLX, arraystr,
					new DefaultHttpClient());
			Document doc = HttpPostRequest.getDomElement(response);
			sMessage = "";
			try {
				parser = new XMLParser();
				NodeList nl = doc.getElementsByTagName("Table");
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					sMessage = parser.getValue(e, "sMessage").toString();
					System.out.println("sMessage: " + sMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both the non-empty response and a known message are required; an unparseable reply
			// leaves sMessage empty and falls through to the else branch.
			if (!"".equals(response) && (sMessage.equals("AlreadyExists")
					|| sMessage.equals("Updated"))) {
				if (sMessage.equals("AlreadyExists")) {
					progress.dismiss();
					AlertDialog alert2 = new AlertDialog.Builder(EditGroup.this)
							.create();

					alert2.setTitle("Groupname already exists.");
					alert2.setCancelable(false);

					alert2.setButton("Continue",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									alert2.dismiss();
								}
							});
					alert2.show();
				}
				// On "Updated" the local table gets the new name, description and picname before
				// any upload, so when the upload fails, UploadFileToServer puts the old picture
				// name back.
				if (sMessage.equals("Updated")) {

					dbHelper.updateTBLGroupDetails(Groups.group_ID,
							uGroupname, uGroupdescription, picname);
					dbHelper.close();
					if (uGroupname != Groups.item) {
						Groups.item = uGroupname;
						SplashActivity.dataLoaded = false;
					}
					// picname is the same object as Groups.group_Image unless a crop replaced it
					// in onActivityResult, so this reference check tells whether there is a new
					// picture to upload.
					if (picname == Groups.group_Image) {
						Intent in = new Intent(getApplicationContext(),
								ManageActivity.class);
						in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(in);
					} else {
						new UploadFileToServer().execute();
					}

				}
			} else {
				// Any other reply, or none, dismisses the progress, returns to ManageActivity and
				// shows "No Connection"; the local table is left unchanged.
				progress.dismiss();
				Intent in = new Intent(getApplicationContext(),
						ManageActivity.class);
				startActivity(in);
				Toast.makeText(getApplicationContext(), "No Connection",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void addListenerOnButton() {

	}

	/**
	 * Shows the server message with an OK button that opens Groups; the dialog cannot be dismissed
	 * any other way.
	 */
	private void showAlert(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(EditGroup.this);
		builder.setMessage(message).setTitle("Response from Servers")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						Intent in = new Intent(getApplicationContext(),
								Groups.class);
						in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(in);

					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}
}
