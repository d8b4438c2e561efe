/*
 * Drives a patrol check-in screen on an AMap map: it tracks the device position, fetches or
 * reloads patrol points, draws them as markers and posts check-in and end-of-patrol requests. The
 * map's LocationSource starts an AMap location manager whose listener stores curLat and curLng and
 * messages the handler to reveal the buttons. Patrol points are cached in a local database with a
 * timestamp in shared preferences, and are reused on the next launch if that stamp is under 10
 * hours old. The points list and curLat/curLng are shared by the start, check-in and end actions.
 */
package com.dralezo.jbgaj.activity.check;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lidroid.xutils.DbUtils;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.police.CheckPoint;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.service.LocationService;
import com.dralezo.jbgaj.utils.DateUtils;
import com.dralezo.jbgaj.utils.JSONUtils;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.widgets.dialog.ToastDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 警员考核
 */
@SuppressLint("HandlerLeak")
public class PoliceCheckActivity extends BaseTitleActivity implements
		AMap.OnMarkerClickListener {

	private MapView mapView;// 地图
	private AMap aMap;// 地图
	private SupportMapFragment aMapFragment;

	/**
	 * Set by the map in activate and cleared in deactivate; fixes are forwarded to it only while
	 * it is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Zero until the first fix arrives, and sent as-is by every request built before that.
	 */
	private Double curLat = 0d;
	private Double curLng = 0d;
	private LocationManagerProxy mAMapLocManager;

	private Button startBtn;// 开始工作
	private Button signInBtn;// 签到
	private Button overBtn;// 结束
	private LinearLayout btnContainer;// 按钮容器
	private RelativeLayout buttom_container;// 按钮容器

	private DbUtils mDbUtils;// 获取数据库实例
	/**
	 * Filled either from the local database or from the server response, and scanned by singIn to
	 * find a point in range.
	 */
	List<CheckPoint> points;
	/**
	 * Holds the point whose check-in request is in flight, so the success callback marks the right
	 * point as signed.
	 */
	private CheckPoint curCheckPoint;

	private LocationSource mLocationSource = new LocationSource() {
		@Override
		public void deactivate() {
			if (mAMapLocManager != null) {
				mAMapLocManager.removeUpdates(mAMapLocationListener);
				mAMapLocManager.destory();
			}
			mListener = null;
			mAMapLocManager = null;
		}

		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			mListener = listener;
			// The null check keeps repeated activate calls from creating a second manager and a
			// second set of updates.
			if (mAMapLocManager == null) {
				mAMapLocManager = LocationManagerProxy
						.getInstance(context);
				// Requests updates at most every 30000 ms or after 10 m of movement, delivered to
				// mAMapLocationListener.
				mAMapLocManager.requestLocationData("lbs",
						30000, 10, mAMapLocationListener);
				// The background LocationService is started only when Swap.toDayIsSalary is set.
				if (Swap.toDayIsSalary) {
					startService(new Intent(context, LocationService.class));
				}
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
			// Passing the fix to the map's listener draws the blue location dot; the stored
			// coordinates are what the check-in code uses.
			if (mListener != null && location != null) {
				mListener.onLocationChanged(location);
			}
			System.out.println("--" + (location != null ? location.getProvider() : null));
			if (location != null) {
				curLat = location.getLatitude();
				curLng = location.getLongitude();
				// Message 1 is the only case the handler acts on: it makes the bottom button area
				// visible once a fix exists.
				handler.sendEmptyMessage(1);
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 定位成功，显示控制按钮
				buttom_container.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView2T(R.layout.activity_police_check);
		mapView = (MapView) findViewById(R.id.mapView);
		// MapView needs its lifecycle calls forwarded, starting with onCreate and the saved state,
		// before getMap is used in initViews2T.
		mapView.onCreate(savedInstanceState);
		try {
			// The database is opened before initViews2T and getLocalPoints, which both rely on it;
			// any failure in this block is printed and leaves later setup undone.
			mDbUtils = DbUtils.create(context, "police_db", 1, null);
			findViewById2T();
			initViews2T();
			initEvents2T();

			getLocalPoints();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findViewById2T() {
		startBtn = (Button) findViewById(R.id.startBtn);
		signInBtn = (Button) findViewById(R.id.signInBtn);
		overBtn = (Button) findViewById(R.id.overBtn);
		btnContainer = (LinearLayout) findViewById(R.id.btn_container);
		buttom_container = (RelativeLayout) findViewById(R.id.buttom_container);
	}

	@Override
	protected void initViews2T() {
		setTitle("巡逻签到");
		if (aMap == null) {
			aMap = mapView.getMap();
		}
	}

	@Override
	protected void initEvents2T() {
		startBtn.setOnClickListener(this);
		signInBtn.setOnClickListener(this);
		overBtn.setOnClickListener(this);
		aMap.setOnMarkerClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// aMap is normally set by initViews2T; aMapFragment is never assigned here, so this branch
		// does not replace it.
		if (aMap == null && aMapFragment != null) {
			aMap = aMapFragment.getMap();
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		aMap.getUiSettings().setZoomPosition(0);
		// Setting the location source and enabling my-location makes the map call activate, which
		// starts the location updates.
		aMap.setLocationSource(mLocationSource);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setMyLocationEnabled(true);
		mapView.setVisibility(View.VISIBLE);
		Swap.isMap = true;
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

	/**
	 * 获取本地巡逻点信息
	 */
	private void getLocalPoints() {

		try {
			// gcpt holds the last successful point download time in epoch milliseconds; the
			// default "0" makes the age huge, so the cache is skipped.
			String lastTime = SharedPreUtils.get(this, "gcpt", "0")
					.toString();
			// 10个小时刷新一次巡逻点
			if ((DateUtils.getCurTime() - Long.parseLong(lastTime)) < 10 * 60
					* 60 * 1000L) {
				points = mDbUtils.findAll(CheckPoint.class);
				if (points != null && points.size() > 0) {
					// Cached points mean a patrol is already under way, so the start button is
					// hidden and the check-in and end buttons are shown.
					showBtnContainer();
					drawCheckPoint(points);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.startBtn:
			// Uses the latest stored fix, which is (0, 0) if no location has arrived yet.
			queryCheckPoint(curLat, curLng);
			break;
		case R.id.signInBtn:
			singIn();
			break;
		case R.id.overBtn:
			singInOver();
			break;
		}
	}

	// 签到
	private void showBtnContainer() {
		// Both helpers show the bottom area; they only swap between the start button and the
		// check-in/end pair.
		buttom_container.setVisibility(View.VISIBLE);
		startBtn.setVisibility(View.GONE);
		btnContainer.setVisibility(View.VISIBLE);
	}

	// 未签到
	private void hiddenBtnContainer() {
		buttom_container.setVisibility(View.VISIBLE);
		startBtn.setVisibility(View.VISIBLE);
		btnContainer.setVisibility(View.GONE);
	}

	/**
	 * 获取巡逻点
	 */
	private void queryCheckPoint(double lat, double lng) {
		Map<String, String> map = new HashMap<String, String>();
		// The state value differs per endpoint: "0" here and for check-in, "1" for ending the
		// patrol.
		map.put("state", "0");
		map.put("lng", lng + "");
		map.put("lat", lat + "");
		map.put("policeId", SharedPreUtils.get(context, "id", 0) + "");
		showDialog();
		new NetJson(context, "http://server.example/home/zoningattlistAattendanceDitance.do?", map,
				new NetJson.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						stopDialog();
						try {
							// State 1 means points were returned, 0 is failure, 3 means no shift
							// today; any other value does nothing.
							switch (response.getInt("state")) {
							case 0:// 失败
								showToast("数据获取失败");
								break;
							case 1:// 成功
								showBtnContainer();
								// The markers are drawn before the cache is written, so a database
								// error only loses the cache and the timestamp.
								points = JSONUtils.getCheckPoints(response);
								drawCheckPoint(points);
								try {
									// The whole table is replaced, and gcpt is written only after
									// saveAll succeeds, so a failed save keeps the older stamp.
									mDbUtils.deleteAll(CheckPoint.class);
									mDbUtils.saveAll(points);
									SharedPreUtils.put(
											context,
											"gcpt",
											new Date().getTime() + "");
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 3:// 当前无班次
								showToast("今日无考勤");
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
	 * Markers are added without clearing the map, so each call adds one more set of markers.
	 */
	private void drawCheckPoint(List<CheckPoint> points) {
		if (points != null) {
			for (CheckPoint checkPoint : points) {
				MarkerOptions options = new MarkerOptions();
				options.position(new LatLng(checkPoint.getLat(), checkPoint
						.getLng()));
				options.title(checkPoint.getPointName());
				options.visible(true);
				options.perspective(true);
				aMap.addMarker(options);
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		// Returning false leaves the map's default marker handling active after the info window is
		// shown.
		return false;
	}

	@SuppressWarnings("deprecation")
	private void singIn() {
		// The first point within its own range decides the outcome; points out of range are
		// skipped and nothing is shown if none match.
		if (points != null) {
			for (CheckPoint checkPoint : points) {
				// 计算自己距离巡逻点距离
				LatLng startPoint = new LatLng(curLat, curLng);
				LatLng endPoint = new LatLng(checkPoint.getLat(),
						checkPoint.getLng());
				float distance = AMapUtils.calculateLineDistance(startPoint,
						endPoint);
				// 满足签到距离
				if (distance <= checkPoint.getRangelong()) {

					if (checkPoint.getHasSingIn() == 1) {
						// 当前点已经签了
						showToast("该点已经签过到了哦");
						return;
					}

					// For a window "2020-01-01 08:00" to "2020-01-01 12:00", a current time of
					// 09:30 gives type 1, and 13:00 gives type 0.
					long startTime = DateUtils.getLongTime(
							checkPoint.getStartTime(), "yyyy-MM-dd HH:mm");
					long endTime = DateUtils.getLongTime(
							checkPoint.getEndTime(), "yyyy-MM-dd HH:mm");
					long curTime = DateUtils.getCurTime();
					int type = 0;// 旷工
					if (curTime >= startTime && curTime <= endTime) {
						type = 1;// 正常
					}
					postSingIn(type, checkPoint);
					return;
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void postSingIn(int type, CheckPoint checkPoint) {
		// The local hasSingIn flag is set only after the server answers state 1, so a failed
		// request can be retried from the same point.
		curCheckPoint = checkPoint;
		Map<String, String> map = new HashMap<String, String>();
		map.put("state", "0");
		map.put("mark", type + "");
		map.put("lng", curLng + "");
		map.put("lat", curLat + "");
		map.put("policeId", SharedPreUtils.get(context, "id", 0) + "");
		// zid comes from the chosen point, tying the check-in to that point's zone.
		map.put("zid", checkPoint.getzId() + "");
		showDialog();
		new NetJson(context, "http://server.example/home/zoningattlistAqiandao.do?", map,
				new NetJson.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						stopDialog();
						try {
							switch (response.getInt("state")) {
							case 0:// 失败
								showToast("考核失败，请重试");
								break;
							case 1:// 成功
								showToast("数据提交成功");
								curCheckPoint.setHasSingIn(1);
								break;
							case 2:// 已签到
								showToast("该点已签到");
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

	private void singInOver() {
		// Ending only starts after the user confirms; onClickYes sends the request and onClickNo
		// does nothing.
		ToastDialog toastDialog = new ToastDialog(this, "确定结束考核？", "确定", "取消",
				new ToastDialog.OnClickCallback() {

					@Override
					public void onClickYes() {
						postOverData();
					}

					@Override
					public void onClickNo() {

					}
				});
		toastDialog.show();
	}

	@SuppressWarnings("deprecation")
	private void postOverData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("state", "1");
		map.put("lng", "" + curLng);
		map.put("lat", "" + curLat);
		map.put("policeId", SharedPreUtils.get(context, "id", 0) + "");
		showDialog();
		new NetJson(context, "http://server.example/home/zoningattlistAgetStart.do?", map,
				new NetJson.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						stopDialog();
						try {
							switch (response.getInt("state")) {
							// State 4 ends the patrol: this dialog's onClickNo restores the start
							// button and closes the screen.
							case 4:// 结束考核成功
								ToastDialog toastDialog = new ToastDialog(
										PoliceCheckActivity.this, "数据提交成功",
										"取消", "确定",
										new ToastDialog.OnClickCallback() {

											@Override
											public void onClickYes() {

											}

											@Override
											public void onClickNo() {
												hiddenBtnContainer();
												finish();
											}
										});
								toastDialog.showOneBtn();
								toastDialog.show();
								break;
							// State 5 rejects the end request because the shift is not over; the
							// dialog only informs, and both callbacks do nothing.
							case 5:// 时间还未到
							{
								ToastDialog toastDialog2 = new ToastDialog(
										PoliceCheckActivity.this,
										"你还未到下班时间，暂不能结束考核", "取消", "确定",
										new ToastDialog.OnClickCallback() {

											@Override
											public void onClickYes() {

											}

											@Override
											public void onClickNo() {
											}
										});
								toastDialog2.showOneBtn();
								toastDialog2.show();

							}

								break;
							// Any other state offers a retry: onClickYes sends the same end
							// request again with the current coordinates.
							default:
								ToastDialog toastDialog3 = new ToastDialog(
										PoliceCheckActivity.this, "数据提交失败，请重试",
										"确定", "取消",
										new ToastDialog.OnClickCallback() {

											@Override
											public void onClickYes() {
												postOverData();
											}

											@Override
											public void onClickNo() {
											}
										});
								toastDialog3.show();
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
}
