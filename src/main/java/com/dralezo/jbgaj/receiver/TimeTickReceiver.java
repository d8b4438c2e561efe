/*
 * On each minute tick, loads today's row from tab_salary, where workshift starts with today's
 * date, and copies its shift start, closing time and timeslot into Swap. It then compares the
 * current time with that window and sets Swap.currState. The state is 0 before the window, 1
 * inside it, when LocationService is started if not running, and 2 after it. In state 2 a running
 * LocationService is stopped and stopSalary posts an end report. For zone type 0 the report holds
 * distances travelled inside and outside a radius, computed from today's hst_tab points. Other
 * zone types get the last known position.
 */
package com.dralezo.jbgaj.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.db.DatabaseHelper;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.service.LocationService;
import com.dralezo.jbgaj.utils.DateUtils;
import com.dralezo.jbgaj.utils.ServiceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTickReceiver extends BroadcastReceiver {

	private DatabaseHelper database;
	private SQLiteDatabase db;
	private final String LOCATION_SERVICE_NAME = "com.dralezo.jbgaj.service.LocationService";
	/**
	 * The location intent is built only on the first tick this instance handles and is reused for
	 * later start and stop calls.
	 */
	boolean isFrist = true;
	Intent locationIntent;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The database is opened on every broadcast and closed at the end of onReceive.
		// calculateLatLng depends on it still being open when stopSalary runs.
		database = new DatabaseHelper(context);
		db = database.getReadableDatabase();
		
        if(intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
        	
			if (isFrist) {
				locationIntent = new Intent(context, LocationService.class);
				isFrist = false;
			}
            
			// A prefix match on today's date string, with only the first matching row used. No
			// match sets toDayIsSalary to false and skips all state handling.
			Cursor c = db.query("tab_salary", null,
					"workshift LIKE '"+DateUtils.convertToDate(System.currentTimeMillis())+"%'", null,
					null, null, null, null);
			if (c.getCount() >= 1) {
				c.moveToFirst();
				String workShift = c.getString(c
						.getColumnIndex("workshift"));
				String closeingTime = c.getString(c
						.getColumnIndex("closingtime"));
				String timeslot = c.getString(c
						.getColumnIndex("timeslot"));
				Swap.workShift = workShift;
				Swap.closingTime = closeingTime;
				Swap.timeslot = timeslot;
				Swap.toDayIsSalary = true;

			} else {
				Swap.toDayIsSalary = false;
			}
			c.close();

			// All three times are parsed with the same pattern. For example, with a start of
			// 08:00, a stop of 12:00 and a current time of 13:00 on the same day, the stop is
			// earlier than now, so the state becomes 2.
			if (Swap.toDayIsSalary) {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					Date dtStart = df.parse(Swap.workShift);
					Date dtStop = df.parse(Swap.closingTime);
					Date dtNow = df.parse(DateUtils.getCurrentTime());

					if (dtStart.getTime() > dtNow.getTime()) {// 放哨还没开始
						Swap.currState = 0;
					} else if (dtStop.getTime() < dtNow.getTime()) {// 放哨已经结束
						Swap.currState = 2;
						// The stop and the report happen only while the service is running. On the
						// next tick it is no longer running, so the report is sent once per stop.
						if (ServiceUtils.isServiceRunning(context,
								LOCATION_SERVICE_NAME)) {
							System.out.println("--停止");
							
							Swap.isMap = false;
							context.stopService(locationIntent);
							
							stopSalary(context);
						}
					} else {
						Swap.currState = 1;// 放哨正在开始
						// The service is started only if it is not already running, so repeated
						// ticks inside the window do not send duplicate start requests.
						if (!ServiceUtils.isServiceRunning(context,
								LOCATION_SERVICE_NAME)) {
							System.out.println("--开始");
							context.startService(locationIntent);
						}

					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
				
        }
		db.close();
	}
	/**
	 * Metres travelled inside and outside the zone radius, filled by calculateLatLng and written
	 * into the type 0 report.
	 */
	double inCount = 0;
	double outCount = 0;

	private void stopSalary(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		
		// Zone type 0 reports summed distances. Any other type reports the last point, or "0"
		// strings for latitude and longitude when no point is known.
		if (Swap.locationLine.getZtype() == 0) {
			calculateLatLng();
			JSONObject obj = new JSONObject();
			JSONArray arr = new JSONArray();
			JSONObject objArr = new JSONObject();
			try {
				objArr.put("outCount", outCount);
				objArr.put("inCount", inCount);
				arr.put(objArr);
				obj.put("rjson", arr);
				obj.put("entid", Swap.rid);
				obj.put("type", 0);
				map.put("rjson", obj.toString());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			JSONObject obj = new JSONObject();
			try {
				obj.put("entid", Swap.rid);
				if (Swap.lastLatLng != null) {
					obj.put("lat", Swap.lastLatLng.latitude);
					obj.put("lng", Swap.lastLatLng.longitude);
				} else {
					obj.put("lat", "0");
					obj.put("lng", "0");
				}
				map.put("rjson", obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		new NetJson(context, "http://api.example/home/reportrecordAendAPP.do?", map,
				new NetJson.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject response) {

						try {
							response.getBoolean("issuc");
						} catch (JSONException e) {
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
	 * Loads today's hst_tab points in query order and splits the path length between inCount and
	 * outCount. Each step from point i-1 to point i counts as inside when point i lies within the
	 * radius of the first row of Swap.locationLine. For example, with a radius of 100, point 1 at
	 * 80 m from the centre and point 2 at 150 m, the steps of 30 m and 60 m give inCount 30 and
	 * outCount 60.
	 */
	private void calculateLatLng(){
		List<LatLng> listHst = new ArrayList<LatLng>();
		Cursor c = db.query("hst_tab", null,
				"update_date='" + DateUtils.convertToDate(System.currentTimeMillis())
						+ "'", null, null, null, null, null);
		if (c.moveToFirst()) {
			listHst.clear();
			for(int i=0;i<c.getCount();i++){
				Double lat = Double.parseDouble(c.getString(c
						.getColumnIndex("latitude")));
				Double lng = Double.parseDouble(c.getString(c
						.getColumnIndex("longitude")));
				listHst.add(new LatLng(lat,lng));
				c.moveToNext();
			}
			
		}
		c.close();
		
		inCount = 0;
		outCount = 0;
		// The loop starts at 1 because each step needs the previous point. With zero or one point,
		// both totals stay 0.
		for(int i=1;i<listHst.size();i++){
			if(AMapUtils.calculateLineDistance(
					new LatLng(Swap.locationLine.getRows().get(0).getLat(),Swap.locationLine.getRows().get(0).getLng()),
					listHst.get(i)
					) <= Double.parseDouble(Swap.locationLine.getRadius())){
				inCount += AMapUtils.calculateLineDistance(listHst.get(i-1),listHst.get(i));
			}else{
				outCount += AMapUtils.calculateLineDistance(listHst.get(i-1),listHst.get(i));
			}
		}
	}
}
