// Stand-in for the Google Maps Android API class of the same name. The real library needs the
// Google Play services app on the device to draw maps and is not used here (see the README, Stand-ins).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move: here only a target and a zoom level. */
public final class CameraUpdate {
	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** For tests. */
	public LatLng getTarget() {
		return target;
	}

	/** For tests. */
	public float getZoom() {
		return zoom;
	}
}
