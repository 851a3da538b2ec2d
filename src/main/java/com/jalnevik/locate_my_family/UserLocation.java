/*
 * The constructor does all the work once, in order. It checks the two providers, then the location
 * permissions, then takes the GPS provider's last fix and falls back to the network provider.
 * Whenever any step gives up, both getters return 0, and callers read that as no position.
 */
package com.jalnevik.locate_my_family;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

// The device's last known position over the GPS and network providers.
public class UserLocation {

	/**
	 * This is true once at least one provider is enabled, even if permission is then missing and
	 * no position is read.
	 */
	public boolean canGetLocation = false;
	Location location;
	double latitude;
	double longitude;

	public UserLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!isGPSEnabled && !isNetworkEnabled) {
			return;
		}
		canGetLocation = true;
		if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		if (isGPSEnabled) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		// A cached GPS fix wins. The network provider is asked only when GPS is off or has no fix.
		if (location == null && isNetworkEnabled) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
