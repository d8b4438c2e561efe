package com.dralezo.jbgaj.utils;

import android.util.Log;

public final class L {
	
	// 日志开关 (true:开启，false:关闭)
	private static boolean openLog = true;
	
	/**
	 * log:debug
	 * @param tag tag
	 * @param msg msg
	 */
	public static void d(String tag,String msg){
		if (openLog == true) {
			Log.d(tag, "--" + msg);
		}
	}
	
	/**
	 * log:warn
	 * @param tag tag
	 * @param msg msg
	 */
	public static void w(String tag,String msg){
		if (openLog == true) {
			Log.w(tag, "--" + msg);
		}
	}
	
	
	/**
	 * log:error
	 * @param tag tag
	 * @param msg msg
	 */
	public static void e(String tag,String msg){
		if (openLog == true) {
			Log.e(tag, "--" + msg);
		}
	}
	
	
	/**
	 * log:info
	 * @param tag tag
	 * @param msg msg
	 */
	public static void i(String tag,String msg){
		if (openLog == true) {
			Log.i(tag, "--" + msg);
		}
	}
}
