/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), written for this project: only the members the app calls.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	/**
	 * Nothing is loaded here; AMap reads the resource into a bitmap.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
