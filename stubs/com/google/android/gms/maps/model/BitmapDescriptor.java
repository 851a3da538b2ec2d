// Stand-in for the Google Maps Android API class of the same name. The real library needs the
// Google Play services app on the device to draw maps and is not used here (see the README, Stand-ins).
package com.google.android.gms.maps.model;

/** An image for a marker or ground overlay; here it only remembers which drawable it names. */
public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** For tests: the drawable resource id given to BitmapDescriptorFactory.fromResource. */
	public int getResourceId() {
		return resourceId;
	}
}
