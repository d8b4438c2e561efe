/*
 * Runs a patrol shift: it fetches the assigned route, opens a shift record on the server, then
 * tracks the device's location, storing each fix locally and uploading it while on duty. The chain
 * starts in onCreate with getList, which stores the route in Swap.locationLine. startSalary then
 * sends the route and the shift fields from Swap, receives rid, and requests location updates. The
 * listener writes every fix to hst_tab and calls uploadDot when Swap.currState is 1. If getList or
 * startSalary fails, retryLine is set; the one-minute alarm restarts the service, and
 * onStartCommand reruns the chain from getList.
 */
package com.dralezo.jbgaj.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.beans.call.location.LocationLine;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.db.DatabaseHelper;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.DateUtils;
import com.dralezo.jbgaj.utils.L;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends Service {

	private DatabaseHelper database;
	private SQLiteDatabase db;
	private LocationManagerProxy locationManagerProxy;
	AlarmManager mAlarmManager;
	PendingIntent mPendingIntent;
	private boolean retryLine = false; // the route or the shift start failed
	/**
	 * Set in onDestroy and read by uploadDot, so sleeping retry threads stop posting once the
	 * service is gone.
	 */
	private boolean destroyed = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// the alarm's next start tries again what failed
		if (retryLine) {
			// The flag is cleared before the new attempt, so a failure during this attempt sets it
			// again for the next tick.
			retryLine = false;
			getList();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		database = new DatabaseHelper(getApplicationContext());
		db = database.getReadableDatabase();
		// The chain runs once per service instance here; later alarm starts repeat it only after a
		// failure.
		getList();

		Intent alarmIntent = new Intent(getApplicationContext(), LocationService.class);
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mPendingIntent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		long firstime = System.currentTimeMillis();
		// 1000 * 60 = 60,000 ms; each tick only reaches onStartCommand, which does work only when
		// retryLine is set.
		mAlarmManager.setInexactRepeating(AlarmManager.RTC, firstime, 1000*60, mPendingIntent);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		System.out.println("----定位销毁，老子看你还定位");
		super.onDestroy();
		destroyed = true;
		// Uses the same PendingIntent that was created in onCreate, so the alarm stops restarting
		// this service.
		mAlarmManager.cancel(mPendingIntent);
		db.close();
		// The proxy exists only after startSalary succeeds, so it can still be null here.
		if (locationManagerProxy != null) {
			locationManagerProxy.removeUpdates(mAMapLocationListener);
			locationManagerProxy.destory();
		}
	}



	private void getList() {
		Map<String, String> map = new HashMap<>();
		map.put("vuid", SharedPreUtils.get(getApplicationContext(), "vuid", Constant.VUID).toString());
		// The stored id, defaulting to 0, is sent under the key info.
		map.put("info", SharedPreUtils.get(getApplicationContext(), "id", 0).toString());
		new NetJson(getApplicationContext(), "http://api.example/home/reportrecordAmarkAPP.do?", map,
				new NetJson.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						try {
							// Gson maps the whole response onto LocationLine. Any exception here,
							// including one thrown while startSalary builds its request, is only
							// printed and leaves retryLine false.
							Swap.locationLine = gson.fromJson(response.toString(), new TypeToken<LocationLine>() {
							}.getType());
							// Must come after the route is stored, because startSalary reads every
							// route field from Swap.locationLine.
							startSalary();
						}catch (Exception e){
							e.printStackTrace();
						}

					}
				},
				new NetJson.FailCallback() {
					@Override
					public void onFail(String error) {
						retryLine = true;
					}
				}
		);
	}


	private void startSalary() {
		Map<String, String> map = new HashMap<>();
		map.put("vuid", SharedPreUtils.get(getApplicationContext(), "vuid", Constant.VUID).toString());
		map.put("zid", Swap.locationLine.getZid() + "");
		map.put("zpid", Swap.locationLine.getZoningid() + "");
		map.put("ztype", Swap.locationLine.getZtype() + "");
		map.put("reportid", Swap.locationLine.getPsId() + "");
		// These three values are read from Swap as they stand now; UploadMapService is the shown
		// code that sets them from tab_salary.
		map.put("workshift", Swap.workShift);        // 何时值班
		map.put("closingtime", Swap.closingTime);
		map.put("timeslot", Swap.timeslot);          // 几班
		new NetJson(getApplicationContext(), "http://api.example/home/reportrecordAstartAPP.do?", map,
				new NetJson.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							boolean flag = response.getBoolean("flag");
							// When flag is false, no rid is stored and no tracking starts, and
							// retryLine stays false.
							if (flag) {
								// rid identifies the shift record; uploadDot sends it as entid
								// with every point.
								Swap.rid = response.getInt("rid");
								Swap.isMap = true;
								locationManagerProxy = LocationManagerProxy.getInstance(LocationService.this);
								// Uses the lbs provider, with at least 120,000 ms (two minutes)
								// and a distance of 20 between updates, delivered to
								// mAMapLocationListener.
								locationManagerProxy.requestLocationData("lbs", 1000 * 60 * 2, 20, mAMapLocationListener);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new NetJson.FailCallback() {
					@Override
					public void onFail(String error) {
						// A failed start also retries from getList, so the route is fetched again
						// before the next start.
						retryLine = true;
					}
				}
		);
	}



	//上传定位点，失败时一分钟后重试
	private void uploadDot(final String lat,final String lng) {
		if (destroyed) {
			return; // the service is gone: no more retries
		}
		Map<String, String> map = new HashMap<>();
		map.put("entid", "" + Swap.rid);
		map.put("lat", lat);
		map.put("lng", lng);
		// rlong carries the route radius exactly as the server returned it.
		map.put("rlong", Swap.locationLine.getRadius());
		new NetJson(getApplicationContext(),"http://api.example/home/reportrecordAinAPP.do?", map,
				new NetJson.SuccessCallback() {
					@SuppressLint("ShowToast")
					@Override
					public void onSuccess(JSONObject response) {
						try {
							boolean flag = response.getBoolean("flag");
							// A false flag retries the same point after a minute. Retries have no
							// count limit and end only on success or after onDestroy.
							if(!flag){
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// Sleeping on a separate thread keeps the callback
											// thread free; 60 * 1000 = 60,000 ms.
											Thread.sleep(60 * 1000);
											uploadDot(lat,lng);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}).start();

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A response without flag is retried the same way.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(60 * 1000);
										uploadDot(lat,lng);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}
				},
				new NetJson.FailCallback() {
					@Override
					public void onFail(String error) {
						// A network failure also retries the same point a minute later.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(60 * 1000);
									uploadDot(lat,lng);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
		);
	}


	/**
	 * 定位数据回调
	 */
	private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
		// Only the AMapLocation overload does any work; the platform Location callbacks are left
		// empty.
		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				Double geoLat = amapLocation.getLatitude();
				Double geoLng = amapLocation.getLongitude();
				// The string is only logged.
				String str = ("--service定位成功:(" + geoLng + "," + geoLat + ")\n精    度    :" +
						amapLocation.getAccuracy() + "米\n定位方式:" + amapLocation.getProvider() + "\n详细地址:" +
						amapLocation.getAddress() + "\n定位方位:" + amapLocation.getBearing() + "度\n定位速度:" +
						amapLocation.getSpeed() + "米/秒\n街道门牌号:" + amapLocation.getStreet() +
						"\n定位时间:" + amapLocation.getTime());
				L.i("定位数据", str);

				// A zero latitude or longitude counts as no fix: for example (0.0, 116.4) is
				// neither stored nor uploaded. The Double values are unboxed for this comparison.
				if (geoLat != 0 && geoLng != 0) {
					// Keeps the latest valid position in Swap for other code to read.
					Swap.lastLatLng = new LatLng(geoLat, geoLng);
					//插入数据库
					ContentValues cv = new ContentValues();
					cv.put("latitude", geoLat);
					cv.put("longitude", geoLng);
					// Date and time are both taken from the fix time, not from the moment of
					// insertion.
					cv.put("update_date", DateUtils.convertToDate(amapLocation.getTime()));
					cv.put("update_time", DateUtils.convertToTime(amapLocation.getTime()));
					db.insert("hst_tab", null, cv);

					// Points are uploaded only when Swap.currState is 1; in any other state they
					// are stored locally and the state is printed.
					if(Swap.currState == 1) uploadDot(geoLat+"",geoLng+"");
					else System.out.println("--状态" + Swap.currState);

				}
			}
		}
	};


}
