// Stand-in for the Google Maps Android API class of the same name. The real library needs the
// Google Play services app on the device to draw maps and is not used here (see the README, Stand-ins).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}
}
