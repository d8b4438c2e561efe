/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), written for this project: only the members the app calls.
 */
package com.amap.api.maps;

import android.location.Location;

/**
 * Gives the map its own location: AMap.setMyLocationEnabled(true) calls activate with the listener that takes
 * the fixes, setMyLocationEnabled(false) calls deactivate.
 */
public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
