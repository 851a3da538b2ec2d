/*
 * Shows one group member's recent positions on a Google map. It posts the group and member ids to
 * a web service and parses the XML reply into five parallel public static lists, so row i of each
 * list describes the same point. It then draws row 0 as a pin, draws a red track through every
 * row, and adds member pins for the other rows. Tapping a marker fills a custom info window and
 * also updates detail views owned by the TabBar_2 screen. onCreate picks the member number, wires
 * the call and message buttons, and either starts the fetch or shows a retry dialog when offline.
 * GetMemberDetails repeats the fetch and the drawing with a plain HTTP post on a background
 * thread.
 */
package com.jalnevik.locate_my_family;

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
 * Acts as the map callback and as a LocationListener. All drawing happens on mMap, which is set
 * only in onMapReady or in the deferred map callbacks inside the reply handlers.
 */
public class Inside_groupname_Map extends FragmentActivity implements LocationListener, OnMapReadyCallback {


    /**
     * Null until the map fragment delivers the map asynchronously. Every drawing step checks it
     * first and defers itself if it is still null.
     */
    private GoogleMap mMap;

    /**
     * Parsed coordinates in server row order. Index 0 is the point the camera centres on and the
     * polyline starts from.
     */
    private ArrayList<LatLng> arrayPoints = null;
    /**
     * Holds the member-pin markers for rows 1 onward. The Last Monitored marker for row 0 is not
     * kept here.
     */
    private ArrayList<Marker> alMarker = null;

    /**
     * One dialog shared by onCreate, the Ion request and both reply handlers. Any of them may
     * dismiss it, and dismissing it more than once is harmless.
     */
    ProgressDialog progress;


    /**
     * Parallel lists, one entry per Table row. Because they are static, they are shared with every
     * instance of this screen and readable from other classes, and each fetch replaces them.
     */
    public static ArrayList<String>dtLastConnectedDate,dtLastConnectedTime,LocationName;
    public static ArrayList<String>latitude,longitude;

    /**
     * The 10-digit member number sent as SubUniqueID. It is resolved in onCreate before any
     * request is made.
     */
    public static String no;
    /**
     * The row number decoded from the last tapped marker's id. It chooses which entry of the
     * parallel lists feeds the details text.
     */
    int index =0;

    /**
     * Refreshed before each connection-dependent step, not just once, so a later map tap sees the
     * current state.
     */
    public static Boolean isInternetPresent = false;
    public static ConnectionDetector cd;

    LinearLayout ll_MC;
    XMLParser parser;
    String path;
    /**
     * Both fetch paths post GroupID and SubUniqueID to this endpoint. The reply is XML with one
     * Table element per location row.
     */
    public static final String URL = "http://tracker.example/MOBITRACK.ASMX/GetMemberLocationdetails";

