// Stand-in for the Google Maps Android API class of the same name. The real library needs the
// Google Play services app on the device to draw maps and is not used here (see SPEC.md section 1).
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
	private BitmapDescriptor image;
	private LatLng location;
	private float width;
	private float transparency;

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

	/** 0 (opaque) to 1 (invisible). */
	public GroundOverlayOptions transparency(float transparency) {
		this.transparency = transparency;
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

	public float getTransparency() {
		return transparency;
	}
}
