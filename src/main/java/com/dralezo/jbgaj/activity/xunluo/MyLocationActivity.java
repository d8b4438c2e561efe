/*
 * Shows an AMap map with the device's location dot and, after a location fix, markers for sign-in
 * points fetched from a server. onCreate forwards the saved state to the MapView, reads statetype
 * from shared preferences and registers mLocationSource on the map. Enabling the location layer
 * makes the map call activate, which starts a LocationManagerProxy; each fix then reaches
 * mAMapLocationListener. That listener passes the fix to the map and, while pointsList is still
 * null, calls queryPoints, whose success callback fills pointsList and adds one marker per point.
 * deactivate and onDestroy both stop the updates and drop the manager.
 */
package com.dralezo.jbgaj.activity.xunluo;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.xunluo.XunluoPoints;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的定位
 * 
 */
public class MyLocationActivity extends BaseTitleActivity implements
		AMap.OnMarkerClickListener {

	private MapView mapView;

	/**
	 * 定位
	 */
	private LocationManagerProxy mAMapLocManager;
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * 地图
	 */
	private AMap aMap;
	private SupportMapFragment aMapFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_my_location);

		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView gets the saved state here, and each lifecycle override below forwards its
		// event to the MapView in the same way.
		mapView.onCreate(savedInstanceState);

		// Falls back to 1 when nothing is stored, and 1 makes queryPoints take the branch that
		// sends the coordinates.
		statetype = (Integer) SharedPreUtils.get(this, "statetype", 1);

		// Any exception thrown during setup is printed and swallowed, so the activity stays open
		// with whatever was configured before the exception.
		try {
			findViewById2T();
			initViews2T();
			initEvents2T();

			if (aMap == null && aMapFragment != null) {
				aMap = aMapFragment.getMap();
			}
			
			aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
			aMap.getUiSettings().setZoomPosition(0);
			// The source is set before setMyLocationEnabled(true), because enabling the layer is
			// what makes the map call activate on it.
			aMap.setLocationSource(mLocationSource);// 设置定位监听
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位模式
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			aMap.setOnMarkerClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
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
	}

	@Override
	protected void initEvents2T() {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		
		try {
			// Repeats deactivate's teardown: updates are removed before the manager is destroyed,
			// and nulling the field lets a later activate create a fresh manager.
			mListener = null;
			if (mAMapLocManager != null) {
				mAMapLocManager.removeUpdates(mAMapLocationListener);
				mAMapLocManager.destory();
			}
			mAMapLocManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 高德地图定位
	 */
	private LocationSource mLocationSource = new LocationSource() {
		@Override
		public void deactivate() {
			mListener = null;
			if (mAMapLocManager != null) {
				mAMapLocManager.removeUpdates(mAMapLocationListener);
				mAMapLocManager.destory();
			}
			mAMapLocManager = null;
		}

		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			// The dialog stays up until the first call to onLocationChanged(AMapLocation), which
			// calls stopDialog whether or not the fix is null.
			showDialog("正在获取位置");

			mListener = listener;
			// Only one manager is created, so a repeat activate call only replaces mListener. The
			// two numbers are the minimum time in milliseconds and the minimum distance in meters
			// between updates.
			if (mAMapLocManager == null) {
				mAMapLocManager = LocationManagerProxy.getInstance(MyLocationActivity.this);
				mAMapLocManager.requestLocationData(
						"lbs", 1000, 10,
						mAMapLocationListener);
			}
		}
	};
	
	private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onLocationChanged(AMapLocation location) {
			// mListener is null after deactivate, so a late fix no longer reaches the map but can
			// still start a query.
			if (mListener != null && location != null) {
				mListener.onLocationChanged(location);// 显示系统小蓝点
			}

			if (location != null) {
				Double geoLat = location.getLatitude();// 获取纬度
				Double geoLng = location.getLongitude();// 获取经度
				
				if(geoLat != null && geoLng != null){
					// pointsList is set only in the success callback, so each fix that arrives
					// before the first good response starts another query; the check in onSuccess
					// stops a second response from adding its markers as well.
					if(pointsList == null){
						queryPoints(geoLat, geoLng);
					}
				}else{
					showToast("位置信息获取失败");
				}
			}
			stopDialog();
		}
	};

	private List<XunluoPoints> pointsList;
	private int statetype;

	/**
	 * 查询签到点
	 * 
	 * @param geoLat
	 * @param geoLng
	 */
	private void queryPoints(double geoLat, double geoLng) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Uses the stored vuid, or Constant.VUID when none is stored; appending "" turns it into a
		// String.
		paramsMap
				.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID) + "");

		String url = "";
		// For statetype values 0, 3, 4 and 5 only vuid is sent. Any other value also sends the current
		// lng and lat.
		if (statetype == 0 || statetype == 3 || statetype == 4 || statetype == 5) {
			url = "http://server.example/admin/zoningattlistAshowPointPolice.do?";
		} else {
			url = "http://server.example/admin/zoningattlistAshowAllLngLat.do?";
			// The coordinates are sent as Java's default decimal text, for example 116.397 becomes
			// "116.397".
			paramsMap.put("lng", geoLng + "");
			paramsMap.put("lat", geoLat + "");
		}

		// onFail does nothing, so after a failure pointsList stays null and the next fix sends the
		// query again.
		new NetJson(context, url, paramsMap, new NetJson.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					// Any state other than 0 adds nothing and leaves pointsList null, so a later
					// fix retries.
					int state = json.getInt("state");
					if (state == 0 && pointsList == null) { // an earlier query has put the markers already
						pointsList = new ArrayList<XunluoPoints>();
						// Each element needs pointName, lat and lng. A missing key throws inside
						// the loop, and the catch ends it with only the earlier markers added and
						// pointsList non-null, so no further queries are sent.
						JSONArray ary = json.getJSONArray("json");
						for (int i = 0; i < ary.length(); i++) {
							JSONObject obj = ary.getJSONObject(i);
							String name = obj.getString("pointName");
							String lat = obj.getString("lat");
							String lng = obj.getString("lng");

							XunluoPoints point = new XunluoPoints();
							point.setPointName(name);
							point.setLat(lat);
							point.setLng(lng);
							pointsList.add(point);

							/**
							 * 插入地图
							 */
							MarkerOptions mk = new MarkerOptions();
							// lat and lng come back as strings and are parsed here; a non-numeric
							// value throws and ends the loop through the same catch.
							LatLng latLng = new LatLng(Double.valueOf(point
									.getLat()), Double.valueOf(point.getLng()));
							mk.position(latLng);
							mk.title(point.getPointName());
							mk.perspective(true);

							aMap.addMarker(mk);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new NetJson.FailCallback() {
			@Override
			public void onFail(String error) {
			}
		});
	}

	/**
	 * 点击标记显示信息窗
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the click, so the map skips its default marker-click handling
		// after the info window is shown.
		marker.showInfoWindow();
		return true;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Draws one marker for each stored point, so it needs pointsList and aMap to be set
			// before any message is handled.
			for (XunluoPoints xunluoPoints : pointsList) {
				MarkerOptions mk = new MarkerOptions();
				LatLng latLng = new LatLng(Double.valueOf(xunluoPoints.getLat()),
						Double.valueOf(xunluoPoints.getLng()));
				mk.position(latLng);
				mk.title(xunluoPoints.getPointName());
				mk.perspective(true);
				
				aMap.addMarker(mk);
			}
			
		};
	};
}
