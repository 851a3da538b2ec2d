// Stand-in for the Google Maps Android API interface of the same name. The real library needs the
// Google Play services app on the device to draw maps and is not used here (see the README, Stand-ins).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
