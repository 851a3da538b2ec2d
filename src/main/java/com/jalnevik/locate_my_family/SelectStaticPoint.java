/*
 * Lets the user tap a point on a map to pick a fixed location for a group. onCreate registers this
 * activity for location updates and requests the map fragment, while onResume and onRestart check
 * through UserLocation that location is available and otherwise offer the system location
 * settings. When onMapReady delivers the map and a connection exists, the camera moves to the
 * user's position. Each tap then draws a marker with a range overlay and starts a background
 * geocoder lookup. That lookup writes the coordinates and address into static fields of
 * CreateGroup and Groups and reveals a Done button that returns to CreateGroup.
 */
package com.jalnevik.locate_my_family;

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
import android.provider.Settings;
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

public class SelectStaticPoint extends FragmentActivity implements LocationListener, OnMapReadyCallback{
		/**
		 * Null until onMapReady assigns it; loadMap and onRestart test it before using it.
		 */
		private GoogleMap mMap;
		public static ImageView imageView;
		public static ConnectionDetector cd;
		/**
		 * Static; it is refreshed from cd in onCreate, onMapReady, on every map tap and on Retry.
		 */
		public static Boolean isInternetPresent = false;
		/**
		 * Only onMapReady assigns this field; onCreate declares a local variable of the same name.
		 */
		LocationManager locationManager;
		/**
		 * Last known fix read in onCreate. It stays null when the chosen provider has none, and
		 * onLocationChanged leaves it unchanged.
		 */
		Location location;
		XMLParser parser;
		/**
		 * longitude and latitude cache the values read by the getters below and start at 0.0.
		 */
		double longitude;
		double latitude;
		/**
		 * Replaced in onCreate, onResume and onRestart; its canGetLocation flag and coordinates
		 * decide whether the map loads and where the camera goes.
		 */
		UserLocation gps;
	    TextView mTitleTextView;
		Button mDoneButton;
		ActionBar actionBar;
		/**
		 * Custom action-bar view, inflated in onCreate but attached to the bar only in onMapReady
		 * after the connection and permission checks pass.
		 */
		View mCustomView;
		
			@Override
			protected void onResume()
			{
				super.onResume();
				 // A fresh UserLocation each time makes canGetLocation reflect the current
				 // provider state. For example, it picks up a provider the user just enabled in
				 // settings.
				 gps = new UserLocation(SelectStaticPoint.this);
				 if(gps.canGetLocation ){
					 // Once mMap is set, loadMap does nothing, so calling it on every resume only
					 // matters until the map has been delivered.
					 loadMap();
				 }else{
					 showSettingsAlert();
				 }

			}
			

			 
			
		
		    @Override
		    protected void onRestart()
		    {
		        // onResume follows onRestart, so the same UserLocation check and loadMap call run
		        // again right after this method.
		        super.onRestart();
		        
		        gps = new UserLocation(SelectStaticPoint.this);
				  if(gps.canGetLocation ) {
				      loadMap();
				      // The camera move uses mMap, which is only assigned in onMapReady; a map not
				      // delivered yet is centred there instead.
				      CameraUpdate yourLocation2 = CameraUpdateFactory.newLatLngZoom(
					  		new LatLng(gps.getLatitude(), gps.getLongitude()), 15);
					 	if (mMap != null) {
					 		mMap.animateCamera(yourLocation2, 200, null);
					 	}
					}else{
					  showSettingsAlert();
					}
		    }
		    
		
		    /**
		     * Refreshes the cached value from location when a fix exists; otherwise it returns the
		     * previous value, which is 0.0 if no fix was ever read.
		     */
		    public double getLongitude(){
				if(location != null){
					longitude = location.getLongitude();
				}
			 return longitude;
			}
		
			/**
			 * Same caching rule as getLongitude, applied to latitude.
			 */
			public double getLatitude(){
				if(location != null){
					latitude = location.getLatitude();
				}
			 return latitude;
			     }
			 
			
		
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
		    setContentView(R.layout.activity_select_static_point);
		    
		     // Connection state sampled here is sampled again in onMapReady, which is what decides
		     // whether the tap handler is installed.
		     cd = new ConnectionDetector(getApplicationContext());
			  isInternetPresent = cd.isConnectingToInternet();
		    gps = new UserLocation(SelectStaticPoint.this);
			actionBar = getActionBar();
	        // Hiding the home icon and title leaves room for the custom view that onMapReady
	        // attaches.
	        actionBar.setDisplayShowHomeEnabled(false);
	        actionBar.setDisplayShowTitleEnabled(false);
	        LayoutInflater mInflater = LayoutInflater.from(this);
	        
	       
	        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

