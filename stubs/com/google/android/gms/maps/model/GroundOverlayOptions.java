// Stand-in for the Google Maps Android API class of the same name. The real library needs the
// Google Play services app on the device to draw maps and is not used here (see the README, Stand-ins).
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
	private BitmapDescriptor image;
	private LatLng location;
	private float width;

	public GroundOverlayOptions() {
	}

	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}

	/** Centre of the image and its width in metres. */
	public GroundOverlayOptions position(LatLng location, float width) {
		this.location = location;
		this.width = width;
		return this;
	}

	/** Kept nowhere: no code or test reads it back. */
	public GroundOverlayOptions transparency(float transparency) {
		return this;
	}

	public BitmapDescriptor getImage() {
		return image;
	}

	public LatLng getLocation() {
		return location;
	}

	public float getWidth() {
		return width;
	}
}
