/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), written for this project: only the members the app calls.
 */
package com.amap.api.maps;

import android.support.v4.app.Fragment;

/**
 * A fragment holding one AMap (the app declares one but shows its maps in a MapView).
 */
public class SupportMapFragment extends Fragment {

	/**
	 * This fragment creates no view and shows nothing, unlike AMap's, which shows its map.
	 */
	private final AMap map = new AMap();

	public AMap getMap() {
		return map;
	}
}
