/*
 * Lets the user pin a point on a map and turns it into a named location for a group. loadMap asks
 * the map fragment for its map, which arrives in onMapReady. There, if a connection is present,
 * the camera moves to the UserLocation fix and a tap listener is installed. Each tap places a
 * marker and a translucent area sized from CreateGroup.rangeKm, then reverse-geocodes the point on
 * a worker thread. On the UI thread it writes the coordinates and address into static fields of
 * CreateGroup and Groups and reveals Done. onResume and onRestart send the user to location
 * settings when UserLocation reports no location, and onDestroy drops the location updates.
 */
package com.torvevan.locapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SelectStaticPoint extends FragmentActivity
        implements LocationListener, OnMapReadyCallback {

    /**
     * Created in onCreate and queried again in onMapReady, on every map tap and on every Retry, so
     * connectivity is always read fresh rather than taken from the first check.
     */
    public static ConnectionDetector cd;
    /**
     * Static and overwritten before each use; its value only reflects the most recent check.
     */
    public static Boolean isInternetPresent = false;
    public static ImageView imageView;
    Button mDoneButton;
    ActionBar actionBar;
    View mCustomView;
    TextView mTitleTextView;
    LocationManager locationManager;
    UserLocation gps;
    /**
     * Stays null until onMapReady stores the map; loadMap requests a map only while it is null,
     * and onRestart animates the camera only once it is set.
     */
    private GoogleMap mMap;
    /**
     * Last known fix read in onCreate. onLocationChanged is empty, so the updates requested later
     * never replace it.
     */
    Location location;
    double latitude;
    double longitude;
    XMLParser parser;

    @Override
    protected void onResume() {
        super.onResume();
        // A new UserLocation is built on every resume, and its canGetLocation chooses between
        // loading the map and the settings dialog. On first start this follows onCreate, which
        // already called loadMap.
        gps = new UserLocation(SelectStaticPoint.this);

        if (gps.canGetLocation) {
            loadMap();
        } else {
            showSettingsAlert();
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart is followed by onResume, so the same check and loadMap run again there.
        gps = new UserLocation(SelectStaticPoint.this);
        if (gps.canGetLocation) {
            loadMap();
            // Recentres at zoom 15 with a 200 ms animation, matching the first camera move in
            // onMapReady. A map not delivered yet is centred by onMapReady instead.
            CameraUpdate yourLocation2 = CameraUpdateFactory.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 15);
            if (mMap != null) {
                mMap.animateCamera(yourLocation2, 200, null);
            }
        } else {
            showSettingsAlert();
        }
    }

    /**
     * Refreshes the cached longitude from the last known fix when there is one; without a fix it
     * returns the previous value, 0.0 if none was ever read.
     */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    /**
     * Same caching as getLongitude, for latitude.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_static_point);


        // Connectivity is read here, but onMapReady reads it again before acting on it.
        cd = new ConnectionDetector(this.getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        gps = new UserLocation(SelectStaticPoint.this);
        // Home icon and title are hidden now, but the custom title view is only attached in
        // onMapReady when a connection is present.
        actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);


        LayoutInflater mInflater = LayoutInflater.from(this);

        // This local shadows the locationManager field; the field is first assigned in onMapReady.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Criteria crta = new Criteria();
        // With enabledOnly false the best provider is chosen among all providers; with true, only
        // among enabled ones. The two names differ when the best overall provider is switched off.
        // That case uses the network provider, and otherwise GPS is used.
        String provider = locationManager.getBestProvider(crta, false);
        String lstProvider = locationManager.getBestProvider(crta, true);


        if (provider != null && !provider.equals(lstProvider)) {
            // Get location
            if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Zero minimum time and distance ask for every update the provider delivers.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        } else {
            if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

        }


        // The view is inflated without a parent, because the action bar takes it later through
        // setCustomView.
        mCustomView = mInflater.inflate(R.layout.actionbar_ssp, null);
        mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        mDoneButton = (Button) mCustomView.findViewById(R.id.done);
        // Done stays hidden until a tapped point has been resolved to an address.
        mDoneButton.setVisibility(View.INVISIBLE);
        mTitleTextView.setTextSize(18);
        mTitleTextView.setText("Locate and Pin");
        loadMap();


    }

    /**
     * The dialog cannot be dismissed without choosing a button. Settings opens the system location
     * settings and leaves this screen in place, so onResume checks again on return. Dismiss goes
     * to CreateGroup and finishes this screen.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SelectStaticPoint.this);

        // Setting Dialog Title
        alertDialog.setTitle("Location is turned off");
        // Setting Dialog Message
        alertDialog.setMessage("Location must be enabled. Do you want to go to settings menu?");
        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            // Closes the dialog, then leaves for CreateGroup and finishes this screen, so it is
            // not on the back stack.
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent in = new Intent(getApplicationContext(), CreateGroup.class);
                startActivity(in);
                finish();

            }
        });

        // Showing Alert Message
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    @Override
    protected void onDestroy() {
        // Both update requests used this listener, so one removeUpdates call ends the ones made in
        // onCreate and in onMapReady.
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    private void loadMap() {
        // Requests the map only while none has been delivered; the map itself arrives through the
        // onMapReady callback.
        if (mMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.ssp))
                    .getMapAsync(this);

            // check if map is created successfully or not
            if (mMap != null) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    return;
                }
                mMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Empty, and its parameter shadows the location field, so delivered fixes are discarded.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Back opens CreateGroup and finishes this screen. Other keys get the default handling.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent in = new Intent(this.getApplicationContext(), CreateGroup.class);
            startActivity(in);
            finish();
        }
        // Consuming Back keeps the framework's own Back handling from running after finish() has
        // been called.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Without a connection, the map is kept but gets no camera move, no tap handling and no custom
     * action bar; the no-connection alert offers Retry, which recreates the screen.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before the connectivity check, so onRestart can move its camera and
        // later loadMap calls do not request it again.
        mMap = googleMap;
        // Connectivity may have changed since onCreate, so it is read again before deciding what
        // to set up.
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            AlertDialog alert = new AlertDialog.Builder(SelectStaticPoint.this).create();
            alert.setTitle("No Connection Detected!!");
            alert.setCancelable(false);
            // setButton and setButton2 are the older AlertDialog calls for the first and second
            // button slots.
            alert.setButton("Close", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finishAffinity();
                }
            });
            // Retry re-reads connectivity and calls recreate, which rebuilds the activity.
            // onCreate then runs again and requests a fresh map.
            alert.setButton2("Retry", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    isInternetPresent = cd.isConnectingToInternet();
                    recreate();
                }
            });
            alert.show();
        } else {


            // Assigns the field this time, unlike the local in onCreate.
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            // Adds a GPS request with the same listener regardless of which provider onCreate
            // chose.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            // The camera centres on the UserLocation fix, not on the location field, at zoom 15
            // and animates over 200 ms with no completion callback.
            CameraUpdate yourLocation2 = CameraUpdateFactory.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 15);
            mMap.animateCamera(yourLocation2, 200, null);
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {


                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onMapClick(LatLng latLng) {


                    // Checked on every tap, so losing the connection after the map loaded still
                    // shows the dialog instead of placing a pin.
                    isInternetPresent = cd.isConnectingToInternet();

                    if (!isInternetPresent) {
                        AlertDialog alert = new AlertDialog.Builder(SelectStaticPoint.this).create();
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

                    } else {


                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(latLng);
                        // Clearing first removes the previous marker and overlay, so only one pin
                        // and one area are shown at a time.
                        mMap.clear();
                        mMap.addMarker(markerOptions);
                        BitmapDescriptor image = BitmapDescriptorFactory.fromResource(R.drawable.area);
                        // CreateGroup.rangeKm is scaled by 1000 to metres. For example, 2 km gives
                        // 2000, so the overlay is 2.5 × 2000 = 5000 m wide. The height follows
                        // from the image's aspect ratio.
                        String st = "" + (CreateGroup.rangeKm * 1000);
                        float radius = Float.parseFloat(st);
                        // Transparency 0.7 leaves the image mostly see-through, so the streets
                        // under the area stay readable.
                        GroundOverlayOptions groundOverlay = new GroundOverlayOptions()
                                .image(image)
                                .position(latLng, 2.5f * radius)
                                .transparency(0.7f);

                        mMap.addGroundOverlay(groundOverlay);

                        // Uses the device's default locale, so the address lines come back in that
                        // language.
                        final Geocoder coder = new Geocoder(getApplicationContext(), Locale.getDefault());
                        // The lookup may wait on the network, so it runs on its own thread and the
                        // result is shown on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Asks for at most one result. An IOException skips the UI
                                    // update entirely: the marker and area stay, but the title,
                                    // the stored coordinates and Done are left as they were.
                                    final List<Address> addresses = coder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty result is reported with the same
                                            // no-connection dialog used for a missing connection.
                                            if (addresses.size() > 0) {
                                                // getAddressLine returns null for an index past the
                                                // last line, which the null checks below rely on.
                                                String address = addresses.get(0).getAddressLine(0);
                                                String city = addresses.get(0).getAddressLine(1);
                                                String Country = addresses.get(0).getAddressLine(2);
                                                // Coordinates are stored as strings only when an
                                                // address was found, together with the address.
                                                CreateGroup.lat = "" + latLng.latitude;
                                                CreateGroup.lon = "" + latLng.longitude;

                                                // Null lines are dropped along with their comma. For
                                                // example, lines "1 High St", "Springfield", null
                                                // give "1 High St, Springfield".
                                                Groups.fullAddress = address + (city != null ? ", " + city : "") + (Country != null ? ", " + Country : "");
                                                CreateGroup.locname = Groups.fullAddress;
                                                // Drops to size 12 from the 18 set in onCreate so a
                                                // full address fits in the bar.
                                                mTitleTextView.setTextSize(12);
                                                mTitleTextView.setText(Groups.fullAddress);
                                                mDoneButton.setVisibility(View.VISIBLE);
                                                // Each successful tap installs a fresh listener.
                                                // Done opens a new CreateGroup and finishes this
                                                // screen.
                                                mDoneButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent in = new Intent(getApplicationContext(), CreateGroup.class);
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                });

                                            } else {
                                                AlertDialog alert = new AlertDialog.Builder(SelectStaticPoint.this).create();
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
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }
                }
            });
            // Reached only on the connected path with permission granted; otherwise the custom
            // title and Done never appear.
            actionBar.setCustomView(mCustomView);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }
}