	        // An empty Criteria sets no requirements. The first getBestProvider call ignores
	        // whether providers are enabled, and the second considers only enabled ones.
	        Criteria crit = new Criteria();

	        String best = locationManager.getBestProvider(crit, false);
	        String realBest = locationManager.getBestProvider(crit, true);
	        // The two answers differ only when the overall best provider is disabled; a null best
	        // or matching answers go to the GPS branch.
	        if (best != null && !best.equals(realBest)) {
	            // best provider is not enabled, fall back to the network provider
		        
		        if (ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
			        		    // Without either location permission, onCreate stops here. The
			        		    // custom view is then never inflated and this call to loadMap is
			        		    // skipped, though onResume still calls loadMap.
			        		    return;}

	            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	            // Zero minimum time and distance ask for every update the provider produces; these
	            // callbacks go to onLocationChanged, and onDestroy removes them.
	            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
	        } else {
	            // this gets called in both the else and the unknown case.
	        	 if (ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
	        		 return;}
	        	 location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	        }
	        // Title starts as Locate and Pin at size 18, and Done stays hidden until a tapped
	        // point has been resolved to an address.
	        mCustomView = mInflater.inflate(R.layout.actionbar_ssp, null);
	        mTitleTextView = (TextView)mCustomView.findViewById(R.id.title_text);
	        mDoneButton = (Button)mCustomView.findViewById(R.id.done);
	        mDoneButton.setVisibility(View.INVISIBLE);
	        mTitleTextView.setTextSize(18);
	        mTitleTextView.setText("Locate and Pin");
	        loadMap();
				

			}
				/**
				 * The alert is non-cancelable, so the user must pick one of its buttons. Settings
				 * opens the system location screen and leaves this activity underneath, so
				 * onResume checks again when the user comes back. Dismiss returns to CreateGroup
				 * and finishes this screen.
				 */
				public void showSettingsAlert(){
				    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SelectStaticPoint.this);
				    
				    //Setting Dialog Title
				    alertDialog.setTitle("Location is turned off");
				 
				    //Setting Dialog Message
				    alertDialog.setMessage("Location must be enabled. Do you want to go to settings menu?");
				 
				    //On Pressing Setting button
				    alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog,int which) {
				        	Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				        	startActivity(intent);
				        }
				    });
				 
				    //On pressing dismiss button
				    alertDialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        dialog.cancel();
				        Intent in = new Intent(getApplicationContext(),
		                        CreateGroup.class);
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
					// removeUpdates(this) drops every registration made with this listener,
					// covering both the onCreate and the onMapReady requests.
					super.onDestroy();
					((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
				}
	
				/**
				 * getMapAsync hands the map to onMapReady, which is what sets mMap. Until that
				 * happens, each call issues another request, and the map setup inside the inner
				 * check runs only when mMap is already assigned.
				 */
				private void loadMap() {
					
				    if (mMap == null) {

				    	// Expects the layout to contain a SupportMapFragment with id ssp.
				    	SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
	                            .findFragmentById(R.id.ssp);
	                    mapFrag.getMapAsync(this);
	                    
					 		
				        // Check if we were successful in obtaining the mMap.
				        if (mMap != null) {
				        	
				        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				        // The my-location layer requires fine or coarse permission; enabling it
				        // without either throws a SecurityException.
				        if (ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {

	                  mMap.setMyLocationEnabled(true);
	                  
	                      }

				     }
				    }
				    
				}
				
				/**
				 * Updates arrive here but are not used; the location field and the map are left as
				 * they are.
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
				
				@SuppressLint("NewApi")
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
				    Intent in;
		
		      // Back opens CreateGroup and finishes this screen. Other keys get the default handling.
		      if (keyCode == KeyEvent.KEYCODE_BACK  )
		           	    {
		      in = new Intent(getApplicationContext(), CreateGroup.class);
	          startActivity(in);
	          finish();
		       	 }

		        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

			}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					
				}
				@Override
				public void onMapReady(GoogleMap googleMap) {
					
		                // Without a connection nothing else is set up. That means no camera move,
		                // no tap handler and no custom action bar; the no-connection alert offers
		                // Retry, which recreates the screen.
		                mMap = googleMap;
		                // Re-read because the connection may have changed between onCreate and the
		                // map's delivery.
		                isInternetPresent = cd.isConnectingToInternet();
						  if (isInternetPresent) {
		                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		                // Without either permission the method returns after storing mMap, before
		                // the camera move, the tap handler and the action bar are set up.
		                if( ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
		                    return;
		                }
		                    // GPS updates are requested here even when onCreate registered the
		                    // network provider, so both can feed this listener.
		                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		                    
		           // The camera centres on UserLocation's coordinates rather than the location
		           // field read in onCreate, animating to zoom 15 over 200 ms.
		           CameraUpdate yourLocation2 = CameraUpdateFactory.newLatLngZoom(
		                		 new LatLng(gps.getLatitude(), gps.getLongitude()), 15);
		                	mMap.animateCamera(yourLocation2, 200, null);
		             
		                // Each tap replaces the previous pick. The connection is rechecked, the
		                // map is cleared, and a new marker, overlay and address lookup are made
		                // for the tapped point.
		                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
		                    @Override
		    				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		                    public void onMapClick(LatLng latLng) {
		                        // Creating a marker
		              	       
		                        isInternetPresent = cd.isConnectingToInternet();
		                		  // Without a connection no marker is drawn and the Close/Retry
		                		  // alert in the else branch is shown instead.
		                		  if (isInternetPresent) {
		                        MarkerOptions markerOptions = new MarkerOptions(); 

		                        // Setting the position for the marker
		                        markerOptions.position(latLng);
		                        
		                        // Clears the previously touched position
		                        mMap.clear();
		                        
		                        // Placing a marker on the touched mMap
		                        mMap.addMarker(markerOptions);
		                        
		                        		                      
		                        BitmapDescriptor image = BitmapDescriptorFactory
		                            .fromResource(R.drawable.area);
		                        // Example: with rangeKm at 2, radius parses from "2000" as 2000, and
		                        // the overlay is drawn 2.5 × 2000 = 5000 metres wide.
		                        String myString = ""+(CreateGroup.rangeKm)*1000;
		                        // parseFloat accepts both 2000 and 2000.0, so the result is the
		                        // same whether the product prints as a whole or a decimal number.
		                        float radius = Float.parseFloat(myString);
		                    // The overlay is centred on the tapped point by the default anchor,
		                    // and transparency 0.7 leaves the image 30 percent opaque.
		                    GroundOverlayOptions groundOverlay = new GroundOverlayOptions()
		                              .image(image)
		                              .position(latLng, (float) (2.5*radius))
		                              .transparency(0.7f);
		                    
		                    // Because mMap.clear() ran first, only the current pick's marker and
		                    // overlay are on the map.
		                    mMap.addGroundOverlay(groundOverlay);
		                    
		               
		                    // The default locale decides the language of the address lines
		                    // returned.
		                    final Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
		                    // The lookup may wait on the network, so it runs on its own thread and the
		                    // result is shown on the UI thread.
		                    new Thread(new Runnable() {
		                    	@Override
		                    	public void run() {
				                    try {
				                        // At most one result is requested. A null or empty list is
				                        // handled below with the same alert as a lost connection.
				                        final List<Address> listAddresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
				                        // Views, dialogs and the shared static fields are touched
				                        // on the UI thread, not on the lookup thread.
				                        runOnUiThread(new Runnable() {
				                        	@Override
				                        	public void run() {
						                        if(null!=listAddresses&&listAddresses.size()>0){
						                        	String _Location = listAddresses.get(0).getAddressLine(0);
						            		        // getAddressLine returns null past the last line, so a short
						            		        // address leaves those lines out of fullAddress.
						            		        String _Locationroad = listAddresses.get(0).getAddressLine(1);
						            		        String _Locationcity = listAddresses.get(0).getAddressLine(2);
		            		        
						                        	// Coordinates are stored as decimal strings; for
						                        	// example, a latitude of 12.5 is stored as 12.5.
						                        	// These static fields carry the pick to CreateGroup,
						                        	// which Done starts.
						                        	CreateGroup.lat = ""+latLng.latitude;
						                    		CreateGroup.lon = ""+latLng.longitude;
						                            // Example: address lines A and B with a null third
						                            // line give A, B.
						                            Groups.fullAddress = "" +_Location+ (_Locationroad != null ? ", " +_Locationroad : "") + (_Locationcity != null ? ", " +_Locationcity : "");
						                            CreateGroup.locname = Groups.fullAddress;
						                            // The title drops from size 18 to 12 when it shows
						                            // the address instead of the fixed heading.
						                            mTitleTextView.setTextSize(12);
						                            mTitleTextView.setText(Groups.fullAddress);
						                            mDoneButton.setVisibility(View.VISIBLE);
						                            // Each resolved tap installs a new listener in place
						                            // of the previous one; Done starts CreateGroup and
						                            // finishes this screen.
						                            mDoneButton.setOnClickListener( new View.OnClickListener()
						                            {
						                              @Override
						                              public void onClick(View v)
						                              {
						                            	  Intent in = new Intent(getApplicationContext(),
								                                  CreateGroup.class);
								                          startActivity(in);
								                          finish();
						                              }
						                            });
		
						                        }else{
						                        	// A lookup that returns no address is reported with
						                        	// the same non-cancelable no-connection alert as the
						                        	// offline case.
						                        	AlertDialog alert = new AlertDialog.Builder(SelectStaticPoint.this).create();
						       					    alert.setTitle("No Connection Detected!!");
						       					    alert.setCancelable(false);
						       				        alert.setButton("Close", new DialogInterface.OnClickListener() {
						       				            @SuppressLint("NewApi")
						       							public void onClick(DialogInterface dialog, int id) {
						       				                   // finishAffinity closes this activity and the ones
						       				                   // below it in the task that share its affinity.
						       				                   finishAffinity();
						       				            }
						       				        });
						       				        alert.setButton2("Retry",  new DialogInterface.OnClickListener(){
		       				        
						       				        @SuppressLint("NewApi")
						       						public void onClick(DialogInterface dialog, int id) {
						       				        	isInternetPresent = cd.isConnectingToInternet();
						       				        	// recreate destroys and rebuilds the activity, so
						       				        	// onDestroy removes the location updates and
						       				        	// onCreate requests the map again.
						       				        	recreate();
						       				        }
						       				        });
						       				        alert.show();}
				                        		}
				                        });
		                        
				                    } catch (IOException e) {
				                        // An IOException from the lookup is only logged. The
				                        // marker and overlay stay on the map, and the title and
				                        // Done button keep their previous state.
				                        e.printStackTrace();
				                    }
		                    	}
		                    }).start();
		                    
		                    }  else {
		                        
		                        AlertDialog alert = new AlertDialog.Builder(SelectStaticPoint.this).create();
		       				    alert.setTitle("No Connection Detected!!");
		       				    alert.setCancelable(false);
		       			        alert.setButton("Close", new DialogInterface.OnClickListener() {
		       			            @SuppressLint("NewApi")
		       						public void onClick(DialogInterface dialog, int id) {
		       			                   finishAffinity();
		       			            }
		       			        });
		       			        alert.setButton2("Retry",  new DialogInterface.OnClickListener(){
		       			        
		       			        @SuppressLint("NewApi")
		       					public void onClick(DialogInterface dialog, int id) {
		       			        	isInternetPresent = cd.isConnectingToInternet();
		       			        	recreate();
		       			        }
		       			        });
		       			        alert.show();
		                   
		    		  }
		                }
		                
		                
		            });
		            // The custom bar becomes visible only on this path, after the connection and
		            // permission checks have passed.
		            actionBar.setCustomView(mCustomView);
	    	        actionBar.setDisplayShowCustomEnabled(true);
						  } else {
		                    // Offline when the map arrives, so only this alert is shown; Retry
		                    // recreates the screen, which repeats the map request and this check.
		                    AlertDialog alert = new AlertDialog.Builder(SelectStaticPoint.this).create();
		       			    alert.setTitle("No Connection Detected!!");
		       			    alert.setCancelable(false);
		       		        alert.setButton("Close", new DialogInterface.OnClickListener() {
		       		            @SuppressLint("NewApi")
		       					public void onClick(DialogInterface dialog, int id) {
		       		                   finishAffinity();
		       		            }
		       		        });
		       		        alert.setButton2("Retry",  new DialogInterface.OnClickListener(){
		       		        
		       		        @SuppressLint("NewApi")
		       				public void onClick(DialogInterface dialog, int id) {
		       		        	isInternetPresent = cd.isConnectingToInternet();
		       		        	recreate();
		       		        }
		       		        });
		       		        alert.show();
						  }
				}
}
