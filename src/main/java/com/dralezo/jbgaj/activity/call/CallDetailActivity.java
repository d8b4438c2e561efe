/*
 * Shows one alarm location, passed as the string extras "lat" and "lng", as a marker on a map held
 * at zoom level 16. initViews2T parses both extras with Double.parseDouble, so missing extras or
 * non-numeric text throw during onCreate. Each lifecycle call is forwarded to mapView.
 */
package com.dralezo.jbgaj.activity.call;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;

import java.util.ArrayList;

/**
 * 地图页面
 */
public class CallDetailActivity extends BaseTitleActivity {
	private MapView mapView;
	private SupportMapFragment aMapFragment;
	private AMap aMap;

	private LatLng latLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_call_detail);

		mapView = (MapView) findViewById(R.id.mapView_detail);// 地图控件
		// Must run before initViews2T, which calls getMap and adds the marker.
		mapView.onCreate(savedInstanceState);// 加载地图

		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
	}

	@Override
	protected void initViews2T() {
		setTitle("报警信息");
		showBackwardView("", -1, true);

		if (aMap == null) {
			aMap = mapView.getMap();
		}

		// For example, the extra "30.5" parses to 30.5. A null string makes parseDouble throw.
		double lat = Double.parseDouble(getIntent().getExtras()
				.getString("lat"));
		double lng = Double.parseDouble(getIntent().getExtras()
				.getString("lng"));

		latLng = new LatLng(lat, lng);

		addMarkersToMap();
	}

	@Override
	protected void initEvents2T() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		if (aMap == null && aMapFragment != null) {
			aMap = aMapFragment.getMap();
		}
		// 设置地图缩放大小
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

		UiSettings settings = aMap.getUiSettings();
		// 设置ZOOM显示位置
		settings.setZoomPosition(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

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

	private void addMarkersToMap() {
		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		// An anchor of (0.5, 0.5) centres the icon on the point instead of placing its bottom edge
		// there.
		MarkerOptions alarmMarker = new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(latLng)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.patrol_point));

		markerOptionlst.add(alarmMarker);

		// The true flag asks the map to move to the added markers.
		aMap.addMarkers(markerOptionlst, true);

	}
}
