/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), written for this project: only the members the app calls.
 */
package com.amap.api.maps.model;

/**
 * A marker on the map, made by AMap.addMarker from its options.
 */
public class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	/**
	 * Does nothing here; AMap opens the marker's info window.
	 */
	public void showInfoWindow() {
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}
}
