/*
 * Polls the server every five minutes for a message count and publishes it in Swap.liuyanNum for
 * other code to read. onCreate sets an inexact repeating RTC alarm that restarts this service, and
 * each start runs getList. getList sends a request only while the stored islogin flag is true. It
 * identifies the caller by psId when statetype is 0, and otherwise by the stored id sent as did.
 */
package com.dralezo.jbgaj.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumLiuyanService extends Service {


	AlarmManager mAlarmManager;
	PendingIntent mPendingIntent;

	public ForumLiuyanService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Intent alarmIntent = new Intent(getApplicationContext(), ForumLiuyanService.class);
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this intent, so only the
		// latest one drives the alarm.
		mPendingIntent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		long firstime = System.currentTimeMillis();
		// 1000 * 60 * 5 = 300,000 ms, which is five minutes between starts.
		mAlarmManager.setInexactRepeating(AlarmManager.RTC, firstime, 1000 * 60 * 5, mPendingIntent);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		getList();
		// START_STICKY has the system recreate the service after a kill, so polling resumes.
		return START_STICKY;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}


	private void getList() {
		// When the user is not logged in, no request is made and Swap.liuyanNum keeps its previous
		// value.
		if ((Boolean) SharedPreUtils.get(getApplicationContext(), "islogin", false)) {
			int type = (int) SharedPreUtils.get(getApplicationContext(), "statetype", 0);
			Map<String, String> map = new HashMap<>();
			map.put("vuid", SharedPreUtils.get(getApplicationContext(), "vuid", Constant.VUID).toString());
			map.put("type", type + "");
			// statetype 0 sends psId; any other value sends the stored id under the key did. Both
			// fall back to 0 when unset.
			if(type == 0) map.put("psId", SharedPreUtils.get(getApplicationContext(), "psId", 0).toString());
			else map.put("did", SharedPreUtils.get(getApplicationContext(), "id", 0).toString());

			new NetJson(getApplicationContext(), "http://api.example/home/leaveAgetCountnum.do?", map,
					new NetJson.SuccessCallback() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								// A response without num throws JSONException, and the count stays
								// unchanged.
								Swap.liuyanNum = response.getInt("num");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					},
					new NetJson.FailCallback() {
						@Override
						public void onFail(String error) {
						}
					}
			);
		}
	}
}
