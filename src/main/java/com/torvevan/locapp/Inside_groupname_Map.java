/*
 * Shows one group member's recorded positions on a Google map. On create it works out the member
 * number from static fields of other screens, checks connectivity, and posts the group ID and that
 * number to the tracking service. Each reply row named Table is parsed into five static lists that
 * stay aligned by row index. Row 0 gets a pin that the camera flies to, later rows get member
 * markers, and a red polyline joins them all. Tapping a marker fills an info window and the shared
 * TabBar_2 details panel from the lists at that marker's index. Because the reply can arrive
 * before the map, drawing waits for getMapAsync whenever mMap is still null.
 */
package com.torvevan.locapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.Window;
import android.widget.Button;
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
import com.google.android.gms.maps.model.PolylineOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity serves as a LocationListener, whose four callbacks are empty, and as the
 * OnMapReadyCallback that supplies mMap.
 */
public class Inside_groupname_Map extends FragmentActivity implements LocationListener,
        OnMapReadyCallback {

    /**
     * A new parser is created each time a reply is parsed and is reused for every row of that
     * reply.
     */
    XMLParser parser;
    /**
     * Both FetchData (through Ion) and GetMemberDetails (through HttpPostRequest) post the GroupID
     * and SubUniqueID form fields to this endpoint.
     */
    public static final String URL = "http://tracking-server.example/MOBITRACK.ASMX/GetMemberLocationdetails";

    /**
     * Null until onMapReady runs. Each drawing path checks it and defers to getMapAsync while it
     * is still null.
     */
    private GoogleMap mMap;
    /**
     * One LatLng per reply row, in row order, built from latitude and longitude after parsing. The
     * polyline is drawn from this list.
     */
    private ArrayList<LatLng> arrayPoints = null;

    /**
     * The member number sent as SubUniqueID. It is static, so GetMemberDetails reads the value
     * that onCreate chose.
     */
    public static String no;
    public DBHelper dbHelper;

    /**
     * Parallel lists with one entry per reply row: entry i of each list describes the same row,
     * and the info window reads all of them by marker index. Any change must add to all five
     * together, or the indexes drift apart.
     */
    public static ArrayList<String> dtLastConnectedDate, dtLastConnectedTime, LocationName, latitude, longitude;

    /**
     * Shared connectivity helper. isInternetPresent is refreshed from it before each decision that
     * depends on connectivity.
     */
    public static ConnectionDetector cd;
    public static Boolean isInternetPresent = false;
    /**
     * Row index of the marker whose info window was built most recently.
     */
    int index = 0;
    /**
     * Shown in onCreate and handed to Ion so the request can drive it. It is dismissed once
     * drawing finishes or the reply is missing.
     */
    ProgressDialog progress;
    String path;
    Button btnCall, btnMessage;
    LinearLayout ll_MC;
    /**
     * Markers for rows 1 onward, in row order. The row 0 pin is not stored here.
     */
    private ArrayList<Marker> alMarker = null;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When opened from RangeView_map the title bar is hidden. Below Honeycomb the window
        // feature must be requested before setContentView, which is why this block runs ahead of
        // it.
        if (RangeView_map.fromRangeView) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                ActionBar actionbar = getActionBar();
                actionbar.hide();
            }
        }
        setContentView(R.layout.activity_inside_groupname__map);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // The dialog is shown first and then made non-cancelable, so a back press cannot dismiss
        // it while the fetch runs.
        progress = new ProgressDialog(this);
        progress.setMessage("please wait...");
        progress.show();
        progress.setCancelable(false);

        // Keeps only the last ten characters of the number and writes them back to
        // LocationView_map.pNumber. A 13-character value keeps its last 10, and Math.max keeps an
        // 8-character value whole instead of throwing.
        LocationView_map.pNumber = LocationView_map.pNumber.substring(Math.max(0, LocationView_map.pNumber.length() - 10));
        no = LocationView_map.pNumber;
        // A value of "0" means no number was passed. It then falls back to GroupName.pNumber, and
        // if that is null, to RangeView_map.pno. The final value is not checked.
        if (no.equals("0")) {
            no = GroupName.pNumber;
            if (no == null) {
                no = RangeView_map.pno;
            }
        }

        ll_MC = (LinearLayout) findViewById(R.id.ll_mc);
        ll_MC.setVisibility(View.INVISIBLE);
        btnCall = (Button) findViewById(R.id.btnCall);
        btnMessage = (Button) findViewById(R.id.btnMsg);

        btnCall.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // Compares the last ten characters of callNo with the admin number so that the
                // admin cannot call their own number. A callNo shorter than ten characters makes
                // substring throw.
                if (LocationView_map.callNo.substring(LocationView_map.callNo.length() - 10).equals(Groups.adminnumber)) {
                    Toast.makeText(getApplicationContext(), "Don't call yourself!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // CALL_PHONE is a runtime permission. When it is missing, this tap only
                        // requests it with request code 200 and places no call.
                        if (ActivityCompat.checkSelfPermission(Inside_groupname_Map.this,
                                Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {

                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                    200);
                        } else {
                            // ACTION_CALL dials at once, using callNo parsed as a URI exactly as
                            // stored.
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(LocationView_map.callNo));
                            startActivity(callIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setData(Uri.parse("smsto:"));
                smsIntent.setType("vnd.android-dir/mms-sms");
                // The messaging app gets callNo without its first four characters as the address.
                smsIntent.putExtra("address", LocationView_map.callNo.substring(4));
                startActivity(smsIntent);
            }
        });

        // Connectivity is checked again just before the fetch. When offline, the progress dialog
        // is closed and a blocking alert offers Close or Retry.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            loadMap();
            FetchData();
        } else {
            progress.dismiss();
            // The alert is non-cancelable, so the user has to pick one of its two buttons.
            AlertDialog alert = new AlertDialog.Builder(Inside_groupname_Map.this).create();
            alert.setTitle("No Connection Detected!!");
            alert.setCancelable(false);
            alert.setButton("Close", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int id) {
                    // finishAffinity closes this activity and the ones below it in the task that
                    // share its affinity.
                    finishAffinity();
                }
            });
            alert.setButton2("Retry", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int id) {
                    isInternetPresent = cd.isConnectingToInternet();
                    // recreate runs onCreate again, which repeats the connectivity check and, when
                    // online, the fetch.
                    recreate();
                }
            });
            alert.show();

        }
    }

    // Call onResume() method
    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests the map if none is held yet, and shows TabBar_2.tvDetails again because a
        // map click may have hidden it.
        loadMap();
        TabBar_2.tvDetails.setVisibility(View.VISIBLE);
    }

    // Method to Load Map
    private void loadMap() {
        // Works only while no map is held. getMapAsync delivers the map later through onMapReady,
        // which sets mMap.
        if (mMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
            if (mMap != null) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // setMyLocationEnabled needs one of the two location permissions, so the call is
                // skipped when neither is granted.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(false);
                }
            }
        }
    }

    /**
     * Device location updates are ignored. The positions shown come from the server reply.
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

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map for the drawing code and hooks map clicks to hide the member panels.
        mMap = googleMap;
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onMapClick(LatLng point) {
                // Panels are hidden only when the connectivity check passes. Taps while offline
                // leave them as they are.
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    ll_MC.setVisibility(View.INVISIBLE);
                    TabBar_2.ll_locView.setVisibility(View.INVISIBLE);
                    TabBar_2.tvDetails.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fresh lists on every fetch, so a new reply never appends to the rows of an earlier one. The
     * static lists are replaced, so the info window reads only this reply.
     */
    private void FetchData() {
        dtLastConnectedDate = new ArrayList<>();
        dtLastConnectedTime = new ArrayList<>();
        LocationName = new ArrayList<>();
        latitude = new ArrayList<>();
        longitude = new ArrayList<>();
        arrayPoints = new ArrayList<>();
        alMarker = new ArrayList<>();
        // Posts GroupID and SubUniqueID as form fields and asks Ion to parse the reply into a DOM
        // Document. On failure, doc is null and e holds the error.
        Ion.with(getApplicationContext())
                .load(URL)
                .progressDialog(progress)
                .setBodyParameter("GroupID", Groups.group_ID)
                .setBodyParameter("SubUniqueID", no)
                .asDocument()
                .setCallback(new FutureCallback<Document>() {
                    @Override
                    public void onCompleted(final Exception e, final Document doc) {
                        if (mMap == null) {
                            // the reply came before the map: it is shown once onMapReady has given the map
                            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                                @Override
                                public void onMapReady(GoogleMap googleMap) {
                                    mMap = googleMap;
                                    // Re-entering with the same e and doc now that mMap is set
                                    // passes the null check above and draws normally.
                                    onCompleted(e, doc);
                                }
                            });
                            return;
                        }
                        // With no document nothing is drawn. Only the final dismiss runs.
                        if (doc != null) {
                            parser = new XMLParser();
                            // Each Table element is one row. Its child values are read by tag name
                            // into the five lists at the same position.
                            NodeList nl = doc.getElementsByTagName("Table");
                            for (int i = 0; i < nl.getLength(); i++) {
                                Element e1 = (Element) nl.item(i);
                                LocationName.add(parser.getValue(e1, "LocationName").toString());
                                latitude.add(parser.getValue(e1, "lLatitude").toString());
                                longitude.add(parser.getValue(e1, "lLongitude").toString());
                                String lastTime;
                                lastTime = parser.getValue(e1, "dtLastConnectedTime").toString();

                                // Converts 24-hour time to 12-hour time, so "14:05" becomes "02:05
                                // PM". When parsing fails the raw text is stored instead, so this
                                // list keeps the same length as the others.
                                SimpleDateFormat input = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat output = new SimpleDateFormat("hh:mm aa");
                                Date date = null;
                                try {
                                    date = input.parse(lastTime);
                                    String formattedDate = output.format(date);
                                    System.out.println("formattedDate: " + formattedDate);
                                    dtLastConnectedTime.add(formattedDate);
                                } catch (ParseException e2) {
                                    e2.printStackTrace();
                                    dtLastConnectedTime.add(lastTime);
                                }
                                String date1 = parser.getValue(e1, "dtLastConnectedDate").toString();
                                // Drops the last five characters of the date text, so a
                                // 15-character value keeps its first 10. A value shorter than five
                                // characters makes substring throw.
                                date1 = date1.substring(0, date1.length() - 5);
                                dtLastConnectedDate.add(date1);

                                System.out.println(LocationName + ", " + latitude + ", " + longitude + ", " + dtLastConnectedDate);
                            }
                            // Markers, camera and polyline are added only when the reply had at
                            // least one row. With zero rows the map stays empty and the dialog is
                            // dismissed.
                            if (latitude != null) {
                                if (latitude.size() != 0) {
                                    // Pairs latitude i with longitude i. A non-numeric coordinate
                                    // makes parseDouble throw here.
                                    for (int i = 0; i < latitude.size(); i++) {
                                        arrayPoints.add(new LatLng(
                                                Double.parseDouble(latitude.get(i)), Double.parseDouble(longitude.get(i))));
                                    }
                                    // Row 0 is shown as the last monitored position: it gets the
                                    // pin, and the camera zooms to level 15 on it over 5000 ms.
                                    LatLng latLng = new LatLng(Double.parseDouble(latitude.get(0)), Double.parseDouble(longitude.get(0)));
                                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                                    mMap.addMarker(new MarkerOptions()
                                            .position(latLng)
                                            .snippet("Last Monitored")
                                            .title("Last Monitored")
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
                                    mMap.animateCamera(cameraUpdate, 5000, null);
                                    // A red line, 5 pixels wide, joins every row in order, row 0
                                    // included.
                                    PolylineOptions polylineOptions = new PolylineOptions();
                                    polylineOptions.addAll(arrayPoints);
                                    polylineOptions.color(Color.RED);
                                    polylineOptions.width(5f);
                                    mMap.addPolyline(polylineOptions);
                                    // Starts at 1 because row 0 already has the pin. Each marker's
                                    // title is its coordinate text.
                                    for (int i = 1; i < arrayPoints.size(); i++) {
                                        //keep track of Polyline points
                                        alMarker.add(mMap.addMarker(new MarkerOptions()
                                                .position(arrayPoints.get(i))
                                                .title(arrayPoints.get(i).toString())
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mempin))));
                                    }
                                    // Because getInfoWindow returns null, the map keeps its
                                    // default window frame and fills it with the view from
                                    // getInfoContents.
                                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                        @Override
                                        public View getInfoWindow(Marker marker) {
                                            return null;
                                        }

                                        @Override
                                        public View getInfoContents(Marker marker) {
                                            View v = getLayoutInflater().inflate(R.layout.mempin, null);

                                            System.out.println("INDEX: " + marker.getId().toString());
                                            // Drops the first character of the marker id and
                                            // parses the rest, so id "m3" gives index 3. The index
                                            // matches a row only when marker ids count up from
                                            // zero in the order added on this map: the pin as row
                                            // 0, then rows 1 onward.
                                            index = Integer.parseInt(marker.getId().toString().substring(1));
                                            System.out.println("" + index);

                                            RoundedImageView iv = (RoundedImageView) v.findViewById(R.id.imageView1);
                                            // When callNo's last ten characters differ from the
                                            // admin number, the call and message bar is shown.
                                            // Otherwise it stays hidden. The details panels are
                                            // shown in both cases.
                                            if (!LocationView_map.callNo.substring(LocationView_map.callNo.length() - 10).equals(Groups.adminnumber)) {
                                                ll_MC.setVisibility(View.VISIBLE);
                                                TabBar_2.ll_locView.setVisibility(View.VISIBLE);
                                                TabBar_2.tvDetails.setVisibility(View.VISIBLE);
                                            } else {
                                                ll_MC.setVisibility(View.INVISIBLE);
                                                TabBar_2.ll_locView.setVisibility(View.VISIBLE);
                                                TabBar_2.tvDetails.setVisibility(View.VISIBLE);
                                            }
                                            // Loads the member's picture from external storage
                                            // under TorveVan/Users. It falls back to the ceo
                                            // drawable when the name is empty or the file does not
                                            // exist.
                                            if (!LocationView_map.userimage.toString().equals("")) {
                                                path = Environment.getExternalStorageDirectory() + "/TorveVan/Users/" + LocationView_map.userimage;
                                                File imgFile = new File(path);
                                                if (imgFile.exists()) {
                                                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                                    iv.setImageBitmap(myBitmap);
                                                } else {
                                                    Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
                                                    iv.setImageBitmap(myBitmap);
                                                }
                                            } else {
                                                Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
                                                iv.setImageBitmap(myBitmap);
                                            }
                                            TextView loc = (TextView) v.findViewById(R.id.Location);
                                            // Status codes 0 to 3 map to the four labels. Any
                                            // other value leaves the text from the layout.
                                            if (TabBar_2.userSt.toString().equals("0")) {
                                                loc.setText("Available");
                                            }
                                            if (TabBar_2.userSt.toString().equals("1")) {
                                                loc.setText("Hidden");
                                            }
                                            if (TabBar_2.userSt.toString().equals("2")) {
                                                loc.setText("Left the Group");
                                            }
                                            if (TabBar_2.userSt.toString().equals("3")) {
                                                loc.setText("Left and blocked the Group");
                                            }
                                            // The Datetime view shows the member's name, not a
                                            // time.
                                            TextView dt = (TextView) v.findViewById(R.id.Datetime);
                                            dt.setText(LocationView_map.username.toString());
                                            TabBar_2.ll_locView.setVisibility(View.VISIBLE);
                                            TabBar_2.tvDetails.setVisibility(View.VISIBLE);
                                            // Row 0 reads "Last seen at", and other rows read
                                            // "Here at". For example: "Here at 02:05 PM on"
                                            // followed by the date and "at" with the place, all
                                            // taken from the lists at index.
                                            if (index == 0) {
                                                TabBar_2.tvDetails.setText("Last seen at " + dtLastConnectedTime.get(index).toString() + " on "
                                                        + dtLastConnectedDate.get(index).toString() + " at " + LocationName.get(index).toString());
                                            } else {
                                                TabBar_2.tvDetails.setText("Here at " + dtLastConnectedTime.get(index).toString() + " on "
                                                        + dtLastConnectedDate.get(index).toString() + " at " + LocationName.get(index).toString());
                                            }
                                            return v;
                                        }
                                    });
                                }
                                // The dialog is dismissed once drawing is done, whether or not any
                                // rows were drawn.
                                progress.dismiss();
                            } else {
                                progress.dismiss();
                                Toast.makeText(getApplicationContext(), "Lost connection, please refresh the page", Toast.LENGTH_SHORT).show();
                            }
                            progress.dismiss();
                        }
                        progress.dismiss();
                    }
                });
    }

    /**
     * Runs the same request and drawing as FetchData. HttpPostRequest posts from doInBackground,
     * and onPostExecute draws on the main thread after it returns.
     */
    class GetMemberDetails extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            ArrayList<String[]> arraystr = new ArrayList<>();
            // Form fields as name-value pairs, in the same order and with the same names as the
            // Ion request.
            String[] group_id = {"GroupID", Groups.group_ID};
            arraystr.add(group_id);
            System.out.println(Groups.group_ID + ", " + no);
            String[] subs_id = {"SubUniqueID", no};
            arraystr.add(subs_id);

            String res = HttpPostRequest.doPost(URL, arraystr, new DefaultHttpClient());

            // If the reply cannot be turned into a Document, the lookup below throws and the catch
            // leaves the lists as they were.
            Document doc = HttpPostRequest.getDomElement(res);
            NodeList nl;

            try {
                parser = new XMLParser();
                nl = doc.getElementsByTagName("Table");
                // Lists are sized to the row count and replaced on every run, so rows never build
                // up across runs.
                dtLastConnectedDate = new ArrayList<>(nl.getLength());
                dtLastConnectedTime = new ArrayList<>(nl.getLength());
                LocationName = new ArrayList<>(nl.getLength());
                latitude = new ArrayList<>(nl.getLength());
                longitude = new ArrayList<>(nl.getLength());
                arrayPoints = new ArrayList<>(nl.getLength());
                alMarker = new ArrayList<>(nl.getLength());
                System.out.println(nl.getLength());
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    LocationName.add(parser.getValue(e, "LocationName").toString());
                    latitude.add(parser.getValue(e, "lLatitude").toString());
                    longitude.add(parser.getValue(e, "lLongitude").toString());
                    String lastTime;
                    lastTime = parser.getValue(e, "dtLastConnectedTime").toString();
                    SimpleDateFormat input = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat output = new SimpleDateFormat("hh:mm aa");
                    Date date = null;
                    try {
                        date = input.parse(lastTime);
                        String formattedDate = output.format(date);
                        System.out.println("formattedDate: " + formattedDate);
                        dtLastConnectedTime.add(formattedDate);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                        dtLastConnectedTime.add(lastTime);
                    }
                    String date1 = parser.getValue(e, "dtLastConnectedDate").toString();
                    date1 = date1.substring(0, date1.length() - 5);
                    dtLastConnectedDate.add(date1);
                    System.out.println(LocationName + ", " + latitude + ", " + longitude + ", " + dtLastConnectedDate);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (mMap == null) {
                // the reply came before the map: it is shown once onMapReady has given the map
                ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;
                        // Runs again with the same result once the map exists, so drawing happens
                        // exactly once after the map is ready.
                        onPostExecute(result);
                    }
                });
                return;
            }
            // latitude is null only if no list was ever created, for example when parsing failed
            // before allocation. In that case a toast asks the user to refresh.
            if (latitude != null) {

                if (latitude.size() != 0) {

                    for (int i = 0; i < latitude.size(); i++) {
                        arrayPoints.add(new LatLng(
                                Double.parseDouble(latitude.get(i)), Double.parseDouble(longitude.get(i))));
                    }
                    LatLng latLng = new LatLng(Double.parseDouble(latitude.get(0)), Double.parseDouble(longitude.get(0)));
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                    mMap.addMarker(new MarkerOptions().position(latLng)
                            .snippet("Last Monitored")
                            .title("Last Monitored")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
                    mMap.animateCamera(cameraUpdate, 5000, null);
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.addAll(arrayPoints);
                    polylineOptions.color(Color.RED);
                    polylineOptions.width(5f);
                    mMap.addPolyline(polylineOptions);
                    // Here the dialog closes before the member markers are added, sooner than in
                    // FetchData.
                    progress.dismiss();
                    for (int i = 1; i < arrayPoints.size(); i++) {
                        //keep track of Polyline points
                        alMarker.add(mMap.addMarker(new MarkerOptions()
                                .position(arrayPoints.get(i))
                                .title(arrayPoints.get(i).toString())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mempin))));
                    }
                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            View v = getLayoutInflater().inflate(R.layout.mempin, null);

                            System.out.println("INDEX: " + marker.getId().toString());
                            // Uses the same index rule as FetchData: the marker id without its
                            // first character, parsed as the row number.
                            index = Integer.parseInt(marker.getId().toString().substring(1));
                            System.out.println("" + index);

                            RoundedImageView iv = (RoundedImageView) v.findViewById(R.id.imageView1);
                            if (!LocationView_map.callNo.substring(LocationView_map.callNo.length() - 10).equals(Groups.adminnumber)) {
                                ll_MC.setVisibility(View.VISIBLE);
                                TabBar_2.ll_locView.setVisibility(View.VISIBLE);
                                TabBar_2.tvDetails.setVisibility(View.VISIBLE);
                            } else {
                                ll_MC.setVisibility(View.INVISIBLE);
                                TabBar_2.ll_locView.setVisibility(View.VISIBLE);
                                TabBar_2.tvDetails.setVisibility(View.VISIBLE);
                            }
                            if (!LocationView_map.userimage.toString().equals("")) {
                                path = Environment.getExternalStorageDirectory() + "/TorveVan/Users/" + LocationView_map.userimage;
                                File imgFile = new File(path);
                                if (imgFile.exists()) {
                                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    iv.setImageBitmap(myBitmap);
                                } else {
                                    Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
                                    iv.setImageBitmap(myBitmap);
                                }
                            } else {
                                Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
                                iv.setImageBitmap(myBitmap);
                            }

                            TextView loc = (TextView) v.findViewById(R.id.Location);
                            if (TabBar_2.userSt.toString().equals("0")) {
                                loc.setText("Available");
                            }
                            if (TabBar_2.userSt.toString().equals("1")) {
                                loc.setText("Hidden");
                            }
                            if (TabBar_2.userSt.toString().equals("2")) {
                                loc.setText("Left the Group");
                            }
                            if (TabBar_2.userSt.toString().equals("3")) {
                                loc.setText("Left and blocked the Group");
                            }
                            TextView dt = (TextView) v.findViewById(R.id.Datetime);
                            dt.setText(LocationView_map.username.toString());
                            TabBar_2.ll_locView.setVisibility(View.VISIBLE);
                            TabBar_2.tvDetails.setVisibility(View.VISIBLE);
                            // Same wording as FetchData: row 0 is "Last seen at", and later rows
                            // are "Here at".
                            if (index == 0) {
                                TabBar_2.tvDetails.setText("Last seen at " + dtLastConnectedTime.get(index).toString() + " on "
                                        + dtLastConnectedDate.get(index).toString() + " at " + LocationName.get(index).toString());
                            } else {
                                TabBar_2.tvDetails.setText("Here at " + dtLastConnectedTime.get(index).toString() + " on "
                                        + dtLastConnectedDate.get(index).toString() + " at " + LocationName.get(index).toString());
                            }
                            return v;
                        }
                    });
                }
                progress.dismiss();
            } else {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "Lost connection, please refresh the page", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back returns to TabBar_1 for groups of type "Location" and to RangeView_map otherwise,
        // then finishes this screen so it is not kept behind the new one.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (Groups.group_Type.equals("Location")) {
                Intent in = new Intent(getApplicationContext(), TabBar_1.class);
                startActivity(in);
            } else {
                Intent in = new Intent(getApplicationContext(), RangeView_map.class);
                startActivity(in);
            }
            finish();
        }
        // Returns true for back, consuming the key. All other keys go to the default handling.
        return keycode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keycode, event);
    }
}
