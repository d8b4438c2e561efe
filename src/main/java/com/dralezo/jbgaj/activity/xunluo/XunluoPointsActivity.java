/*
 * Shows the check-in points near the device's position and lets the user check in at one or report
 * where they are. On create, the map is given mLocationSource; enabling the my-location layer then
 * calls activate, which starts lbs location updates. The first fix is stored in lat/lng, passed to
 * queryCheckPoint, and the updates are stopped. queryCheckPoint fills the adapter, whose callbacks
 * either open one point on a map or distance-check the stored fix and post a check-in through
 * postQidandao, which upLocation also uses. The stored statetype decides the layout, the request
 * parameters and the parser at every step.
 */
package com.dralezo.jbgaj.activity.xunluo;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.xunluo.XunluoPointsAdapter;
import com.dralezo.jbgaj.beans.xunluo.XunluoPoints;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.JSONUtils;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.widgets.dialog.ToastDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class XunluoPointsActivity extends BaseTitleActivity {

	private MapView mapView;
	private AMap aMap;
	private SupportMapFragment aMapFragment;
	private LocationManagerProxy mAMapLocManager;
	private LocationSource.OnLocationChangedListener mListener;
	private Button myLocationBtn;
	private ListView listView;
	private XunluoPointsAdapter adapter;
	/**
	 * Latitude and longitude of the latest fix written by mAMapLocationListener; both stay null
	 * until a fix arrives, which upLocation tests before reporting.
	 */
	private Double lat;
	private Double lng;
	/**
	 * User type read from SharedPreUtils under "statetype", defaulting to 1; the values 0, 3, 4
	 * and 5 select the other-user layout, query parameters and parser in initViews2T,
	 * queryCheckPoint and parseData.
	 */
	private int statetype;
	private TextView no_qiandao_points;
	private ToastDialog dialog;
	private LinearLayout otherUserContainer;
	private Button upLocationBtn,myBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_xunluo_points);
		mapView = (MapView) findViewById(R.id.mapView);
		// The map view gets the saved state here, and the lifecycle overrides below forward
		// onResume, onPause, onSaveInstanceState and onDestroy to it.
		mapView.onCreate(savedInstanceState);
		statetype = (Integer) SharedPreUtils.get(this, "statetype", 1);
		try {
			// findViewById2T must run first because it creates the adapter and finds the views
			// that initViews2T configures; initViews2T also takes aMap from mapView, so the
			// fragment fallback below only runs if that returned null.
			findViewById2T();
			initViews2T();
			initEvents2T();
			mapView.onResume();
			if (aMap == null) {
				if (aMapFragment != null) {
					aMap = aMapFragment.getMap();
				}
			}
			// The location source is set before the my-location layer is enabled, so enabling it
			// makes the map call mLocationSource.activate and start locating.
			aMap.moveCamera(CameraUpdateFactory.zoomTo(16.0f));// 设置地图缩放级别
			aMap.getUiSettings().setZoomPosition(0);// 设置缩放按钮位置
			aMap.setLocationSource(mLocationSource);// 设置定位监听
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位类型
			aMap.setMyLocationEnabled(true);// 设置是否可触发定位并显示定位层
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * activate keeps the map's listener and creates the location manager only when none exists, so
	 * a repeated activation does not register twice; deactivate drops both.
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
		public void activate(OnLocationChangedListener listener) {
			showDialog("正在获取位置");
			mListener = listener;
			if (mAMapLocManager == null) {
				mAMapLocManager = LocationManagerProxy.getInstance(context);
				/*
				 * 开始请求定位，间隔时间单位是毫秒
				 */
				// 位置方式有：gps，network，lbs
				mAMapLocManager.requestLocationData("lbs", 1000, 10, mAMapLocationListener);
			}
		}
	};

	private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Passing the fix on to the map's listener is what moves the location marker on the
			// map.
			if (mListener != null && amapLocation != null) {
				mListener.onLocationChanged(amapLocation);
			}
			// Dismisses the dialog opened by activate, even when the fix is null.
			stopDialog();
			if (amapLocation != null) {
				lat = amapLocation.getLatitude();
				lng = amapLocation.getLongitude();
				if (lat != null && lng != null) {
					queryCheckPoint(lat, lng);
					// Updates stop after the first usable fix, so the point list and every later
					// check-in or report use that single position.
					stopLocation();
				} else {
					showToast("位置信息获取失败");
				}
			}
		}

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {
		}

		@Override
		public void onProviderEnabled(String s) {
		}

		@Override
		public void onProviderDisabled(String s) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}
	};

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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the manager when the activity closes before any fix arrived.
		stopLocation();
		mapView.onDestroy();
	}

	@Override
	protected void findViewById2T() {
		myLocationBtn = (Button) findViewById(R.id.myLocationBtn);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new XunluoPointsAdapter(this, context, new XunluoPointsAdapter.CallBack() {

			@Override
			public void toMap(XunluoPoints p) {
				toMapView(p.getLng(), p.getLat(), p.getPointName());
			}

			@Override
			public void qiandao(XunluoPoints p) {
				// A straight-line distance of, say, 120.5 against a rangLong of "100" shows the
				// out-of-range dialog; against "150" it posts the check-in.
				LatLng startPoint = new LatLng(lat, lng);
				LatLng endPoint = new LatLng(Double.valueOf(p.getLat()), Double.valueOf(p.getLng()));
				float distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
				if (distance > Float.valueOf(p.getRangLong())) {
					// Both buttons only dismiss the dialog; showOneBtn is called before show so
					// that a single button appears.
					dialog = new ToastDialog(context, "你所在位置未在该签到点范围内", new ToastDialog.OnClickCallback() {
						@Override
						public void onClickYes() {
							dialog.dismiss();
						}

						@Override
						public void onClickNo() {
							dialog.dismiss();
						}
					});
					dialog.showOneBtn();
					dialog.show();
				} else {
					Map<String, String> paramsMap = new HashMap<String, String>();
					// Attendance 0 sends the point's id as zid; any other value sends pointId
					// together with policeId and vuid. A non-numeric attendance makes
					// Integer.valueOf throw.
					int pointType = Integer.valueOf(p.getAttendance());
					paramsMap.put("attendance", pointType + "");
					if (pointType == 0) {
						paramsMap.put("lng", lng + "");
						paramsMap.put("lat", lat + "");
						paramsMap.put("zid", p.getId());
					} else {
						paramsMap.put("lng", lng + "");
						paramsMap.put("lat", lat + "");
						paramsMap.put("zid", p.getPointId());
						paramsMap.put("policeId", SharedPreUtils.get(context, "id", 0) + "");
						paramsMap.put("vuid", SharedPreUtils.get(context, "vuid", 0) + "");
					}
					// Type 1 selects the check-in wording for the result toasts.
					postQidandao(paramsMap, 1);
				}
			}
		});
		no_qiandao_points = (TextView) findViewById(R.id.no_qiandao_points);
		otherUserContainer = (LinearLayout) findViewById(R.id.otherUserContainer);
		upLocationBtn = (Button) findViewById(R.id.upLocationBtn);
		myBtn = (Button) findViewById(R.id.myBtn);
	}

	@Override
	protected void initViews2T() {
		setTitle("签到点");
		showBackwardView("", -1, true);
		listView.setAdapter(adapter);
		// Takes the map from the view here, which onCreate relies on before its fragment fallback.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// 用户类型 0/3/4/5 显示其他用户操作区，其余显示我的位置按钮
		if(this.statetype==0||this.statetype==3||this.statetype==4||this.statetype==5){
			myLocationBtn.setVisibility(View.GONE);
			otherUserContainer.setVisibility(View.VISIBLE);
		}else{
			myLocationBtn.setVisibility(View.VISIBLE);
			otherUserContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvents2T() {
		myLocationBtn.setOnClickListener(this);
		upLocationBtn.setOnClickListener(this);
		myBtn.setOnClickListener(this);
	}

	/**
	 * Same teardown as deactivate but keeps mListener; because the manager is set to null, calling
	 * it again does nothing.
	 */
	private void stopLocation() {
		try {
			if (mAMapLocManager != null) {
				mAMapLocManager.removeUpdates(mAMapLocationListener);
				mAMapLocManager.destory();
			}
			mAMapLocManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void restartLocation() {
		if (mAMapLocManager == null) {
			mAMapLocManager = LocationManagerProxy.getInstance(context);
			mAMapLocManager.requestLocationData("lbs", 1000, 10, mAMapLocationListener);
		}
	}

	/**
	 * Sends the fix with either vuid (default 1) or policeId (default 0), choosing the endpoint by
	 * statetype. A state of 0 shows and fills the list, 1 shows the empty message, and any other
	 * state leaves the views unchanged.
	 */
	private void queryCheckPoint(double lat, double lng) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("lng", lng + "");
		map.put("lat", lat + "");
		String url;
		if(this.statetype==0||this.statetype==3||this.statetype==4||this.statetype==5){
			map.put("vuid", SharedPreUtils.get(context, "vuid", 1) + "");
			url = "http://server.example/home/zoningattlistAattendanceDitancePolice.do?";
		}else{
			map.put("policeId", SharedPreUtils.get(context, "id", 0) + "");
			url = "http://server.example/home/zoningattlistAattendanceDitance.do?";
		}
		showDialog();
		new NetJson(context, url, map, new NetJson.SuccessCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				try {
					switch (response.getInt("state")) {
					case 0:
						listView.setVisibility(View.VISIBLE);
						no_qiandao_points.setVisibility(View.INVISIBLE);
						parseData(response);
						break;
					case 1:
						listView.setVisibility(View.INVISIBLE);
						no_qiandao_points.setVisibility(View.VISIBLE);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new NetJson.FailCallback() {

			@Override
			public void onFail(String error) {
				stopDialog();
				showToast(error);
			}
		});
	}

	/**
	 * Uses the same statetype test to pick the parser; a null list leaves the adapter's previous
	 * contents in place.
	 */
	private void parseData(JSONObject jsonObj) {
		List<XunluoPoints> list = null;
		if(this.statetype==0||this.statetype==3||this.statetype==4||this.statetype==5){
			list = JSONUtils.getXunluoPointsPolice(jsonObj);
		}else{
			list = JSONUtils.getXunluoPoints(jsonObj);
		}
		
		if (list != null) {
			adapter.setList(list);
		}
	}

	// type: 1 签到，2 上报位置
	private void postQidandao(Map<String, String> paramsMap, final int type) {
		// State 2 gives the same toast for both types, and states outside 0 to 3 show nothing.
		showDialog();
		new NetJson(context, "http://server.example/home/zoningattlistAqiandao.do?", paramsMap, new NetJson.SuccessCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				try {
					switch (response.getInt("state")) {
					case 0:
						if (type == 1) {
							showToast("签到成功");
						} else {
							showToast("上报成功");
						}
						break;
					case 1:
						if (type == 1) {
							showToast("签到失败");
						} else {
							showToast("上报失败");
						}
						break;
					case 2:
						showToast("该点已签到");
						break;
					case 3:
						if (type == 1) {
							showToast("签到异常");
						} else {
							showToast("上报异常");
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new NetJson.FailCallback() {

			@Override
			public void onFail(String error) {
				stopDialog();
				showToast(error);
			}
		});
	}

	/**
	 * The coordinates are passed on as the strings the point holds, under "lng", "lat" and "name".
	 */
	private void toMapView(String lng, String lat, String name) {
		Bundle bundle = new Bundle();
		bundle.putString("lng", lng);
		bundle.putString("lat", lat);
		bundle.putString("name", name);
		openActivity(XunluoPointMapActivity.class, bundle);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// myLocationBtn is the button shown to regular users and myBtn sits in the other-user
		// container, so both lead to MyLocationActivity.
		case R.id.myLocationBtn:
		case R.id.myBtn:
			openActivity(MyLocationActivity.class);
			break;
		case R.id.upLocationBtn:
			upLocation();
			break;
		}
	}

	/**
	 * A report reuses the check-in endpoint with attendance "1" and zid "0", and type 2 selects
	 * the report wording in postQidandao.
	 */
	private void upLocation() {
		if (lat == null || lng == null) {
			showToast("位置信息获取失败");
			return;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("attendance", "1");
		paramsMap.put("lng", lng + "");
		paramsMap.put("lat", lat + "");
		paramsMap.put("zid", "0");
		paramsMap.put("policeId", SharedPreUtils.get(context, "id", 0) + "");
		paramsMap.put("vuid", SharedPreUtils.get(context, "vuid", 0) + "");
		postQidandao(paramsMap, 2);
	}

}
