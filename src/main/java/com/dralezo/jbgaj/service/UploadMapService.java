/*
 * Every ten minutes, checks tab_salary for a shift whose workshift starts with today's date and
 * publishes it through Swap. onCreate sets an inexact repeating RTC alarm that restarts this
 * service. Each onStartCommand opens the database, queries it, and closes it again. Exactly one
 * match copies workshift, closingtime and timeslot into Swap and sets toDayIsSalary to true. Zero
 * matches or several matches set it to false and leave the copied fields unchanged.
 * LocationService.startSalary sends those fields.
 */
package com.dralezo.jbgaj.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.db.DatabaseHelper;
import com.dralezo.jbgaj.utils.DateUtils;

public class UploadMapService extends Service {

	private DatabaseHelper database;
	private SQLiteDatabase db;
	AlarmManager mAlarmManager;
	PendingIntent mPendingIntent;

	public UploadMapService() {
	}



	@Override
	public void onCreate() {
		Intent alarmIntent = new Intent(getApplicationContext(), UploadMapService.class);
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mPendingIntent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		long firstime = System.currentTimeMillis();
		// 1000 * 60 * 10 = 600,000 ms, which is ten minutes.
		mAlarmManager.setInexactRepeating(AlarmManager.RTC, firstime, 1000 * 60 * 10, mPendingIntent);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		database = new DatabaseHelper(getApplicationContext());
		db = database.getReadableDatabase();
		// LIKE with a trailing % matches any workshift that begins with the string
		// DateUtils.convertToDate gives for the current time.
		Cursor c = db.query("tab_salary", null, "workshift LIKE '" + DateUtils.convertToDate(System.currentTimeMillis()) + "%'", null, null, null, null, null);
		// Only a single match is accepted; two rows for the same day are treated the same as none.
		if (c.getCount() == 1) {
			c.moveToFirst();
			String workShift = c.getString(c.getColumnIndex("workshift"));
			String closeingTime = c.getString(c.getColumnIndex("closingtime"));
			String timeslot = c.getString(c.getColumnIndex("timeslot"));
			Swap.workShift = workShift;     // 今天何时上班
			Swap.closingTime = closeingTime;
			Swap.timeslot = timeslot;
			Swap.toDayIsSalary = true;
		}else {
			Swap.toDayIsSalary = false;
		}
		c.close();
		// The connection is closed on every start, and the next tick opens a new one.
		db.close();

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

}
