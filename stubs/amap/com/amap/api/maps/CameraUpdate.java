/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), written for this project: only the members the app calls.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * A change of the camera, made by CameraUpdateFactory: a new centre, a new zoom, or both.
 */
public class CameraUpdate {

	private final LatLng target;
	private final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition camera) {
		return new CameraPosition(target != null ? target : camera.target,
				zoom != null ? zoom : camera.zoom);
	}
}
