/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), written for this project: only the members the app calls.
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: keeps its camera, its markers, its settings and listeners, and its own location (the last fix its
 * LocationSource gave while the location layer was on).
 */
public class AMap {

	/** Location type that keeps the camera on each new own-location fix. */
	public static final int LOCATION_TYPE_LOCATE = 1;

	private CameraPosition camera = new CameraPosition(null, 0);
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private OnMarkerClickListener onMarkerClickListener;
	private LocationSource locationSource;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private boolean myLocationEnabled;
	private Location myLocation;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			if (myLocationType == LOCATION_TYPE_LOCATE) {
				camera = new CameraPosition(new LatLng(location.getLatitude(),
						location.getLongitude()), camera.zoom);
			}
		}
	};

	AMap() {
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Adds a marker for each options; moveToCenter puts the camera at the middle of their positions.
	 */
	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options,
			boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		double lat = 0;
		double lng = 0;
		for (MarkerOptions option : options) {
			Marker marker = addMarker(option);
			added.add(marker);
			lat += marker.getPosition().latitude;
			lng += marker.getPosition().longitude;
		}
		if (moveToCenter && !added.isEmpty()) {
			camera = new CameraPosition(new LatLng(lat / added.size(), lng
					/ added.size()), camera.zoom);
		}
		return added;
	}

	/**
	 * Returns every marker added, on screen or not; AMap returns only the markers within the
	 * current screen.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/**
	 * The listener is only stored: nothing is drawn or tapped here, so it is never called, unlike
	 * AMap, which calls it when a marker is tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public void setLocationSource(LocationSource locationSource) {
		this.locationSource = locationSource;
	}

	public void setMyLocationType(int type) {
		this.myLocationType = type;
	}

	/**
	 * true activates the LocationSource with the map's own-location listener, false deactivates it.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled != myLocationEnabled && locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
		myLocationEnabled = enabled;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
