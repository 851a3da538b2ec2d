/*
 * Shows the members of the currently selected group as pins on a Google map, with a shaded range
 * area centred on the group's position. onCreate builds the action bar and the call/message panel,
 * then, if online, calls loadMap and starts FetchData. FetchData posts the group ID, parses each
 * returned "Table" row into parallel static lists, and on the UI thread waits for the map if
 * needed. It then saves member photos, centres the camera, draws the range overlay and adds one
 * pin per member. Tapping a pin fills the info window and sets callNo and smsNo, which the Call
 * and Message buttons read later.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RangeView_map extends FragmentActivity implements LocationListener,OnMapReadyCallback {

    private  ArrayList<LatLng> arrayPoints=null;
    private ArrayList<Marker> alMarker=null;
    XMLParser parser;
    private GoogleMap mMap;
    /**
     * Parallel lists filled by FetchData: entry i of each list belongs to the same member row.
     * They are static, so the info window and any other screen read whatever the last fetch left
     * in them.
     */
    public static ArrayList<String> dtLastConnectedDate,dtLastConnectedTime,iSubUniqueID,sUsername,iSubscriberStatus,sSuscriberImage,lLatitude,lLongitude,G_lLatitude,G_lLongitude,iGroupRange,Distance;
    public static final String URL = "http://api.familylocator.example/MOBITRACK.ASMX/GetGroupMembersLastRange";
    public static String pno,fullAddress;
    public static Boolean isInternetPresent = false;
    public static ConnectionDetector cd;
    public static LinearLayout ll_MC, ll_locView;
    public static Boolean fromRangeView = false;
    TextView tvDetails;
    Button btnCall, btnMessage;
    public static String callNo,smsNo;
    ProgressDialog progress;
    ImageView iv;
    String path;
    Bitmap imageUL;
    InputStream ul;
    int index=0;
    Boolean isMCvisible = false;

    @Override
    protected void onResume(){
        super.onResume();
        loadMap();

    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_range_gmaps);
        // isInternetPresent is checked once here; it decides below whether the map and fetch start
        // or the offline dialog appears.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        progress=new ProgressDialog(this);
        progress.setMessage("please wait...");
        progress.setCancelable(false);

        final android.app.ActionBar actionBar = this.getActionBar();
        actionBar.setCustomView(R.layout.actionbar_view1);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        ll_MC = (LinearLayout)findViewById(R.id.ll_mc);
        ll_locView = (LinearLayout)findViewById(R.id.ll_locView);
        ll_locView.setVisibility(View.GONE);
        btnCall = (Button)findViewById(R.id.btnCall);
        btnMessage = (Button)findViewById(R.id.btnMsg);
        tvDetails = (TextView)findViewById(R.id.tvDetails);
        tvDetails.setVisibility(View.GONE);

        // This panel is only made visible by the info window, which also sets callNo, so callNo is
        // normally filled before this runs.
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the last ten characters of callNo with the admin's number, e.g.
                // "tel:0123456789" gives "0123456789". A callNo shorter than ten characters would
                // make substring throw.
                if(callNo.substring(callNo.length()-10).equals(Groups.adminnumber)){
                    Toast.makeText(getApplicationContext(),"Don't call yourself!",Toast.LENGTH_SHORT).show();
                }else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(callNo));
                    // The call starts only when CALL_PHONE is already granted; otherwise the tap
                    // does nothing.
                    if (ActivityCompat.checkSelfPermission(RangeView_map.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                        startActivity(callIntent);
                    }
                }
            }
        });

        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the messaging app with smsNo, the bare number without the "tel:" prefix,
                // as the recipient.
                smsIntent.setData(Uri.parse("smsto:"));
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", smsNo);
                startActivity(smsIntent);
            }
        });

        // isMCvisible starts false on every new instance, so the call panel and location panel
        // begin hidden until a pin's info window shows them.
        if (isMCvisible == false){
            ll_MC.setVisibility(View.INVISIBLE);
            ll_locView.setVisibility(View.INVISIBLE);
        }else {
            if (callNo.substring(callNo.length() - 10).equals(Groups.adminnumber)) {
                ll_MC.setVisibility(View.INVISIBLE);
            } else {
                ll_MC.setVisibility(View.VISIBLE);
            }
            ll_locView.setVisibility(View.VISIBLE);
        }

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_view1, null);

        iv = (ImageView) mCustomView.findViewById(R.id.imageView1);
        // The group picture path depends on whether the group image was edited; the file is read
        // from the Groups folder on external storage.
        if (SplashActivity.imageEdited) {
            path = Environment.getExternalStorageDirectory()+"/TorveVan/Groups/"+EditGroup.picname;
        }else {
            path = Environment.getExternalStorageDirectory()+"/TorveVan/Groups/"+Groups.group_Image;
        }
        File imgFile = new  File(path);
        if(imgFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            iv.setImageBitmap(myBitmap);
        }else {
            // If no saved group picture exists, the bundled group drawable is shown instead.
            Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.group);
            iv.setImageBitmap(myBitmap);
        }

        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        mTitleTextView.setText(Groups.item);

        ImageButton refresh = (ImageButton) mCustomView.findViewById(R.id.refresh);
        refresh.setOnClickListener(new OnClickListener() {                //refresh button
            @Override
            public void onClick(View v) {
                // Refresh recreates the activity, so onCreate runs again and FetchData reloads
                // every member.
                RangeView_map.this.recreate();
            }
        });
        ImageButton setting = (ImageButton) mCustomView.findViewById(R.id.settings);
        // Any exception in this block, for example Groups.group_Admin being null, is caught below
        // and sends the user back to the Groups screen.
        try {
            if (Groups.group_Admin.equals("Group Admin")) { // setting button for admin

                setting.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getApplicationContext(), ManageActivity.class);
                        startActivity(in);
                    }
                });

            } else {                                       // setting button for member
                setting.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getApplicationContext(), ManageActivity.class);
                        startActivity(in);
                    }
                });
            }

            actionBar.setCustomView(mCustomView);
            actionBar.setDisplayShowCustomEnabled(true);

            // Online path: the map is requested first, and FetchData's onPostExecute waits for it
            // if the reply arrives earlier.
            if(isInternetPresent) {
                loadMap(); // loading map
                // An empty group longitude is replaced with "0.0" for both coordinates, so
                // Double.parseDouble in onPostExecute does not fail on an empty string. The camera
                // then centres on 0,0.
                if (Groups.lon.toString().equals("")) {
                    Groups.lon = "0.0";
                    Groups.lat = "0.0";
                }

                FetchData fd = new FetchData();
                fd.execute();
            }else{
                // Offline path: a non-cancelable dialog where Close ends every activity in this
                // task and Retry re-checks the connection and reruns onCreate through recreate.
                AlertDialog alert = new AlertDialog.Builder(RangeView_map.this).create();
                alert.setTitle("No Connection Detected!!");
                alert.setCancelable(false);
                alert.setButton("Close", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();
                    }
                });

                alert.setButton2("Retry", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int id) {
                        isInternetPresent = cd.isConnectingToInternet();
                        RangeView_map.this.recreate();
                    }
                });
                alert.show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Intent in = new Intent(getApplicationContext(), Groups.class);
            startActivity(in);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map is kept in mMap, which loadMap and onPostExecute test to know whether it has
        // arrived yet.
        this.mMap = map;
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {  // Map click listner for hiding layouts
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onMapClick(LatLng arg0) {
                // Tapping the map hides both panels only while a connection is detected; offline,
                // a tap leaves them as they are.
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    ll_MC.setVisibility(View.INVISIBLE);
                    ll_locView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fetches the group's member rows off the UI thread. The response field carries the outcome to
     * onPostExecute, where an empty string means the fetch failed.
     */
    class FetchData extends AsyncTask<String, Void, String> {
        String response, sMessage;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the screen stays blocked until onPostExecute
            // dismisses it.
            progress.show();

        }
        @Override
        protected String doInBackground(String... params) {
            ArrayList<String[]> arraystr = new ArrayList<String[]>();

            // The request carries a single GroupID parameter taken from the selected group.
            String[] group_ID = { "GroupID", Groups.group_ID + "" };
            arraystr.add(group_ID);

            response = HttpPostRequest.doPost(URL, arraystr,new DefaultHttpClient());
            Document doc = HttpPostRequest.getDomElement(response);

            try {
                parser = new XMLParser();
                // Every list is rebuilt from scratch and sized to the row count, replacing the
                // previous fetch's data.
                NodeList nl = doc.getElementsByTagName("Table");
                dtLastConnectedDate = new ArrayList<String>(nl.getLength());
                dtLastConnectedTime = new ArrayList<String>(nl.getLength());
                iSubUniqueID = new ArrayList<String>(nl.getLength());
                sUsername = new ArrayList<String>(nl.getLength());
                iSubscriberStatus = new ArrayList<String>(nl.getLength());
                lLatitude = new ArrayList<String>(nl.getLength());
                lLongitude = new ArrayList<String>(nl.getLength());
                G_lLatitude = new ArrayList<String>(nl.getLength());
                G_lLongitude = new ArrayList<String>(nl.getLength());
                iGroupRange = new ArrayList<String>(nl.getLength());
                Distance = new ArrayList<String>(nl.getLength());
                alMarker = new ArrayList<Marker>(nl.getLength());
                arrayPoints = new ArrayList<LatLng>(nl.getLength());
                sSuscriberImage = new ArrayList<String>(nl.getLength());


                // Each row appends exactly one value to every list, keeping all lists the same
                // length and index-aligned. Note that iSubUniqueID is filled from the sPhoneNumber
                // element.
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    // Calling getValue my XML Parser class
                    dtLastConnectedDate.add(parser.getValue(e, "dtLastConnectedDate").toString());
                    dtLastConnectedTime.add(parser.getValue(e, "dtLastConnectedTime").toString());
                    iSubUniqueID.add(parser.getValue(e, "sPhoneNumber").toString());
                    sUsername.add(parser.getValue(e,"sUsername").toString());
                    iSubscriberStatus.add(parser.getValue(e,"iSubscriberStatus").toString());
                    lLatitude.add(parser.getValue(e,"lLatitude").toString());
                    lLongitude.add(parser.getValue(e, "lLongitude").toString());
                    G_lLatitude.add(parser.getValue(e, "G_lLatitude").toString());
                    G_lLongitude.add(parser.getValue(e, "G_lLongitude").toString());
                    iGroupRange.add(parser.getValue(e, "iGroupRange").toString());
                    Distance.add(parser.getValue(e, "Distance").toString());
                    sSuscriberImage.add(parser.getValue(e, "sSuscriberImage").toString());


                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure, including a null document from an unreadable reply, clears
                // response, so onPostExecute shows "Connection Lost!!" instead of drawing.
                response = "";
            }

            // The returned value is not used; onPostExecute reads the response field instead.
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
                        // Calling onPostExecute again once mMap is set runs the normal drawing
                        // path exactly once for this result.
                        onPostExecute(result);
                    }
                });
                return;
            }
            if (!response.equals("")) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                for(int r = 0; r < sSuscriberImage.size(); r++){
                    try {
                        System.out.println("NAME:"+sSuscriberImage.get(r).toString());
                        // Names that are empty or "N/A" are skipped; every other name is
                        // downloaded asynchronously with Ion, so these saves may finish after the
                        // pins are drawn.
                        if(!sSuscriberImage.get(r).toString().equals("") && !sSuscriberImage.get(r).toString().equals("N/A")) {
                            final int finalR = r;
                            Ion.with(getApplicationContext())
                                    .load("http://files.familylocator.example/AndroidFileUpload/subscriberImages/" + sSuscriberImage.get(r).toString())
                                    .asBitmap()
                                    .setCallback(new FutureCallback<Bitmap>() {
                                        @Override
                                        public void onCompleted(Exception e, Bitmap result) {
                                            if (result != null) {
                                                // imageUL is set to this bitmap just before the
                                                // save, so createDirectoryAndSaveFile's comparison
                                                // picks the Users folder, where the info window
                                                // looks for member photos.
                                                imageUL = result;
                                                createDirectoryAndSaveFile(imageUL, sSuscriberImage.get(finalR).toString());
                                            }
                                        }
                                    });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                progress.dismiss();
                final Double longitude;
                final Double latitude;
                // Groups.lon and Groups.lat must hold numeric text here; onCreate already turned
                // empty values into "0.0".
                longitude = Double.parseDouble(Groups.lon);
                latitude = Double.parseDouble(Groups.lat);
                LatLng latLng1 = new LatLng(latitude, longitude);

                BitmapDescriptor image = BitmapDescriptorFactory.fromResource(R.drawable.area);
                // Zoom level 15 around the group position, animated over 50 milliseconds.
                CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(latLng1,15);
                mMap.animateCamera(yourLocation, 50, null);

                // The overlay width in metres is Groups.frequ × 1000 × 2.5, so a frequ of 2 gives
                // a 5000 m wide area. The height follows the image's proportions, and transparency
                // 0.7 keeps the map visible beneath it.
                GroundOverlayOptions groundOverlay = new GroundOverlayOptions()
                        .image(image)
                        .position(latLng1, Groups.frequ * 1000f * 2.5f)
                        .transparency(0.7f);
                mMap.addGroundOverlay(groundOverlay);

                System.out.println(""+lLatitude.size());

                // With no member rows, no pins are added and no info window adapter is set.
                if (lLatitude.size()!=0) {
                    for (int j = 0; j < lLatitude.size(); j++) {
                        // Pins use each member's own lLatitude and lLongitude, not the G_ group
                        // values.
                        arrayPoints.add(new LatLng(Double.parseDouble(lLatitude.get(j)), Double.parseDouble(lLongitude.get(j)))); // add all members Latitude and longitue info in arraypoints
                    }
                    LatLng latlong = new LatLng(Double.parseDouble(lLatitude.get(0)), Double.parseDouble(lLongitude.get(0)));
                    for (int i = 0; i < arrayPoints.size(); i++) {    //a for Loop for all marker arraylist
                        // Markers are added in row order, so the n-th marker added belongs to row
                        // n of the lists.
                        alMarker.add(mMap.addMarker(new MarkerOptions()
                                        .position(arrayPoints.get(i))
                                        .title(arrayPoints.get(i).toString())
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                        ));
                    }

                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker arg0) {
                            // Returning null keeps the default window frame and fills it with the
                            // view from getInfoContents.
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker arg0) {
                            View v = getLayoutInflater().inflate(R.layout.mempin, null);
                            // Building the info window also shows the location panel and sets
                            // callNo, smsNo and pno, which the buttons use afterwards.
                            isMCvisible = true;
                            ll_locView.setVisibility(View.VISIBLE);
                            // Drops the first character of the marker id and parses the rest as
                            // the row index. This works only while the number matches the order
                            // markers were added above.
                            index = Integer.parseInt(arg0.getId().toString().substring(1));
                            System.out.println(""+index);

                            RoundedImageView iv = (RoundedImageView)v.findViewById(R.id.imageView1);
                            // The photo is looked up under the Users folder where downloads are
                            // saved. If the download has not finished or failed, the default ceo
                            // drawable is used.
                            if (!sSuscriberImage.get(index).equals("")) {
                                path = Environment.getExternalStorageDirectory() + "/TorveVan/Users/" + sSuscriberImage.get(index);
                                File imgFile = new File(path);
                                if (imgFile.exists()) {
                                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    iv.setImageBitmap(myBitmap);
                                } else {
                                    Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
                                    iv.setImageBitmap(myBitmap);
                                }
                            }else {
                                Bitmap myBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.ceo);
                                iv.setImageBitmap(myBitmap);
                            }


                            // callNo gets the "tel:" prefix for the dial intent, while smsNo keeps
                            // the bare number for the messaging extra.
                            callNo = "tel:" + iSubUniqueID.get(index).toString();
                            smsNo = iSubUniqueID.get(index).toString();
                            // The call/message panel is hidden when the member's number ends with
                            // the admin's own ten digits.
                            if(callNo.substring(callNo.length()-10).equals(Groups.adminnumber)){
                                ll_MC.setVisibility(View.INVISIBLE);
                            }else {
                                ll_MC.setVisibility(View.VISIBLE);
                            }
                            pno = iSubUniqueID.get(index).toString();
                            TextView loc = (TextView)v.findViewById(R.id.Location);
                            // Produces text such as "Ann, 1.2km away." from the row's name and
                            // Distance value.
                            loc.setText(sUsername.get(index).toString()+", "+Distance.get(index).toString()+"km away.");
                            TextView dt = (TextView)v.findViewById(R.id.Datetime);
                            dt.setText(dtLastConnectedTime.get(index).toString()+", "+dtLastConnectedDate.get(index).toString());
                            return v;
                        }
                    });
                }
            } else {
                // The dialog is dismissed here too, so a failed fetch does not leave the screen
                // blocked.
                RangeView_map.this.progress.dismiss();
                Toast.makeText(getApplicationContext(), "Connection Lost!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The LocationListener callbacks are all empty; this screen ignores location updates.
     */
    @Override
    public void onLocationChanged(Location location) {

    }
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
    /**
     * getMapAsync delivers the map later through onMapReady, which sets mMap. The settings block
     * below only runs when mMap is already set.
     */
    private void loadMap(){
        if (mMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

            if (mMap != null) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                if (ActivityCompat.checkSelfPermission(RangeView_map.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(RangeView_map.this,  android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The my-location layer is switched off, and only when a location permission
                    // is granted, since enabling or disabling it otherwise can fail.
                    mMap.setMyLocationEnabled(false);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back always opens the Groups screen and finishes this one instead of returning to
        // whatever screen came before.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                Intent in = new Intent(getApplicationContext(), Groups.class);
                startActivity(in);
                finish();
            }
            break;
        }
        // Returns true for Back, so the default back handling does not also run; other keys go to
        // the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Saves a downloaded photo into the Users folder when it is the bitmap held in imageUL, and
     * into the Groups folder otherwise.
     */
    private void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {
        System.out.println(imageToSave);
        File direct;
        if (imageToSave.equals(imageUL)){
            direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TorveVan/Users");
        }else {
            direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TorveVan/Groups");
        }

        try {
            // mkdirs creates any missing folders and does nothing if they already exist.
            direct.mkdirs();
            File file = new File(direct, fileName);
            String basePath = direct.getCanonicalPath() + File.separator;
            // The file is written only when its resolved path stays inside the chosen folder, so a
            // name like "../x" is skipped. An existing file is never overwritten, so the first
            // saved photo for a name is kept.
            if (file.getCanonicalPath().startsWith(basePath) && !file.exists()){
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 40 has no effect on the output.
                imageToSave.compress(Bitmap.CompressFormat.PNG, 40, out);
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            // Any I/O failure is only printed, and the info window then falls back to the default
            // picture.
            e.printStackTrace();
        }



    }

}
