package com.dralezo.jbgaj.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dralezo.jbgaj.receiver.TimeTickReceiver;

/**
 * 注册分钟广播(ACTION_TIME_TICK只能动态注册)
 */
public class TimeService extends Service {

	private TimeTickReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new TimeTickReceiver();
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
