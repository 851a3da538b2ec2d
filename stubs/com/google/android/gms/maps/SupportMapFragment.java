// Stand-in for the Google Maps Android API class of the same name. The real library needs the
// Google Play services app on the device to draw maps (and its served versions are AndroidX-only),
// so it is not used here (see the README, Stand-ins).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A support Fragment usable in layouts (&lt;fragment android:name="...SupportMapFragment"&gt;). It shows
 * an empty view and owns one GoogleMap, which records what the screen adds to it.
 */
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** onMapReady calls held back by holdMaps(true), in the order asked. */
	private static final List<Runnable> held = new ArrayList<Runnable>();
	private static boolean holding;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	/**
	 * Hands the map to the callback on the main thread. As on a device, the call comes later (posted
	 * to the main looper), never inside getMapAsync: screens call this from onCreate and set up state
	 * in onResume that their onMapReady uses. Each call gives one onMapReady, always with the same map.
	 */
	public void getMapAsync(final OnMapReadyCallback callback) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("getMapAsync() must be called on the main thread");
		}
		Runnable ready = new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		};
		if (holding) {
			held.add(ready);
		} else {
			mainHandler.post(ready);
		}
	}

	/**
	 * For tests: a map that takes its time to load, as one can on a device (the map's data and Google
	 * Play services load first), so that a server reply may come before onMapReady. While hold is true
	 * getMapAsync keeps its onMapReady calls back; holdMaps(false) posts the held ones, in order, and
	 * stops holding.
	 */
	public static void holdMaps(boolean hold) {
		holding = hold;
		if (!hold) {
			Handler main = new Handler(Looper.getMainLooper());
			for (Runnable ready : held) {
				main.post(ready);
			}
			held.clear();
		}
	}

	/** For tests: this fragment's map (the one getMapAsync hands out). */
	public GoogleMap getMap() {
		return map;
	}
}
