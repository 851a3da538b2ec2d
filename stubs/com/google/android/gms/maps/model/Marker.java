// Stand-in for the Google Maps Android API class of the same name. The real library needs the
// Google Play services app on the device to draw maps and is not used here (see SPEC.md section 1).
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
	private final String snippet;
	private final BitmapDescriptor icon;
	private boolean infoWindowShown;
	private View infoWindowView;

	/** Made by GoogleMap.addMarker. */
	public Marker(GoogleMap map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.icon = options.getIcon();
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

	public String getSnippet() {
		return snippet;
	}

	/** For tests (the real Marker has no getter): the icon given in MarkerOptions, or null. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	/**
	 * Opens this marker's info window and closes any other one of the map. With an adapter set, the
	 * adapter is asked for the view; without one, the default window opens only when there is a title.
	 */
	public void showInfoWindow() {
		for (Marker other : map.getMarkers()) {
			if (other != this) {
				other.hideInfoWindow();
			}
		}
		GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
		View view = null;
		if (adapter != null) {
			view = adapter.getInfoWindow(this);
			if (view == null) {
				view = adapter.getInfoContents(this);
			}
		} else if (title == null) {
			return;
		}
		infoWindowView = view;
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		infoWindowView = null;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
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
