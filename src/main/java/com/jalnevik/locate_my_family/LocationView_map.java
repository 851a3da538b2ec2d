/*
 * Shows the last known positions of a group's members on a map and opens a member's detail screen
 * from a marker. onCreate builds the screen, asks for the map through getMapAsync and, when a
 * connection is present, posts the group id to a web service. FetchData parses the XML reply row
 * by row into parallel static lists, one list per column, so the same index names the same member
 * in every list. Markers are drawn from those lists once both the reply and the map exist. The
 * info window adapter maps a marker back to its row and fills a popup and the bottom panel; a tap
 * on the window copies that row into static fields and starts TabBar_2, while member pictures are
 * downloaded and cached as files under external storage.
 */
package com.jalnevik.locate_my_family;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Activity that reacts to map readiness; the LocationListener callbacks are left empty, so
 * location updates change nothing on this screen.
 */
public class LocationView_map extends FragmentActivity implements
		LocationListener, OnMapReadyCallback {

	/**
	 * Set by onMapReady or by the getMapAsync retries inside the fetch callbacks; every marker and
	 * camera step reads it, which is why those callbacks wait until it is non-null.
	 */
	private GoogleMap mMap;
	String gID,subuniqueID,statusMsg,status,stat;
	List<Address> address;
	/**
	 * Phone number of the member last opened from an info window; it stays "0" until a window is
	 * tapped.
	 */
	public static String pNumber="0";
	/**
	 * lat and lng hold the row being drawn in the marker loop; fmLat and fmLng hold row 0 when the
	 * camera centres on the first member.
	 */
	double lat, lng, fmLat, fmLng;
	public DBHelper dbHelper;
	public static ConnectionDetector cd;
	public static Boolean isInternetPresent = false;
	/**
	 * Row index of the member opened from an info window, copied from index just before TabBar_2
	 * starts.
	 */
	public static int ind;
	public static Boolean isHidden = false;
	/**
	 * callNo is "tel:" plus the selected member's number, used by the call button; smsNo is the
	 * bare number handed to the messaging app.
	 */
	public static String callNo;
	public static String smsNo;
	Button btnCall, btnMessage;
	/**
	 * Endpoint that takes a GroupID form field and answers with one Table element per member.
	 */
	public static final String URL = "http://api.example/MOBITRACK.ASMX/GetGroupMembersLastLocation";
	public static final String URL_status = "http://api.example/MOBITRACK.ASMX/UpdateSubscriberGroupStatus";
	List<String> Status = new ArrayList<String>();
	List<String> id = new ArrayList<String>();
	/**
	 * Column lists filled from each Table row in the same order, so position i in one list belongs
	 * to the same member as position i in every other; each fetch replaces them with new lists
	 * rather than appending.
	 */
	public static ArrayList<String> sUsername;
	public static ArrayList<String> iSubUniqueID;
	public static ArrayList<String> locationName;
	public static ArrayList<String> sSuscriberImage;
	public static ArrayList<String> lLatitude;
	public static ArrayList<String> lLongitude;
	public static ArrayList<String> iGroupID_FK;
	/**
	 * lastTimeConnected holds the 12-hour form of dtLastConnectedTime when it parses, else the raw
	 * text.
	 */
	public static ArrayList<String> lastDateConnected;
	public static ArrayList<String> lastTimeConnected;
	public static ArrayList<String> userStatus;
	/**
	 * Row of the marker whose info window was built last; the window click handler reads it, so
	 * getInfoContents must have set it first.
	 */
	int index = 0;
	/**
	 * Bar with the call and message buttons; hidden when the selected member is the group admin.
	 */
	public static LinearLayout ll_MC;
	public static LinearLayout ll_locView;
	public static String username;
	public static String userimage;
	public static String usrStat;
	public static String usrLoc;
	/**
	 * Per-row copies written on each pass of the marker loop, so after the loop they hold the last
	 * member's values until a window click overwrites username.
	 */
	public static String usrLastMonT, usrLastMonD;
	ProgressDialog progress;
	XMLParser parser;
	/**
	 * Set to true when an info window is built and back to false when one is tapped or drawing
	 * fails.
	 */
	Boolean isMCvisible = false;
	// For focusing in the map when opening the group for the first time
	Boolean isFocused = false;
	TextView tvDetails;
	Location location;
	Geocoder geocoder;
	/**
	 * Base address to which a member's sSuscriberImage value is appended to download that member's
	 * picture.
	 */
	public static final String FETCH_SUBIMAGES = "http://media.example/AndroidFileUpload/subscriberImages/";
	InputStream ul;
	/**
	 * Latest downloaded picture; createDirectoryAndSaveFile compares its argument with this field
	 * to pick the Users folder.
	 */
	Bitmap imageUL;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_range_gmaps);

		// Getting internet connection details
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();

		dbHelper = new DBHelper(getApplicationContext());

		// Shown before any request and made non-cancelable, so the user can't leave it until
		// FetchData or the no-connection branch dismisses it.
		progress = new ProgressDialog(LocationView_map.this);
		progress.setMessage("please wait...");
		progress.show();
		progress.setCancelable(false);

		ll_MC = (LinearLayout) findViewById(R.id.ll_mc);
		ll_locView = (LinearLayout) findViewById(R.id.ll_locView);
		btnCall = (Button) findViewById(R.id.btnCall);
		btnMessage = (Button) findViewById(R.id.btnMsg);
		tvDetails = (TextView) findViewById(R.id.tvDetails);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map arrives later through onMapReady; FetchData does not wait for it here, because
		// its callback checks mMap itself.
		mapFragment.getMapAsync(LocationView_map.this);

		btnCall.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onClick(View v) {
				// Compares the last ten characters of callNo with the admin number; for "tel:"
				// followed by twelve digits, the prefix and the first two digits are dropped
				// before the compare.
				if( callNo.substring(callNo.length() - 10).equals(Groups.adminnumber)){
					Toast t = Toast.makeText(getApplicationContext(), "Don't call yourself!", Toast.LENGTH_SHORT);
			 		t.show();
				}
				else if(ActivityCompat.checkSelfPermission(LocationView_map.this, Manifest.permission.CALL_PHONE )!= PackageManager.PERMISSION_GRANTED){
					requestPermissions(new String []{Manifest.permission.CALL_PHONE}, 200);
				}
				else {
					// ACTION_CALL dials callNo directly, which is why the permission check has to
					// come first.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse(callNo));
					startActivity(intent);
				}
			}
		});

		btnMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the messaging app with smsNo passed as the recipient through the "address"
				// extra.
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.setData(Uri.parse("smsto:"));
				smsIntent.setType("vnd.android-dir/mms-sms");
				smsIntent.putExtra("address", smsNo);
				startActivity(smsIntent);
			}
		});

		// On a new activity isMCvisible still holds its initial false, so the button bar, details
		// text and location panel start hidden until a marker's window is opened.
		if (isMCvisible == false) {
			ll_MC.setVisibility(View.INVISIBLE);
			tvDetails.setVisibility(View.INVISIBLE);
			ll_locView.setVisibility(View.INVISIBLE);
		} else {
			ll_MC.setVisibility(View.VISIBLE);
			tvDetails.setVisibility(View.VISIBLE);
			ll_locView.setVisibility(View.VISIBLE);
		}

		// Re-reads the connection state just before deciding whether to fetch.
		isInternetPresent = cd.isConnectingToInternet();

		// Check for internet connection
		if (isInternetPresent) {
			loadMap();
			FetchData();
		} else {
			progress.dismiss();
		}
	}

	/**
	 * Asks the fragment for the map again when none is stored; setMapType and the location layer
	 * step run only if mMap is already set when getMapAsync returns, otherwise onMapReady supplies
	 * the map later.
	 */
	private void loadMap() {
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			mapFragment.getMapAsync(LocationView_map.this);	
			if (mMap != null) {
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				// setMyLocationEnabled is reached only with a granted fine or coarse location
				// permission, which the map call requires; it turns the own-location layer off.
				if ((ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
						|| (ActivityCompat.checkSelfPermission(this,
								Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
					mMap.setMyLocationEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Empty: a location change leaves the markers and camera as they are.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Posts the group id with Ion, parses the XML reply into the static column lists and, once the
	 * map exists, moves the camera and adds one pin marker per row. The lists are replaced before
	 * the request, so a reply always fills empty lists; a null reply or zero rows only dismiss the
	 * progress dialog.
	 */
	private void FetchData() {

		lastTimeConnected = new ArrayList<String>();
		locationName = new ArrayList<String>();
		iSubUniqueID = new ArrayList<String>();
		sUsername = new ArrayList<String>();
		lastDateConnected = new ArrayList<String>();
		userStatus = new ArrayList<String>();
		lLatitude = new ArrayList<String>();
		lLongitude = new ArrayList<String>();
		sSuscriberImage = new ArrayList<String>();

		Ion.with(getApplicationContext())
		.load(URL)
		.setBodyParameter("GroupID", Groups.group_ID)
		.asDocument()
		.setCallback(new FutureCallback<Document>() {

			@Override
			public void onCompleted(final Exception e, final Document result) {
				// If the reply arrives before the map, this asks for the map and calls onCompleted
				// again with the same exception and document, so the drawing below always runs
				// with mMap set.
				if (mMap == null) {
					// the reply came before the map: it is shown once onMapReady has given the map
					((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
						@Override
						public void onMapReady(GoogleMap googleMap) {
							mMap = googleMap;
							onCompleted(e, result);
						}
					});
					return;
				}
				if (result != null) {

					parser = new XMLParser();

					// XML Nodes
					NodeList nl = result.getElementsByTagName("Table");

					dbHelper.getReadableDatabase();

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;

					for (int i = 0; i < nl.getLength(); i++) {

						Element e1 = (Element) nl.item(i);

						//Now add all data column-wise in the global ArrayList

						lastDateConnected.add(parser.getValue(e1, "dtLastConnectedDate").toString());
						locationName.add(parser.getValue(e1, "LocationName"));
						iSubUniqueID.add(parser.getValue(e1, "sPhoneNumber").toString());
						sUsername.add(parser.getValue(e1, "sUsername").toString());
						userStatus.add(parser.getValue(e1, "iSubscriberStatus").toString());
						lLatitude.add(parser.getValue(e1, "lLatitude").toString());
						lLongitude.add(parser.getValue(e1, "lLongitude").toString());
						sSuscriberImage.add(parser.getValue(e1, "sSuscriberImage")
								.toString());

						String str = parser.getValue(e1, "dtLastConnectedTime").toString();

						// Converts a 24-hour "HH:mm" value to 12-hour with AM/PM; with an English
						// default locale "14:05" becomes "02:05 PM". When parsing fails the raw
						// string is kept, so the list still gets one entry for the row.
						final SimpleDateFormat input = new SimpleDateFormat("HH:mm");  // 24 hour format without microseconds

						try {
							Date dt = input.parse(str);
							SimpleDateFormat output = new SimpleDateFormat("hh:mm aa");

							String formattedDate = output.format(dt);

							System.out.println("formattedDate: " +formattedDate);
							lastTimeConnected.add(formattedDate);
						}
						catch (ParseException pe) {
							pe.printStackTrace();
							lastTimeConnected.add(str);
						}

					}


					// Drawing needs at least one row, since the camera and no-connection paths
					// read row 0.
					if (lLatitude.size() != 0) {

						// Starts one background download per member picture, skipping rows whose
						// name is "N/A"; each finished bitmap is saved under its name, taken
						// through finalR because r has moved on before the callback runs.
						for ( int r = 0; r < sSuscriberImage.size(); r++) {
							try {
								System.out.println("HERE:"+sSuscriberImage.get(r).toString());
								if(!sSuscriberImage.get(r).toString().equals("N/A")) {
									final int finalR = r;
									Ion.with(getApplicationContext())
									.load(FETCH_SUBIMAGES+ sSuscriberImage.get(r).toString())
									.asBitmap()
									.setCallback(new FutureCallback<Bitmap>() {

										@Override
										public void onCompleted(Exception e, Bitmap result) {
											if (result != null) {
												imageUL = result;
												createDirectoryAndSaveFile(imageUL, sSuscriberImage.get(finalR).toString());
											}
										}
									});
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						// The dialog closes as soon as the downloads are queued, not when they
						// finish; the markers below don't depend on the pictures.
						progress.dismiss();

						LatLng fll = null;

						// Reverse-geocodes each member position with English results; the outcome
						// only decides which kind of marker and window are set up.
						geocoder = new Geocoder(getApplicationContext(),
								Locale.ENGLISH);

						// Connection is checked again at draw time, since the reply may come after
						// the network dropped.
						isInternetPresent = cd.isConnectingToInternet();

						// check for internet connection
						if (isInternetPresent) {
							// When the admin is a group member, isFocused makes the loop animate
							// to the admin's row instead; otherwise the camera goes to row 0 at
							// zoom 15 over 5000 ms.
							if (iSubUniqueID.contains(Groups.adminnumber)) {
								isFocused = true;
							} else {

								fmLat = Double.parseDouble(lLatitude.get(0)
										.toString());
								fmLng = Double.parseDouble(lLongitude.get(0)
										.toString());

								LatLng fmll = new LatLng(fmLat, fmLng);
								CameraUpdate yourLocation2 = CameraUpdateFactory
										.newLatLngZoom(fmll, 15);

								// Showing the current location in Google Map
								mMap.animateCamera(yourLocation2, 5000, null);
							}

							// Adds one marker per row in list order, which keeps marker ids in
							// step with the row indexes that the info window adapter parses back.
							for (int il = 0; il < lLatitude.size(); il++) {

								lat = Double.parseDouble(lLatitude.get(il)
										.toString());
								lng = Double.parseDouble(lLongitude.get(il)
										.toString());

								username = sUsername.get(il).toString();
								usrStat = userStatus.get(il).toString();
								usrLoc = locationName.get(il).toString();
								usrLastMonT = lastTimeConnected.get(il).toString();
								usrLastMonD = lastDateConnected.get(il).toString();

								System.out.println(lat + ", " + lng);

								fll = new LatLng(lat, lng);

								// Zoom to the admin's location when the admin
								// is a member of the group

								if (isFocused
										&& iSubUniqueID.get(il).toString()
												.equals(Groups.adminnumber)) {

									LatLng ml = new LatLng(lat, lng);

									CameraUpdate yourLocation2 = CameraUpdateFactory
											.newLatLngZoom(ml, 15);

									// Showing the current location in Google Map
									mMap.animateCamera(yourLocation2, 5000,
											null);
								}

								// getFromLocation asks for at most one address; any exception
								// falls to the catch below, which still adds a plain pin.
								try {
									List<Address> address = geocoder
											.getFromLocation(lat, lng, 1);

									// With a non-null address list the pin gets the full info
									// window and a click listener; a null list gives a titled pin
									// and sets no adapter in this pass.
									if (address != null) {
										mMap.addMarker(new MarkerOptions()
												.position(
														fll)
												.icon(
														BitmapDescriptorFactory
																.fromResource(R.drawable.pin)));

										// The map keeps one adapter, so each pass replaces the
										// previous one; because the adapter reads the row from the
										// marker it is given, the last one set serves every
										// marker.
										mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

											@Override
											public View getInfoWindow(
													Marker arg0) {
												// Returning null keeps the default window frame and
												// has the map call getInfoContents for the inner
												// view.
												return null;
											}

											@Override
											public View getInfoContents(
													final Marker arg0) {
												View v = getLayoutInflater()
														.inflate(
																R.layout.marker,
																null);

												isMCvisible = true;
												System.out.println(SplashActivity.name);

												ll_locView
														.setVisibility(View.VISIBLE);
												tvDetails
														.setVisibility(View.VISIBLE);

												// Drops the first character of the marker id and
												// parses the rest as the row; an id "m3" gives index
												// 3.
												index = Integer.parseInt(arg0
														.getId()
														.toString()
														.substring(1));

												System.out.println(""+index);

												callNo = "tel:"+iSubUniqueID.get(index)
														.toString();
												smsNo = iSubUniqueID.get(index)
														.toString();

												// Shows the call and message bar only when the
												// selected member's last ten digits differ from the
												// admin number, so the admin isn't offered a call to
												// themselves.
												if (!callNo.substring(callNo.length() - 10).equals(Groups.adminnumber)) {
													ll_MC.setVisibility(View.VISIBLE);
												}else {
													ll_MC.setVisibility(View.INVISIBLE);
												}

												TextView info = (TextView) v
														.findViewById(R.id.Info);
												info.setText(sUsername
														.get(index)
														.toString());

												ImageView iv = (ImageView) v.findViewById(R.id.imageView1);

												Bitmap myBitmap;

												System.out.println("HERE" +sSuscriberImage.get(index));
												// Looks for the cached picture in the Users folder
												// under its bare name; a missing file or an empty
												// name falls back to the built-in ceo drawable.
												if(!sSuscriberImage.get(index).equals("")) {
													String path = Environment.getExternalStorageDirectory() + "/TorveVan/Users/" + sSuscriberImage.get(index);

													File imgFile = new File(path);
													if (imgFile.exists()) {
														myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
														iv.setImageBitmap(myBitmap);
													} else {
														myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
														iv.setImageBitmap(myBitmap);
													}

												}else {

													myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
													iv.setImageBitmap(myBitmap);
												}

												TextView name = (TextView) v
														.findViewById(R.id.Name);
												// The position text is set but the view is hidden,
												// so it doesn't appear in the window.
												name.setText(arg0
														.getPosition()
														.toString());
												name.setVisibility(View.GONE);

												TextView status = (TextView) v
														.findViewById(R.id.Status);
												// Maps the status code to a label: 0 Available, 1
												// Hidden, 2 Left the Group, 3 Left and blocked the
												// Group; any other value leaves the layout's own
												// text.
												if (userStatus.get(index)
														.toString().equals("0"))
													status.setText("Available");
												if (userStatus.get(index)
														.toString().equals("1"))
													status.setText("Hidden");
												if (userStatus.get(index)
														.toString().equals("2"))
													status.setText("Left the Group");
												if (userStatus.get(index)
														.toString().equals("3"))
													status.setText("Left and blocked the Group");

												TextView loc = (TextView) v
														.findViewById(R.id.Location);
												loc.setText("Location: "+
														locationName.get(index)
																.toString());

												TextView dt = (TextView) v
														.findViewById(R.id.Datetime);

												dt.setText("Last Monitored: "+
														lastDateConnected
														.get(index).toString()+
														" at "+
														lastTimeConnected
																.get(index)
																.toString());


												// Location and date lines are filled but hidden in
												// the popup; the same facts appear in tvDetails
												// under the map.
												loc.setVisibility(View.GONE);
												dt.setVisibility(View.GONE);

												// Builds the bottom text from the same row, e.g.
												// "Last seen at 02:05 PM on <date> at <location
												// name>".
												tvDetails
														.setText("Last seen at "
																+ lastTimeConnected
																.get(index)
																.toString()
																+ " on "
																+ lastDateConnected
																.get(index)
																.toString()+
																" at "+
																locationName
																		.get(index)
																		.toString());
												return v;

											}
										});

										// A tap on the window relies on index as set by
										// getInfoContents for that window, which is always built
										// before it can be tapped.
										mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

											@Override
											public void onInfoWindowClick(
													Marker arg0) {

												// userimage keeps the picture name for the next
												// screen, or "" when the row has none.
												if(!sSuscriberImage.get(index).equals("")) {
													userimage = sSuscriberImage.get(index);
													System.out.println("userimage:" + userimage);
												}else {
													userimage = "";
													System.out.println("userimage:" + userimage);
												}

												isMCvisible = false;
												ll_MC.setVisibility(View.INVISIBLE);
												ll_locView.setVisibility(View.INVISIBLE);
												tvDetails
														.setVisibility(View.INVISIBLE);

												// Copies the selected row into static fields and
												// clears fromRangeView before starting TabBar_2, so
												// the next screen reads this member's values.
												pNumber = iSubUniqueID
														.get(index);
												username = sUsername
														.get(index);
												TabBar_2.userSt = userStatus
														.get(index);

												ind = index;
												RangeView_map.fromRangeView = false;

												// launch tabbar_2 here
												Intent in = new Intent(
														getApplicationContext(),
														TabBar_2.class);
												startActivity(in);
											}
										});
									} else {

										// Without an address the pin carries a fixed title and,
										// unless an earlier pass set them, no custom window or
										// click listener.
										mMap.addMarker(new MarkerOptions()
												.position(
														fll)
												.title(
														"NO LOCATION ADDRESS PRESENT FOR THIS LOCATION!!!")
												.icon(
														BitmapDescriptorFactory
																.fromResource(R.drawable.pin)));
									}
								} catch (Exception e1) {
									e1.printStackTrace();

									// On a geocoder failure the pin still gets a custom window,
									// but this pass sets no click listener for it.
									mMap.addMarker(new MarkerOptions()
											.position(fll)
											.icon(BitmapDescriptorFactory
													.fromResource(R.drawable.pin)));

									mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

										@Override
										public View getInfoWindow(Marker arg0) {
											return null;
										}

										@Override
										public View getInfoContents(
												final Marker arg0) {
											View v = getLayoutInflater()
													.inflate(R.layout.marker,
															null);

											isMCvisible = true;

											index = Integer.parseInt(arg0
													.getId().toString()
													.substring(1));
											callNo = "tel:"+iSubUniqueID.get(index)
													.toString();
											smsNo = iSubUniqueID.get(index)
													.toString();

											// Shows the bar for non-admin members; for the admin
											// the bar keeps whatever visibility it had, since no
											// else branch hides it.
											if (!callNo.substring(callNo.length() - 10).equals(
													Groups.adminnumber))
												ll_MC.setVisibility(View.VISIBLE);

											ll_locView
													.setVisibility(View.VISIBLE);
											tvDetails
													.setVisibility(View.VISIBLE);

											System.out.println(""+index);

											TextView info = (TextView) v
													.findViewById(R.id.Info);
											info.setText(sUsername.get(index)
													.toString());

											ImageView iv = (ImageView) v.findViewById(R.id.imageView1);

											Bitmap myBitmap;

											if (!sSuscriberImage.get(index).equals("")) {
												// This window looks for the picture with ".png"
												// appended to the stored name.
												String path = Environment.getExternalStorageDirectory() + "/TorveVan/Users/" + sSuscriberImage.get(index) + ".png";

												File imgFile = new File(path);
												if (imgFile.exists()) {
													myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
													iv.setImageBitmap(myBitmap);
												} else {
													myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
													iv.setImageBitmap(myBitmap);
												}
											} else {
												myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
												iv.setImageBitmap(myBitmap);
											}

											TextView name = (TextView) v
													.findViewById(R.id.Name);
											name.setText(arg0.getPosition()
													.toString());

											TextView status = (TextView) v
													.findViewById(R.id.Status);
											if (userStatus.get(index)
													.toString().equals("0"))
												status.setText("Available");
											if (userStatus.get(index)
													.toString().equals("1"))
												status.setText("Hidden");
											if (userStatus.get(index)
													.toString().equals("2"))
												status.setText("Left the Group");
											if (userStatus.get(index)
													.toString().equals("3"))
												status.setText("Left and blocked the Group");

											TextView loc = (TextView) v
													.findViewById(R.id.Location);
											loc.setText("Location: "+
													locationName.get(index)
															.toString());

											TextView dt = (TextView) v
													.findViewById(R.id.Datetime);

											dt.setText("Last Monitored: "+
													lastDateConnected.get(
															index).toString()
													+ " at "
													+ lastTimeConnected.get(
													index).toString());
											loc.setVisibility(View.GONE);
											dt.setVisibility(View.GONE);

											tvDetails
													.setText("Last seen at "
															+ lastTimeConnected
															.get(index)
															.toString()
															+ " on "
															+ lastDateConnected
															.get(index)
															.toString()+
															" at "+
															locationName.get(
																	index).
																	toString());
											return v;

										}
									});
								}
							}
						} else {
							// Offline at draw time, only one pin is added, at row 0 and titled
							// "Could Not Fetch Location!!", and no geocoding is tried.
							mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lLatitude.get(0)), Double.parseDouble(lLongitude.get(0))))
									.title("Could Not Fetch Location!!")
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.pin)));
						}
					}
					else {
						progress.dismiss();
					}
				}

				else {

					// A null document, as when the request failed, only closes the dialog; the
					// exception is neither logged nor shown.
					progress.dismiss();

				}


			}

		});
	}

	/**
	 * Saves a bitmap as PNG under external storage, to the Users folder when it equals imageUL and
	 * to Groups otherwise. Writing is skipped when the name's canonical path falls outside that
	 * folder, e.g. a name starting with "../"; an existing file of that name is left as is, and
	 * any I/O error is only logged.
	 */
	public void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {
		final File direct;

		if (imageToSave.equals(imageUL)) {

			direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TorveVan/Users");
		}
		else {
			direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TorveVan/Groups");
		}

		try {

			// mkdirs creates any missing folders and does nothing when they already exist.
			direct.mkdirs();

			File file = new File(direct, fileName);

			if (!file.getCanonicalPath().startsWith(direct.getCanonicalPath() + File.separator)) {
				return;
			}

			if (!file.exists()) {
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality argument 20 has no effect on the written file.
				imageToSave.compress(Bitmap.CompressFormat.PNG, 20, out);
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stores the map for all drawing code; the listener set here hides the member panels when
		// an empty map area is tapped.
		mMap = googleMap;

		// for removing infoWindow of Map
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onMapClick(LatLng arg0) {
				// The panels are hidden only while a connection is present; offline the tap
				// changes nothing.
				isInternetPresent = cd.isConnectingToInternet();

				if (isInternetPresent) {
					ll_MC.setVisibility(View.INVISIBLE);
					ll_locView.setVisibility(View.INVISIBLE);
					tvDetails.setVisibility(View.INVISIBLE);

				}
			}
		});
	}

	/**
	 * AsyncTask that does the same fetch with a blocking POST in doInBackground and draws in
	 * onPostExecute; it keeps the raw reply in response and fills the same static lists.
	 */
	class FetchDATAwebService extends AsyncTask<String, Void, String >{

        String response;

        @Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the shared progress dialog before the request starts.
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Form fields go in as name and value pairs; only GroupID is sent.
			ArrayList<String[]> arraystr = new ArrayList<String[]>();
			String[] subs_id = {"GroupID", Groups.group_ID};
			arraystr.add(subs_id);

			response = HttpPostRequest.doPost(URL, arraystr,
					new DefaultHttpClient());

			// The reply text is parsed into a DOM document; if reading fails, the catch below logs
			// it and the lists may be left empty or partly filled.
			Document doc = HttpPostRequest.getDomElement(response);

			try {

				parser = new XMLParser();

				// XML Nodes
				NodeList nl = doc.getElementsByTagName("Table");

				// Each list is sized to the row count, since it gets exactly one entry per row.
				lastTimeConnected = new ArrayList<String>(nl.getLength());
				locationName = new ArrayList<String>(nl.getLength());
				iSubUniqueID = new ArrayList<String>(nl.getLength());
				sUsername = new ArrayList<String>(nl.getLength());
				lastDateConnected = new ArrayList<String>(nl.getLength());
				userStatus = new ArrayList<String>(nl.getLength());
				lLatitude = new ArrayList<String>(nl.getLength());
				lLongitude = new ArrayList<String>(nl.getLength());
				sSuscriberImage = new ArrayList<String>(nl.getLength());

				System.out.println(""+nl.getLength());

				for (int i = 0; i < nl.getLength(); i++) {

					Element e = (Element) nl.item(i);

					//Now add all data column-wise in the global ArrayList

					lastDateConnected.add(parser.getValue(e, "dtLastConnectedDate").toString());
					locationName.add(parser.getValue(e, "LocationName"));
					iSubUniqueID.add(parser.getValue(e, "sPhoneNumber")
							.toString());
					sUsername.add(parser.getValue(e, "sUsername").toString());
					userStatus.add(parser.getValue(e, "iSubscriberStatus")
							.toString());
					lLatitude.add(parser.getValue(e, "lLatitude").toString());
					lLongitude.add(parser.getValue(e, "lLongitude")
							.toString());
					sSuscriberImage.add(parser.getValue(e, "sSuscriberImage")
							.toString());

					String str = parser.getValue(e, "dtLastConnectedTime").toString();

					final SimpleDateFormat input = new SimpleDateFormat("HH:mm");  // 24 hour format without microseconds

					try {
						Date dt = input.parse(str);
						SimpleDateFormat output = new SimpleDateFormat("hh:mm aa");

						String formattedDate = output.format(dt);

						System.out.println("formattedDate: " +formattedDate);
						lastTimeConnected.add(formattedDate);
					}
					catch (ParseException pe) {
						pe.printStackTrace();
						lastTimeConnected.add(str);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always ""; onPostExecute works from the lists and response instead of
			// its parameter.
			return "";
		}

		@Override
		protected void onPostExecute(final String param) {
			super.onPostExecute(param);
			// Same wait as in FetchData: when the map isn't there yet, onPostExecute runs again
			// from the map callback with the same parameter.
			if (mMap == null) {
				// the reply came before the map: it is shown once onMapReady has given the map
				((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						mMap = googleMap;
						onPostExecute(param);
					}
				});
				return;
			}

			try {

				// Shows the dialog again; each normal path below dismisses it.
				progress.show();

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;

				if (response != "") {

					if (lLatitude.size() != 0) {
						for ( int r = 0; r < sSuscriberImage.size(); r++) {
							try {
								System.out.println("HERE:"+sSuscriberImage.get(r).toString());
								if(!sSuscriberImage.get(r).toString().equals("N/A")) {
									final int finalR = r;
									// Same picture download as in FetchData; here the save call
									// resolves to this inner class's createDirectoryAndSaveFile,
									// which also shows the progress dialog.
									Ion.with(getApplicationContext())
									.load(FETCH_SUBIMAGES+ sSuscriberImage.get(r).toString())
									.asBitmap()
									.setCallback(new FutureCallback<Bitmap>() {

										@Override
										public void onCompleted(Exception e, Bitmap result) {
											if (result != null) {
												imageUL = result;
												createDirectoryAndSaveFile(imageUL, sSuscriberImage.get(finalR).toString());
											}
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						progress.dismiss();
						LatLng fll = null;
						geocoder = new Geocoder(getApplicationContext(), Locale.ENGLISH);

						isInternetPresent = cd.isConnectingToInternet();

						// check for internet connection
						if (isInternetPresent) {
							// Same camera rule: the admin's row when the admin is a member,
							// otherwise row 0.
							if (iSubUniqueID.contains(Groups.adminnumber)) {
								isFocused = true;
							} else {

								fmLat = Double.parseDouble(lLatitude.get(0)
										.toString());
								fmLng = Double.parseDouble(lLongitude.get(0)
										.toString());

								LatLng fmll = new LatLng(fmLat, fmLng);
								CameraUpdate yourLocation2 = CameraUpdateFactory
										.newLatLngZoom(fmll, 15);

								// Showing the current location in Google Map
								mMap.animateCamera(yourLocation2, 5000, null);
							}

							for (int i = 0; i < lLatitude.size(); i++) {

								lat = Double.parseDouble(lLatitude.get(i)
										.toString());
								lng = Double.parseDouble(lLongitude.get(i)
										.toString());

								username = sUsername.get(i).toString();
								usrStat = userStatus.get(i).toString();
								usrLoc = locationName.get(i).toString();
								usrLastMonT = lastTimeConnected.get(i).toString();
								usrLastMonD = lastDateConnected.get(i).toString();

								System.out.println(lat + ", " + lng);

								fll = new LatLng(lat, lng);

								// Zoom to the admin's location when the admin
								// is a member of the group

								if (isFocused
										&& iSubUniqueID.get(i).toString()
										.equals(Groups.adminnumber)) {

									CameraUpdate yourLocation2 = CameraUpdateFactory
											.newLatLngZoom(new LatLng(lat, lng), 15);

									// Showing the current location in Google Map
									mMap.animateCamera(yourLocation2, 5000,
											null);
								}

								try {
									List<Address> address = geocoder
											.getFromLocation(lat, lng, 1);

									if (address != null) {
										mMap.addMarker(new MarkerOptions()
												.position(fll)
												.icon(
														BitmapDescriptorFactory
																.fromResource(R.drawable.pin)));

										mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

											@Override
											public View getInfoWindow(
													Marker arg0) {
												return null;
											}

											@Override
											public View getInfoContents(
													final Marker arg0) {
												View v = getLayoutInflater()
														.inflate(
																R.layout.marker,
																null);

												isMCvisible = true;
												System.out.println(SplashActivity.name);

												ll_locView
														.setVisibility(View.VISIBLE);
												tvDetails
														.setVisibility(View.VISIBLE);

												// Same id-to-row mapping, e.g. marker id "m0"
												// selects row 0.
												index = Integer.parseInt(arg0
														.getId()
														.toString()
														.substring(1));

												System.out.println(""+index);

												callNo = "tel:"+iSubUniqueID.get(index)
														.toString();
												smsNo = iSubUniqueID.get(index)
														.toString();

												// Here the bar is hidden again for the admin, so a
												// previous member's bar doesn't linger.
												if (!callNo.substring(callNo.length() - 10).equals(Groups.adminnumber))
													ll_MC.setVisibility(View.VISIBLE);
												else
													ll_MC.setVisibility(View.INVISIBLE);

												TextView info = (TextView) v
														.findViewById(R.id.Info);
												info.setText(sUsername
														.get(index)
														.toString());

												// This window casts the picture view to
												// RoundedImageView, so imageView1 in the marker
												// layout must be of that type.
												RoundedImageView iv = (RoundedImageView) v.findViewById(R.id.imageView1);

												Bitmap myBitmap;

												System.out.println("HERE" +sSuscriberImage.get(index));
												// Cached picture by its bare name, or the default
												// drawable when the name is empty or the file is
												// missing.
												if(!sSuscriberImage.get(index).equals("")) {
													String path = Environment.getExternalStorageDirectory() + "/TorveVan/Users/" + sSuscriberImage.get(index);

													File imgFile = new File(path);
													if (imgFile.exists()) {
														myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
														iv.setImageBitmap(myBitmap);
													} else {
														myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
														iv.setImageBitmap(myBitmap);
													}

												}else {

													myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
													iv.setImageBitmap(myBitmap);
												}

												TextView name = (TextView) v
														.findViewById(R.id.Name);
												name.setText(arg0
														.getPosition()
														.toString());
												name.setVisibility(View.GONE);

												TextView status = (TextView) v
														.findViewById(R.id.Status);
												if (userStatus.get(index)
														.toString().equals("0"))
													status.setText("Available");
												if (userStatus.get(index)
														.toString().equals("1"))
													status.setText("Hidden");
												if (userStatus.get(index)
														.toString().equals("2"))
													status.setText("Left the Group");
												if (userStatus.get(index)
														.toString().equals("3"))
													status.setText("Left and blocked the Group");

												TextView loc = (TextView) v
														.findViewById(R.id.Location);
												loc.setText("Location: "+
														locationName.get(index)
																.toString());

												TextView dt = (TextView) v
														.findViewById(R.id.Datetime);

												dt.setText("Last Monitored: "+
														lastDateConnected
																.get(index).toString()+
																" at "+
																lastTimeConnected
																		.get(index)
																		.toString());


												loc.setVisibility(View.GONE);
												dt.setVisibility(View.GONE);

												tvDetails
														.setText("Last seen at "
																+ lastTimeConnected
																.get(index)
																.toString()
																+ " on "
																+ lastDateConnected
																.get(index)
																.toString()+
																" at "+
																locationName
																		.get(index)
																		.toString());
												return v;

											}
										});

										// Same handoff to TabBar_2, driven by the index of the
										// window last built.
										mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

											@Override
											public void onInfoWindowClick(
													Marker arg0) {

												if(!sSuscriberImage.get(index).equals("")) {
													userimage = sSuscriberImage.get(index);
													System.out.println("userimage:" + userimage);
												}else {
													userimage = "";
													System.out.println("userimage:" + userimage);
												}

												isMCvisible = false;
												ll_MC.setVisibility(View.INVISIBLE);
												ll_locView.setVisibility(View.INVISIBLE);
												tvDetails
														.setVisibility(View.INVISIBLE);

												pNumber = iSubUniqueID
														.get(index);
												username = sUsername
														.get(index);
												TabBar_2.userSt = userStatus
														.get(index);

												ind = index;
												RangeView_map.fromRangeView = false;

												// launch tabbar_2 here
												Intent in = new Intent(
														getApplicationContext(),
														TabBar_2.class);
												startActivity(in);
											}
										});
									} else {

										mMap.addMarker(new MarkerOptions()
												.position(fll)
												.title("NO LOCATION ADDRESS PRESENT FOR THIS LOCATION!!!")
												.icon(BitmapDescriptorFactory
														.fromResource(R.drawable.pin)));
									}
								} catch (Exception e) {
									e.printStackTrace();

									mMap.addMarker(new MarkerOptions()
											.position(fll)
											.icon(BitmapDescriptorFactory
													.fromResource(R.drawable.pin)));

									mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

										@Override
										public View getInfoWindow(Marker arg0) {
											return null;
										}

										@Override
										public View getInfoContents(
												final Marker arg0) {
											View v = getLayoutInflater()
													.inflate(R.layout.marker,
															null);

											isMCvisible = true;

											index = Integer.parseInt(arg0
													.getId().toString()
													.substring(1));
											callNo = "tel:"+iSubUniqueID.get(index)
													.toString();
											smsNo = iSubUniqueID.get(index)
													.toString();

											// Non-admin members get the bar; for the admin it
											// stays as it was.
											if (!callNo.substring(callNo.length() - 10).equals(
													Groups.adminnumber))
												ll_MC.setVisibility(View.VISIBLE);

											ll_locView
													.setVisibility(View.VISIBLE);

											tvDetails
													.setVisibility(View.VISIBLE);

											System.out.println(""+index);

											TextView info = (TextView) v
													.findViewById(R.id.Info);
											info.setText(sUsername.get(index)
													.toString());

											RoundedImageView iv = (RoundedImageView) v.findViewById(R.id.imageView1);

											Bitmap myBitmap;

											if (!sSuscriberImage.get(index).equals("")) {
												// As in the activity's failure branch, the file name
												// here has ".png" appended.
												String path = Environment.getExternalStorageDirectory() + "/TorveVan/Users/" + sSuscriberImage.get(index) + ".png";

												File imgFile = new File(path);
												if (imgFile.exists()) {
													myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
													iv.setImageBitmap(myBitmap);
												} else {
													myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
													iv.setImageBitmap(myBitmap);
												}
											} else {
												myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
												iv.setImageBitmap(myBitmap);
											}

											TextView name = (TextView) v
													.findViewById(R.id.Name);
											name.setText(arg0.getPosition()
													.toString());

											TextView status = (TextView) v
													.findViewById(R.id.Status);
											if (userStatus.get(index)
													.toString().equals("0"))
												status.setText("Available");
											if (userStatus.get(index)
													.toString().equals("1"))
												status.setText("Hidden");
											if (userStatus.get(index)
													.toString().equals("2"))
												status.setText("Left the Group");
											if (userStatus.get(index)
													.toString().equals("3"))
												status.setText("Left and blocked the Group");

											TextView loc = (TextView) v
													.findViewById(R.id.Location);
											loc.setText("Location: "+
													locationName.get(index)
															.toString());

											TextView dt = (TextView) v
													.findViewById(R.id.Datetime);

											dt.setText("Last Monitored: "+
													lastDateConnected.get(
															index).toString()
													+ " at "
													+ lastTimeConnected.get(
															index).toString());

											loc.setVisibility(View.GONE);
											dt.setVisibility(View.GONE);

											tvDetails
													.setText("Last seen at "
															+ lastTimeConnected
															.get(index)
															.toString()
															+ " on "
															+ lastDateConnected
															.get(index)
															.toString()+
															" at "+
															locationName.get(
																			index).
																	toString());
											return v;
										}
									});
								}
							}
						} else {
							// Offline at draw time: one titled pin at the first row only.
							mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lLatitude.get(0)), Double.parseDouble(lLongitude.get(0))))
									.title("Could Not Fetch Location!!")
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.pin)));
						}

					}

					else {
						progress.dismiss();
					}
				}
				else {

					progress.dismiss();
					Toast t = Toast.makeText(getApplicationContext(), "Connection Lost!!", Toast.LENGTH_SHORT);
					t.show();
				}
			}
			catch (Exception e) {

				// Any exception while drawing hides the panels and shows a dialog the user can't
				// cancel: Close ends every activity in this task through finishAffinity, Retry
				// rebuilds the activity with recreate so onCreate runs and fetches again.
				e.printStackTrace();

				isMCvisible = false;
				ll_MC.setVisibility(View.INVISIBLE);
				ll_locView.setVisibility(View.INVISIBLE);
				tvDetails.setVisibility(View.INVISIBLE);

				AlertDialog alert = new AlertDialog.Builder(LocationView_map.this).create();
				alert.setTitle("No Connection Detected!!");
				alert.setCancelable(false);
				alert.setButton("Close", new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finishAffinity();
					}
				});

				alert.setButton2("Retry", new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int id) {
						isInternetPresent = cd.isConnectingToInternet();
						recreate();
					}
				});

				alert.show();

			}
		}


		/**
		 * Same saving rules as the activity's method; this copy also shows the progress dialog
		 * each time it is called and does not dismiss it.
		 */
		public void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {
			progress.show();
			final File direct;

			if (imageToSave.equals(imageUL)) {

				direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TorveVan/Users");
			}
			else {
				direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TorveVan/Groups");
			}

			try {

				direct.mkdirs();

				File file = new File(direct, fileName);

				if (!file.getCanonicalPath().startsWith(direct.getCanonicalPath() + File.separator)) {
					return;
				}

				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					imageToSave.compress(Bitmap.CompressFormat.PNG, 20, out);
					out.flush();
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {

		// Back always returns to the Groups screen and closes this one; returning true for back
		// stops the default handling, while other keys go to super.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(getApplicationContext(), Groups.class);
			startActivity(in);
			finish();
		}

		return KeyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(KeyCode, event);
	}
}