    public DBHelper dbHelper;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title must be removed before setContentView. requestWindowFeature is only honoured
        // before content is set, which is why this check comes first.
        if(RangeView_map.fromRangeView) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                ActionBar actionBar = getActionBar();
                actionBar.hide();
            }
        }



        setContentView(R.layout.activity_inside_groupname__map);

        // Asks the fragment for the map. onMapReady will set mMap later, so nothing is drawn here.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);



        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();


        // Shown before the fetch starts and made non-cancelable, so Back cannot close it while the
        // reply is pending. It is dismissed on the offline path or when the reply has been
        // handled.
        progress = new ProgressDialog(this);
        progress.setMessage("please wait...");
        progress.show();
        progress.setCancelable(false);

        // Keeps only the last 10 characters, and Math.max stops a shorter string from giving a
        // negative start. For example, a 13-character number keeps characters 3 to 12, and an
        // 8-character number stays whole.
        LocationView_map.pNumber=LocationView_map.pNumber.substring(Math.max(0, LocationView_map.pNumber.length() -10));
        no=LocationView_map.pNumber;

        // When the trimmed number is "0", the member number comes from GroupName.pNumber. If that
        // is null, RangeView_map.pno is used instead.
        if(no.equals("0")){
            no=GroupName.pNumber;
            if(no==null) {
                no=RangeView_map.pno;
            }
        }


        // Starts hidden. It becomes visible only when a marker's info window is built for someone
        // other than the admin.
        ll_MC = (LinearLayout)findViewById(R.id.ll_mc);
        ll_MC.setVisibility(View.INVISIBLE);

        btnCall = (Button)findViewById(R.id.btnCall);
        btnMessage = (Button)findViewById(R.id.btnMsg);

        btnCall.setOnClickListener(new View.OnClickListener() {


            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {

                // Compares the last 10 characters of the call number with the admin number, so a
                // caller cannot ring their own number. There is no Math.max here, so callNo needs
                // at least 10 characters.
                if (LocationView_map.callNo.substring(LocationView_map.callNo.length() -10).equals(Groups.adminnumber)) {

                    Toast.makeText(getApplicationContext(), "Don't call yourself!", Toast.LENGTH_SHORT).show();

                } else {
                    try {

                        // CALL_PHONE is a runtime permission. Without it, the code only requests
                        // the permission with request code 200, and this tap places no call.
                        if (ActivityCompat.checkSelfPermission(Inside_groupname_Map.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, 200);

                        } else {

                            // ACTION_CALL dials at once, with no dialer confirmation. callNo is
                            // parsed whole as the call URI.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(LocationView_map.callNo));
                            startActivity(intent);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        });
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the messaging app addressed to callNo with its first four characters
                // dropped. Those are the same characters that prefix callNo when it is used as the
                // call URI.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setData(Uri.parse("smsto:"));
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", LocationView_map.callNo.substring(4));
                startActivity(smsIntent);

            }
        });


        // Connectivity is checked again right before the fetch. When connected, the map request
        // and the data request run at the same time, and whichever finishes second does the
        // drawing.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            loadMap();
            FetchData();

        } else {
            // Offline, the loading dialog is dismissed first so it does not sit under the alert.
            // The alert itself cannot be cancelled, so the user must choose Close or Retry.
            progress.dismiss();

            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("No Connection Detected!!");
            alert.setCancelable(false);
            alert.setButton("Close", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int id) {
                    // finishAffinity closes this activity and the activities below it in the task,
                    // so Close leaves the app rather than returning to a previous screen.
                    finishAffinity();
                }
            });
            alert.setButton2("Retry", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int id) {


                    isInternetPresent = cd.isConnectingToInternet();
                    // recreate runs onCreate again, which repeats the connectivity check. A
                    // still-offline device gets the same dialog back.
                    recreate();

                }
            });
            alert.show();

        }


    }

    /**
     * On every resume it asks again for the map if it is still missing, and it re-shows the shared
     * details text owned by TabBar_2.
     */
    protected void onResume() {
        super.onResume();
        loadMap();
        TabBar_2.tvDetails.setVisibility(View.VISIBLE);
    }


    /**
     * Requests the map only while mMap is null. getMapAsync answers through onMapReady on a later
     * callback rather than during this call.
     */
    private void loadMap() {
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            if (mMap != null) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(false);
                }
            }
        }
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
    public void onLocationChanged(Location location) {


    }

    /**
     * Fetches the member's location rows through Ion and, once both the reply and the map exist,
     * draws them. All lists are replaced first so a repeated fetch starts from empty rather than
     * appending to old rows.
     */
    private void FetchData() {
        dtLastConnectedDate = new ArrayList<String>();
        dtLastConnectedTime = new ArrayList<String>();
        LocationName = new ArrayList<String>();
        latitude = new ArrayList<String>();
        longitude = new ArrayList<String>();
        arrayPoints = new ArrayList<LatLng>();
        alMarker = new ArrayList<Marker>();

        // Ion ties the shared progress dialog to the transfer and delivers the reply as a DOM
        // Document. On a network or parse failure, doc is null and only the final dismiss runs.
        Ion.with(getApplicationContext())
                .load(URL)
                .progressDialog(progress)
                .setBodyParameter("GroupID", Groups.group_ID)
                .setBodyParameter("SubUniqueID",no)
                .asDocument()
                .setCallback(new FutureCallback<Document>() {
                    @Override
                    public void onCompleted(final Exception e, final Document doc) {
                        // Until the map exists, nothing can be drawn.
                        if (mMap == null) {
                            // the reply came before the map: it is shown once onMapReady has given the map
                            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                                @Override
                                public void onMapReady(GoogleMap googleMap) {
                                    mMap = googleMap;
                                    // Re-enters this same callback with the original exception and
                                    // document. The data is then parsed and drawn exactly once, on
                                    // the pass where mMap is set.
                                    onCompleted(e, doc);
                                }
                            });
                            return;
                        }
                        // A null document skips parsing and drawing entirely, so the lists stay
                        // empty and no toast is shown.
                        if (doc != null) {
                            parser = new XMLParser();
                            // Each Table element is one location row. Each value read from it is
                            // appended to its list in the same iteration, which keeps the lists
                            // aligned by index.
                            NodeList nl = doc.getElementsByTagName("Table");
                            for (int i = 0; i < nl.getLength(); i++) {
                                Element e2 = (Element) nl.item(i);
                                LocationName.add(parser.getValue(e2, "LocationName").toString());
                                latitude.add(parser.getValue(e2, "lLatitude").toString());
                                longitude.add(parser.getValue(e2, "lLongitude").toString());
                                // The time comes as 24-hour "HH:mm" and is shown in 12-hour form
                                // with an AM/PM marker. For example, 14:05 becomes 02:05 PM in an
                                // English locale.
                                String lastTime = parser.getValue(e2, "dtLastConnectedTime").toString();
                                SimpleDateFormat time= new SimpleDateFormat("HH:mm");
                                try{
                                    Date dt =time.parse(lastTime);
                                    SimpleDateFormat output = new SimpleDateFormat("hh:mm aa");
                                    String formattedDate=output.format(dt);
                                    System.out.println("formattedDate: "+formattedDate);
                                    dtLastConnectedTime.add(formattedDate);
                                }catch (ParseException pe){
                                    pe.printStackTrace();
                                    dtLastConnectedTime.add(lastTime);
                                }
                                String date=parser.getValue(e2,"dtLastConnectedDate").toString();
                                // Drops the last five characters of the date text. A value shorter
                                // than five characters would throw here, and nothing in this
                                // callback catches it.
                                date=date.substring(0,date.length()-5);
                                dtLastConnectedDate.add(date);
                                System.out.println(LocationName + ", " + latitude + ", " + longitude + ", " + dtLastConnectedDate);
                            }

                            // With zero rows, nothing is drawn and the dialog is simply dismissed.
                            if (latitude != null) {
                                if (latitude.size() != 0) {
                                    // Converts each string pair to a LatLng. A non-numeric
                                    // latitude or longitude throws NumberFormatException and stops
                                    // the drawing.
                                    for (int j = 0; j < latitude.size(); j++) {
                                        arrayPoints.add(new LatLng(Double.parseDouble(latitude.get(j)), Double.parseDouble(longitude.get(j))));
                                    }
                                    // Row 0 is treated as the latest position. It gets the pin
                                    // icon, and the camera animates to it at zoom 15 over 5000 ms.
                                    LatLng latLng = new LatLng(Double.parseDouble(latitude.get(0)), Double.parseDouble(longitude.get(0)));
                                    CameraUpdate yourLocation2 = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                                    mMap.addMarker(new MarkerOptions()
                                            .position(latLng)
                                            .snippet("Last Monitored")
                                            .title("Last Monitored")
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
                                    mMap.animateCamera(yourLocation2, 5000, null);


                                    // One red, 5-pixel polyline joins every row in server order,
                                    // starting at row 0.
                                    PolylineOptions polylineOptions = new PolylineOptions();
                                    polylineOptions.addAll(arrayPoints);

                                    polylineOptions.color(Color.RED).width(5);
                                    mMap.addPolyline(polylineOptions);


                                    // Starts at 1 because row 0 already has its own Last Monitored
                                    // marker. A single row therefore draws only that pin and a
                                    // one-point line.
                                    for (int i = 1; i < arrayPoints.size(); i++) {

                                        alMarker.add(mMap.addMarker(new MarkerOptions().
                                                position(arrayPoints.get(i))
                                                .title(arrayPoints.get(i).toString())
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mempin))));
                                    }

                                    // The adapter is called each time a marker's info window
                                    // opens. Besides building the window contents, it also updates
                                    // this screen's call/message row and TabBar_2's detail views
                                    // as side effects.
                                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                        // Use default InfoWindow frame
                                        @Override
                                        public View getInfoWindow(Marker args) {

                                            return null;
                                        }

                                        // Defines the contents of the InfoWindow
                                        @Override
                                        public View getInfoContents(Marker args) {

                                            // Getting view from the layout file mempin
                                            View v = getLayoutInflater().inflate(R.layout.mempin, null);


                                            // Getting the position from the marker id (the part after its first character)
                                            System.out.println("INDEX: "+args.getId().toString());
                                            // The marker id is read as a number. With an id such
                                            // as "m2", substring(1) gives 2, which selects entry 2
                                            // of the parallel lists for the details text below.
                                            index=Integer.parseInt(args.getId().toString().substring(1));
                                            System.out.println(""+index);


                                            RoundedImageView iv =(RoundedImageView)v.findViewById(R.id.imageView1);

                                            // The call and message buttons appear only when the
                                            // viewed member's number, compared by its last 10
                                            // digits, differs from the admin number. The detail
                                            // views are shown either way.
                                            if (!LocationView_map.callNo.substring(LocationView_map.callNo.length() - 10).equals(Groups.adminnumber)) {

                                                ll_MC.setVisibility(View.VISIBLE);
                                                TabBar_2.ll_locView.setVisibility(View.VISIBLE);
                                                TabBar_2.tvDetails.setVisibility(View.VISIBLE);

                                            } else {
                                                ll_MC.setVisibility(View.INVISIBLE);
                                                TabBar_2.ll_locView.setVisibility(View.VISIBLE);
                                                TabBar_2.tvDetails.setVisibility(View.VISIBLE);
                                            }
                                            // Uses the member's photo from external storage when a
                                            // file name is set and the file exists. Otherwise it
                                            // falls back to the bundled default image.
                                            if(!LocationView_map.userimage.toString().equals("")){
                                                path = Environment.getExternalStorageDirectory() + "/TorveVan/Users/" + LocationView_map.userimage;
                                                File imgFile = new File(path);
                                                if (imgFile.exists()) {
                                                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                                    iv.setImageBitmap(myBitmap);
                                                } else  {
                                                    Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.ceo);
                                                    iv.setImageBitmap(myBitmap);
                                                }
                                            }
                                            else{
                                                Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.ceo);
                                                iv.setImageBitmap(myBitmap);}

                                            TextView loc = (TextView) v.findViewById(R.id.Location);
                                            // Maps the status codes "0" to "3" to labels. Any
                                            // other value leaves the layout's default text.
                                            if(TabBar_2.userSt.toString().equals("0"))
                                            {
                                                loc.setText("Available");
                                            }
                                            if(TabBar_2.userSt.toString().equals("1"))
                                            {
                                                loc.setText("Hidden");

                                            }
                                            if(TabBar_2.userSt.toString().equals("2"))
                                            {
                                                loc.setText("Left the Group");
                                            }
                                            if(TabBar_2.userSt.toString().equals("3"))
                                            {
                                                loc.setText("Left and blocked the Group");
                                            }

                                            TextView dt = (TextView) v.findViewById(R.id.Datetime);
                                            dt.setText(LocationView_map.username.toString());

                                            TabBar_2.ll_locView.setVisibility(View.VISIBLE);
                                            TabBar_2.tvDetails.setVisibility(View.VISIBLE);

                                            // Row 0 reads "Last seen at" and every other row reads
                                            // "Here at". Both use the time, date and place stored
                                            // at the decoded index.
                                            if(index==0) {

                                                TabBar_2.tvDetails.setText("Last seen at " + dtLastConnectedTime.get(index).toString() + " on " + dtLastConnectedDate.get(index).toString() + " at " + LocationName.get(index).toString());
                                            }
                                            else{
                                                TabBar_2.tvDetails.setText("Here at " + dtLastConnectedTime.get(index).toString() + " on " + dtLastConnectedDate.get(index).toString() + " at " + LocationName.get(index).toString());
                                            }


                                            // Returning the view containing InfoWindow contents
                                            return v;

                                        }
                                    });
                                }
                               // Ion may already have dismissed this dialog when the transfer
                               // ended. The repeated dismiss calls below only make sure it is
                               // closed on every branch.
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

    Button btnCall,btnMessage;



    /**
     * Stores the map so later reply handlers can draw. It also adds a tap handler that clears the
     * detail panels opened by the info window.
     */
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onMapClick(LatLng arg0) {

                isInternetPresent = cd.isConnectingToInternet();
                // The panels are hidden only while connected, so an offline tap leaves the last
                // details on screen.
                if (isInternetPresent) {

                      ll_MC.setVisibility(View.INVISIBLE);
                      TabBar_2.ll_locView.setVisibility(View.INVISIBLE);
                        TabBar_2.tvDetails.setVisibility(View.INVISIBLE);

                }
            }
        });
    }

    @SuppressLint("NewApi")
    public boolean onKeyDown(int keyCode ,KeyEvent event)
    {
        // Back does not simply pop the stack. It opens TabBar_1 for "Location" groups and
        // RangeView_map for any other type, then finishes this screen.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (Groups.group_Type.equals("Location")) {
                Intent in = new Intent(getApplicationContext(), TabBar_1.class);
                startActivity(in);
            } else {
                Intent in = new Intent(getApplicationContext(), RangeView_map.class);
                startActivity(in);
            }
            finish();
        }
        // Returns true for Back so the system's own back handling is skipped. Other keys go to the
        // default handler.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    /**
     * Another fetch path that does the same work as FetchData. It posts with HttpPostRequest and
     * parses the reply on a background thread, then draws on the UI thread in onPostExecute.
     */
    class GetMemberDetails extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            // Each String[] is a name/value pair for the form body, built in the same order
            // FetchData uses.
            ArrayList<String[]> arraystr = new ArrayList<String[]>();
            final String[] group_id = {"GroupID", Groups.group_ID};
            arraystr.add(group_id);
            System.out.println(Groups.group_ID+", "+no);
            final String[] subs_id = {"SubUniqueID",no};
            arraystr.add(subs_id);

            String response = HttpPostRequest.doPost(URL, arraystr, new DefaultHttpClient());
            Document doc = HttpPostRequest.getDomElement(response);


            // One try covers all of the parsing. A null document or a bad date makes it throw
            // before the lists are replaced, or partway through filling them, and the exception is
            // only printed.
            try {
                parser = new XMLParser();
                NodeList nl = doc.getElementsByTagName("Table");
                // Each list is rebuilt with capacity equal to the row count. Their contents are
                // still added one row at a time below.
                dtLastConnectedDate = new ArrayList<String>(nl.getLength());
                dtLastConnectedTime = new ArrayList<String>(nl.getLength());
                LocationName = new ArrayList<String>(nl.getLength());
                latitude = new ArrayList<String>(nl.getLength());
                longitude = new ArrayList<String>(nl.getLength());
                arrayPoints = new ArrayList<LatLng>(nl.getLength());
                alMarker= new ArrayList<Marker>(nl.getLength());
                System.out.println(nl.getLength());
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    LocationName.add(parser.getValue(e, "LocationName").toString());
                    latitude.add(parser.getValue(e, "lLatitude").toString());
                    longitude.add(parser.getValue(e, "lLongitude").toString());
                    String lastTime=parser.getValue(e,"dtLastConnectedTime").toString();
                    SimpleDateFormat time= new SimpleDateFormat("HH:mm");
                    try{
                        Date dt =time.parse(lastTime);
                        SimpleDateFormat output = new SimpleDateFormat("hh:mm aa");
                        String formattedDate=output.format(dt);
                        System.out.println("formattedDate: "+formattedDate);
                        dtLastConnectedTime.add(formattedDate);
                    }catch (ParseException pe){
                        pe.printStackTrace();
                        dtLastConnectedTime.add(lastTime);
                    }
                    String date=parser.getValue(e,"dtLastConnectedDate").toString();
                    date=date.substring(0,date.length()-5);
                    dtLastConnectedDate.add(date);
                    System.out.println(LocationName + ", " + latitude + ", " + longitude+", "+dtLastConnectedDate);
                }
            } catch(Exception e){
                e.printStackTrace();
            }

            // The returned string carries nothing. onPostExecute reads the parsed rows from the
            // shared lists instead.
            return "";
        }
        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Same deferral as in FetchData. Once the map exists, onPostExecute is called again
            // with the same result so the drawing runs with mMap set.
            if (mMap == null) {
                // the reply came before the map: it is shown once onMapReady has given the map
                ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;
                        onPostExecute(result);
                    }
                });
                return;
            }

            // If parsing failed before the lists were replaced, this branch draws whatever the
            // lists already held.
            if(latitude!=null) {
                if(latitude.size()!=0) {
                    for (int j = 0; j < latitude.size(); j++) {
                        arrayPoints.add(new LatLng(Double.parseDouble(latitude.get(j)), Double.parseDouble(longitude.get(j))));
                    }
                    LatLng latLng = new LatLng(Double.parseDouble(latitude.get(0)), Double.parseDouble(longitude.get(0)));
                    CameraUpdate yourLocation2 = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                    mMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .snippet("Last Monitored")
                            .title("Last Monitored")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
                    mMap.animateCamera(yourLocation2, 5000, null);


                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.addAll(arrayPoints);

                    polylineOptions.color(Color.RED).width(5);
                    mMap.addPolyline(polylineOptions);

                    // The dialog is dismissed here before the member pins are added, unlike in
                    // FetchData where dismissal comes after the adapter is set.
                    progress.dismiss();
                    for (int i = 1; i < arrayPoints.size(); i++) {

                        alMarker.add(mMap.addMarker(new MarkerOptions().
                                position(arrayPoints.get(i))
                                .title(arrayPoints.get(i).toString())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mempin))));
                    }

                    // Same info-window logic as in FetchData. It fills the window and updates the
                    // shared detail views for the tapped marker's index.
                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                        // Use default InfoWindow frame
                        @Override
                        public View getInfoWindow(Marker args) {

                            return null;
                        }

                        // Defines the contents of the InfoWindow
                        @Override
                        public View getInfoContents(Marker args) {

                            // Getting view from the layout file mempin
                            View v = getLayoutInflater().inflate(R.layout.mempin, null);


                            // Getting the position from the marker id (the part after its first character)
                            System.out.println("INDEX: "+args.getId().toString());
                            // The marker id is turned into a row index the same way as in
                            // FetchData, for example "m3" gives entry 3.
                            index=Integer.parseInt(args.getId().toString().substring(1));
                            System.out.println(""+index);


                            RoundedImageView iv =(RoundedImageView)v.findViewById(R.id.imageView1);

                            if (!LocationView_map.callNo.substring(LocationView_map.callNo.length() - 10).equals(Groups.adminnumber)) {

                                ll_MC.setVisibility(View.VISIBLE);
                                TabBar_2.ll_locView.setVisibility(View.VISIBLE);
                                TabBar_2.tvDetails.setVisibility(View.VISIBLE);

                            } else {
                                ll_MC.setVisibility(View.INVISIBLE);
                                TabBar_2.ll_locView.setVisibility(View.VISIBLE);
                                TabBar_2.tvDetails.setVisibility(View.VISIBLE);
                            }



                            // The image path is rebuilt on every window open, so a photo saved
                            // later is picked up the next time a marker is tapped.
                            if(!LocationView_map.userimage.toString().equals("")){

                                path = Environment.getExternalStorageDirectory() + "/TorveVan/Users/" + LocationView_map.userimage;
                                File imgFile = new File(path);
                                if (imgFile.exists()) {
                                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    iv.setImageBitmap(myBitmap);
                                } else {
                                    Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.ceo);
                                    iv.setImageBitmap(myBitmap);
                                }
                            }
                            else{
                                Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.ceo);
                                iv.setImageBitmap(myBitmap);}



                            TextView loc = (TextView) v.findViewById(R.id.Location);
                            if(TabBar_2.userSt.toString().equals("0"))
                            {
                                loc.setText("Available");
                            }
                            if(TabBar_2.userSt.toString().equals("1"))
                            {
                                loc.setText("Hidden");
                            }
                            if(TabBar_2.userSt.toString().equals("2"))
                            {
                                loc.setText("Left the Group");
                            }
                            if(TabBar_2.userSt.toString().equals("3"))
                            {loc.setText("Left and blocked the Group");}

                            TextView dt = (TextView) v.findViewById(R.id.Datetime);
                            dt.setText(LocationView_map.username.toString());

                            TabBar_2.ll_locView.setVisibility(View.VISIBLE);
                            TabBar_2.tvDetails.setVisibility(View.VISIBLE);

                            // Index 0 is the Last Monitored pin and is worded as "Last seen".
                            // Later rows are worded as "Here at".
                            if(index==0) {
                                TabBar_2.tvDetails.setText("Last seen at " + dtLastConnectedTime.get(index).toString() + " on " + dtLastConnectedDate.get(index).toString()+" at "+LocationName.get(index).toString());
                            }
                            else{
                                TabBar_2.tvDetails.setText("Here at "+ dtLastConnectedTime.get(index).toString() + " on " + dtLastConnectedDate.get(index).toString() +" at "+LocationName.get(index).toString());
                            }
                            
                            return v;

                        }
                    });
                }
                progress.dismiss();
            }


            else{
                // Reached only when latitude is null, for example when the lists were never
                // created because the background parse failed first.
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "Lost connection, please refresh the page", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
