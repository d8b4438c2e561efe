/*
 * Pulls the duty schedule for the stored user from the server and caches any new entries in the
 * local tab_salary table. onCreate registers an inexact repeating RTC alarm that restarts this
 * same service about every five hours. Each start, including the first alarm trigger set for the
 * current time, opens the database in onStartCommand and calls getList. The success callback
 * inserts only entries whose id is not already stored, so repeated runs do not duplicate rows.
 * UploadMapService later reads these rows to find today's shift.
 */
package com.dralezo.jbgaj.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.db.DatabaseHelper;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallSalaryListService extends Service {

	private DatabaseHelper database;
	private SQLiteDatabase db;
	AlarmManager mAlarmManager;
	PendingIntent mPendingIntent;

	public CallSalaryListService() {
	}

	@Override
	public void onCreate() {
		Intent alarmIntent = new Intent(getApplicationContext(), CallSalaryListService.class);
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same intent, so if the
		// service is created again only the newest one can fire the alarm.
		mPendingIntent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		long firstime = System.currentTimeMillis();
		// 1000 * 60 * 60 * 5 = 18,000,000 ms, which is five hours; the int product stays well
		// inside range.
		mAlarmManager.setInexactRepeating(AlarmManager.RTC, firstime, 1000 * 60 * 60 * 5, mPendingIntent);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new helper and connection are made on every start, alarm ticks included, and the
		// callback in getList writes through whichever db is current when the response arrives.
		database = new DatabaseHelper(getApplicationContext());
		db = database.getReadableDatabase();
		getList();
		// START_STICKY asks the system to recreate the service after it is killed, which brings
		// the alarm setup in onCreate back too.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void getList() {
		Map<String, String> map = new HashMap<>();
		// vuid falls back to Constant.VUID and pnumber to an empty string when nothing is stored.
		map.put("vuid", SharedPreUtils.get(getApplicationContext(), "vuid", Constant.VUID).toString());
		map.put("pnumber", SharedPreUtils.get(getApplicationContext(), "pnumber", "").toString());
		new NetJson(getApplicationContext(), "http://api.example/home/beondutypatrolAdayApp.do?", map,
				new NetJson.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							boolean flag = response.getBoolean("flag");
							// When flag is false nothing is stored; a missing key throws
							// JSONException, which stops the loop, but rows inserted before it
							// stay.
							if (flag) {
								JSONArray arr = response.getJSONArray("rjson");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = arr.getJSONObject(i);
									// The query is only an existence check by id; a count of 0
									// means the entry is new.
									Cursor c = db.query("tab_salary", null,"id='" + obj.getInt("id") + "'", null, null,null, null, null);
									int count = c.getCount();
									c.close();
									if(count <= 0){
										ContentValues cv = new ContentValues();
										cv.put("workshift", obj.getString("workshift"));
										cv.put("closingtime", obj.getString("closingtime"));
										cv.put("id", obj.getInt("id") + "");
										cv.put("timeslot", obj.getString("timeslot"));
										db.insert("tab_salary", null, cv);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new NetJson.FailCallback() {
					// Failures are ignored; the next alarm tick requests the whole list again.
					@Override
					public void onFail(String error) {
					}
				}
		);
	}
}
