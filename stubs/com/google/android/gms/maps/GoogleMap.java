// Stand-in for the Google Maps Android API class of the same name. The real library needs the
// Google Play services app on the device to draw maps and is not used here (see the README, Stand-ins).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that draws nothing. It keeps what the code adds (markers, polylines, ground overlays), the
 * last camera move and the listeners, so a test can read them and simulate taps
 * (clickMap, clickMarker, clickInfoWindow).
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final List<GroundOverlayOptions> groundOverlays = new ArrayList<GroundOverlayOptions>();
	private int nextMarkerId = 0;
	private LatLng cameraTarget;
	private float cameraZoom;
	private OnMapClickListener onMapClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap() {
	}

	/** Does nothing: the map is not drawn. */
	public void setMapType(int type) {
	}

	/** Does nothing: the map is not drawn. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/** The camera moves at once; callback (may be null) is told it finished. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		cameraTarget = update.getTarget();
		cameraZoom = update.getZoom();
		if (callback != null) {
			callback.onFinish();
		}
	}

	/** Ids are "m0", "m1", ... in the order added; clear() does not restart the count. */
	public Marker addMarker(MarkerOptions options) {
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("latlng cannot be null - a position is required.");
		}
		Marker marker = new Marker(this, "m" + nextMarkerId++, options);
		markers.add(marker);
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void addGroundOverlay(GroundOverlayOptions options) {
		groundOverlays.add(options);
	}

	/** Removes all markers, polylines and ground overlays. */
	public void clear() {
		for (Marker marker : markers) {
			marker.hideInfoWindow();
		}
		markers.clear();
		polylines.clear();
		groundOverlays.clear();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	// ---- for tests ----

	/** Markers on the map, in the order added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/** Polylines on the map (the options given to addPolyline), in the order added. */
	public List<PolylineOptions> getPolylines() {
		return Collections.unmodifiableList(new ArrayList<PolylineOptions>(polylines));
	}

	/** Ground overlays on the map (the options given to addGroundOverlay), in the order added. */
	public List<GroundOverlayOptions> getGroundOverlays() {
		return Collections.unmodifiableList(new ArrayList<GroundOverlayOptions>(groundOverlays));
	}

	/** Target of the last camera move, or null when the camera was never moved. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/** Zoom of the last camera move, 0 when the camera was never moved. */
	public float getCameraZoom() {
		return cameraZoom;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	/** A tap on the map away from markers: closes the open info window, then calls the OnMapClickListener. */
	public void clickMap(LatLng point) {
		for (Marker marker : markers) {
			marker.hideInfoWindow();
		}
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	/**
	 * A tap on a marker: opens its info window (Marker.showInfoWindow, which asks the adapter) and
	 * returns the view the adapter made (null when there is no adapter or it returned null).
	 */
	public View clickMarker(Marker marker) {
		marker.showInfoWindow();
		return marker.getInfoWindowView();
	}

	/** A tap on the open info window of marker: calls the OnInfoWindowClickListener. */
	public void clickInfoWindow(Marker marker) {
		if (onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}
}
