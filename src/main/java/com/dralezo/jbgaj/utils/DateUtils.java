package com.dralezo.jbgaj.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 当前时间毫秒
	 */
	public static long getCurTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 按格式解析为毫秒，解析失败返回0
	 */
	public static long getLongTime(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 毫秒转日期 yyyy-MM-dd
	 */
	public static String convertToDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * 毫秒转时间 HH:mm:ss
	 */
	public static String convertToTime(long time) {
		return new SimpleDateFormat("HH:mm:ss").format(new Date(time));
	}
}
