/*
 * Stand-in for the AMap location SDK (com.amap.api.location), written for this project: only the members the
 * app calls.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A fix handed on by LocationManagerProxy. Its address and street are the fix's extras "address" and "street"
 * when it carries them, else "".
 */
public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public String getAddress() {
		return extra("address");
	}

	public String getStreet() {
		return extra("street");
	}

	private String extra(String key) {
		if (getExtras() == null || getExtras().getString(key) == null) {
			return "";
		}
		return getExtras().getString(key);
	}
}
