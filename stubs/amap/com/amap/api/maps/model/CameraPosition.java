/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), written for this project: only the members the app calls.
 */
package com.amap.api.maps.model;

/**
 * Where the map looks: its centre (null until something moves it there) and its zoom level.
 */
public class CameraPosition {

	/**
	 * Only centre and zoom are kept; AMap's camera position also holds tilt and bearing.
	 */
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
