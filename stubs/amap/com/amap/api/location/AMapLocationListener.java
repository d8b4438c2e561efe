/*
 * Stand-in for the AMap location SDK (com.amap.api.location), written for this project: only the members the
 * app calls.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
