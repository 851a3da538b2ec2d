/*
 * Shows the user's name and picture and lets them change either; every change is confirmed by the
 * UpdateSubscriberInfo reply, whose sMessage must read "Updated". A rename runs UpdateName in the
 * background and then updates the local subscriber and temp rows. A picture comes from the camera
 * (request 1) or the gallery (request 3), goes through a 1:1 crop (request 2), is saved as a PNG
 * and uploaded by UploadFileToServer, and only then is its file name sent to the server. The
 * fields newName, file, picname and sMessage are set on the UI thread or in the tasks and read
 * across them, so each task relies on them being filled before it starts.
 */
package com.jalnevik.locate_my_family;

import Info.Info_SuscriberInfo;
import Info.Info_TempData;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The user's own account: name and picture. A new name goes to the server and the local tables; a
 * new picture is uploaded to subscriberImages so the other members' maps show it.
 */
public class Manage_userAccount extends Activity {

	public static final String URL = "http://service.example/MOBITRACK.ASMX/UpdateSubscriberInfo";
	public static final String URL_UPLOAD = "http://upload.example/AndroidFileUpload/fileUploadSubscriber.php";
	/**
	 * Static, and replaced on every onCreate with one built on the application context.
	 */
	public static ConnectionDetector cd;
	public DBHelper dbHelper;
	SharedPreferences prefs;
	XMLParser parser;
	ProgressDialog progress;
	EditText etName;
	ImageView imgUser;
	Button changePicture, save;
	Bitmap resizedphoto;
	File dir, file;
	/**
	 * Stays 0 until the multipart entity is built; it is set before the request runs, so the
	 * progress callback divides by the real length.
	 */
	long totalSize = 0;
	/**
	 * sMessage carries the server's answer from a background task to its onPostExecute; each
	 * request resets it to "" so an earlier "Updated" can't count for a later failure.
	 */
	String number = "", name = "", newName, picname, sMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_user_account);

		cd = new ConnectionDetector(getApplicationContext());
		prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		dbHelper = new DBHelper(getApplicationContext());
		dbHelper.Open();
		progress = new ProgressDialog(this);
		progress.setMessage("please wait...");
		progress.setCancelable(false);

		// the last subscriber row is the user, as Groups reads it
		ArrayList<Info_SuscriberInfo> info = dbHelper.FetchSuscriberInfo();
		// An empty subscriber table throws here, so this screen needs at least one stored
		// subscriber row.
		number = info.get(info.size() - 1).iSubUniqueID;
		name = info.get(info.size() - 1).sUsername;

		etName = (EditText) findViewById(R.id.etName);
		etName.setText(name);

		imgUser = (ImageView) findViewById(R.id.imgUser);
		File imgFile = new File(Environment.getExternalStorageDirectory() + "/TorveVan/Users/"
				+ prefs.getString("imagename", ""));
		// The empty-name test must come first: with no stored name the path is the Users directory
		// itself, which can exist and would pass the exists() check.
		if (!prefs.getString("imagename", "").equals("") && imgFile.exists()) {
			imgUser.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
		} else {
			imgUser.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ceo));
		}

		save = (Button) findViewById(R.id.btnSave);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newName = etName.getText().toString().trim();
				// The name is trimmed first, so a name of only spaces is refused like an empty
				// one.
				if (newName.isEmpty()) {
					showAlert("Please enter your name.");
				} else if (!cd.isConnectingToInternet()) {
					showAlert("No Connection Detected!!");
				} else {
					// The dialog is not cancelable and is dismissed only in
					// UpdateName.onPostExecute.
					progress.show();
					new UpdateName().execute();
				}
			}
		});

		changePicture = (Button) findViewById(R.id.btnPicture);
		changePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog pictureDialog = new Dialog(Manage_userAccount.this);
				pictureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				pictureDialog.setContentView(R.layout.customdialog);

				Button takePhoto = (Button) pictureDialog.findViewById(R.id.button1);
				takePhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The Temp directory must exist before the camera writes to it; the fixed
						// path Temp/temp is the same one read back for request 1.
						new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TorveVan/Temp").mkdirs();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
								.getExternalStorageDirectory().getAbsolutePath() + "/TorveVan/Temp" + File.separator + "temp")));
						startActivityForResult(intent, 1);
						pictureDialog.dismiss();
					}
				});
				Button choosefromgallery = (Button) pictureDialog.findViewById(R.id.button2);
				choosefromgallery.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop activity returns a result other than RESULT_OK and
		// is ignored here.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				try {
					// Only this path catches ActivityNotFoundException; the crop started for a
					// gallery picture at request 3 has no such catch.
					cropCapturedImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/TorveVan/Temp" + File.separator + "temp")));
				} catch (ActivityNotFoundException aNFE) {
					Toast.makeText(this, "Sorry - your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
				}
			}

			if (requestCode == 2) {
				// the cropped picture is kept under TorveVan/Users as <ddMMyyyyHHmmss>_<number>.png
				resizedphoto = data.getExtras().getParcelable("data");
				dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TorveVan/Users");
				dir.mkdirs();
				// The timestamp runs down to the second, so each new picture gets a new file name
				// rather than overwriting the last one.
				picname = new SimpleDateFormat("ddMMyyyyHHmmss").format(Calendar.getInstance().getTime())
						+ "_" + number + ".png";
				file = new File(dir, picname);
				try {
					FileOutputStream outputS = new FileOutputStream(file);
					// For PNG, Android's compress ignores the quality value, so 30 has no effect
					// and the file is lossless.
					resizedphoto.compress(Bitmap.CompressFormat.PNG, 30, outputS);
					outputS.flush();
					outputS.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				imgUser.setImageBitmap(resizedphoto);
				progress.show();
				new UploadFileToServer().execute();
			}

			if (requestCode == 3) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				// The gallery picture is re-encoded into the same Temp/temp file the camera uses,
				// so both sources reach the crop as a plain file Uri.
				cursor.moveToFirst();
				String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
				cursor.close();

				Bitmap photo = BitmapFactory.decodeFile(picturePath);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.PNG, 30, bytes);
				File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TorveVan/Temp");
				tempDir.mkdirs();
				File temp = new File(tempDir, "temp");
				try {
					temp.createNewFile();
					FileOutputStream fo = new FileOutputStream(temp);
					fo.write(bytes.toByteArray());
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				cropCapturedImage(Uri.fromFile(temp));
			}
		}
	}

	/**
	 * Asks the system crop activity for a square 256x256 result returned as data; it comes back to
	 * onActivityResult with request code 2.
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

	private void showAlert(String title) {
		final AlertDialog alert = new AlertDialog.Builder(Manage_userAccount.this).create();
		alert.setTitle(title);
		alert.setCancelable(false);
		alert.setButton("Continue", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				alert.dismiss();
			}
		});
		alert.show();
	}

	/**
	 * UpdateSubscriberInfo; an empty SubscriberImage keeps the picture.
	 */
	private void updateSubscriberInfo(String sName, String sImage) {
		// The pairs are posted as form fields in this order, with number identifying the
		// subscriber.
		ArrayList<String[]> arraystr = new ArrayList<String[]>();
		arraystr.add(new String[] { "SubUniqueID", number });
		arraystr.add(new String[] { "SubscriberName", sName });
		arraystr.add(new String[] { "SubscriberImage", sImage });
		sMessage = "";
		try {
			String response = HttpPostRequest.doPost(URL, arraystr, new DefaultHttpClient());
			Document doc = HttpPostRequest.getDomElement(response);
			parser = new XMLParser();
			// A reply that is not XML makes doc null, and the resulting exception is caught below;
			// sMessage then stays "" and the caller shows its error alert.
			NodeList nl = doc.getElementsByTagName("Table");
			// When the reply holds several Table elements, the last one's sMessage wins.
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				sMessage = parser.getValue(e, "sMessage");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class UpdateName extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			updateSubscriberInfo(newName, "");
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			// Anything other than exactly "Updated", including the empty answer after a failed
			// connection, leaves the stored name as it was.
			if (sMessage.equals("Updated")) {
				dbHelper.updateSuscriberInfo(number, newName);
				ArrayList<Info_TempData> temp = dbHelper.FetchTempData();
				// Only the first temp-data row is updated, keyed by its email.
				dbHelper.updateTempData(temp.get(0).sEmail, newName);
				name = newName;
				// The static username is updated so Groups shows the new name without reading it
				// again from the database.
				Groups.username = newName;
				// Groups recreates on its next resume
				SplashActivity.nameChanged = true;
				Toast.makeText(getApplicationContext(), "Name updated", Toast.LENGTH_SHORT).show();
			} else {
				showAlert("Network Issue");
			}
		}
	}

	private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {
			sMessage = "";
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL_UPLOAD);
			try {
				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// Percentage of bytes sent; for example 512 of 2048 bytes gives
								// (512 / 2048.0) * 100 = 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});
				entity.addPart("image", new FileBody(file));
				// Measured after the file part is added, so the length includes the image.
				totalSize = entity.getContentLength();
				httppost.setEntity(entity);
				HttpResponse httpResponse = httpclient.execute(httppost);
				// Only an HTTP 200 from the upload leads to the picture being registered; any
				// other status leaves sMessage "" and shows the alert.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// Sends the last saved name, not the text field, so an unsaved edit is not
					// submitted along with the picture.
					updateSubscriberInfo(name, picname);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			if (sMessage.equals("Updated")) {
				// The stored image name is what onCreate uses to load the picture from
				// TorveVan/Users the next time the screen opens.
				CreateAc.editor = prefs.edit();
				CreateAc.editor.putString("imagename", picname);
				CreateAc.editor.commit();
				Toast.makeText(getApplicationContext(), "Picture updated", Toast.LENGTH_SHORT).show();
			} else {
				final AlertDialog alert = new AlertDialog.Builder(Manage_userAccount.this).create();
				alert.setTitle("Connection Issue");
				alert.setMessage("Connection to server refused");
				alert.setCancelable(false);
				alert.setButton("Continue", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						alert.dismiss();
					}
				});
				alert.show();
			}
		}
	}
}
