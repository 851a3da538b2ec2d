// Stand-in for the Google Maps Android API class of the same name. The real library needs the
// Google Play services app on the device to draw maps and is not used here (see the README, Stand-ins).
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker added with GoogleMap.addMarker. Ids are "m0", "m1", ... in the order markers were added
 * to their map, as with the real library. The info window is not drawn: showInfoWindow asks the
 * map's InfoWindowAdapter for its view (getInfoWindow, then getInfoContents when that is null) and
 * keeps it for tests.
 */
public final class Marker {
	private final GoogleMap map;
	private final String id;
	private final LatLng position;
	private final String title;
	private View infoWindowView;

	/** Made by GoogleMap.addMarker. */
	public Marker(GoogleMap map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.position = options.getPosition();
		this.title = options.getTitle();
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Opens this marker's info window and closes any other one of the map. With an adapter set, the
	 * adapter is asked for the view; without one, the default window has no view to keep.
	 */
	public void showInfoWindow() {
		for (Marker other : map.getMarkers()) {
			if (other != this) {
				other.hideInfoWindow();
			}
		}
		GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
		infoWindowView = null;
		if (adapter != null) {
			infoWindowView = adapter.getInfoWindow(this);
			if (infoWindowView == null) {
				infoWindowView = adapter.getInfoContents(this);
			}
		}
	}

	public void hideInfoWindow() {
		infoWindowView = null;
	}

	/** For tests: the view the InfoWindowAdapter returned for the open info window (null when none). */
	public View getInfoWindowView() {
		return infoWindowView;
	}

	@Override
	public String toString() {
		return "Marker " + id + " " + position + " title=" + title;
	}
}
