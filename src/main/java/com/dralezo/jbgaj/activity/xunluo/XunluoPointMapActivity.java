/*
 * Shows one sign-in point on an AMap map. The launching intent's extras supply lng, lat and name
 * as strings, and pointToMap centers the camera there at zoom 16 and adds a marker titled with the
 * name. Each lifecycle override forwards its event to the MapView.
 */
package com.dralezo.jbgaj.activity.xunluo;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;

/**
 * 签到点地图
 */
public class XunluoPointMapActivity extends BaseTitleActivity{

	private AMap aMap;
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_xunluo_point_map);

		mapView = (MapView) findViewById(R.id.mapView);
		// This call has to come before initViews2T, because initViews2T fetches the map from this
		// view.
		mapView.onCreate(savedInstanceState);

		try {
			findViewById2T();
			initViews2T();
			initEvents2T();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 活动意外销毁时被调用
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void findViewById2T() {
	}

	@Override
	protected void initViews2T() {
		setTitle("签到点");
		showBackwardView("", -1, true);
		
		/**
		 * 地图
		 */
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		pointToMap();
	}

	@Override
	protected void initEvents2T() {
	}

	/**
	 * 签到点到地图定位
	 */
	private void pointToMap() {
		try {
			// Missing extras or a missing or non-numeric lng or lat throws. The catch below then
			// leaves the map with no marker; a value such as "30.5" parses to 30.5.
			Bundle b = getIntent().getExtras();
			double lng = Double.valueOf(b.getString("lng"));
			double lat = Double.valueOf(b.getString("lat"));
			String locAddr = b.getString("name");

			MarkerOptions marker = new MarkerOptions();
			LatLng latLng = new LatLng(lat, lng);
			marker.position(latLng);
			marker.title(locAddr);
			marker.perspective(true);

			// The first camera move centers the map on the point and the second zooms to 16, so
			// the map ends up at that center and zoom.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
			aMap.addMarker(marker);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
