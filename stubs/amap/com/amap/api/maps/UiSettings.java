/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), written for this project: only the members the app calls.
 */
package com.amap.api.maps;

/**
 * The map's controls: where its zoom buttons sit.
 */
public class UiSettings {

	private int zoomPosition;

	/**
	 * Only stored here; AMap moves its on-screen zoom buttons to that position.
	 */
	public void setZoomPosition(int zoomPosition) {
		this.zoomPosition = zoomPosition;
	}
}
