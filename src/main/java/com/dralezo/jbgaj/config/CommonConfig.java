/*
 * Holds a fixed login broadcast tag and one mutable, process-wide online flag.
 */
package com.dralezo.jbgaj.config;

public class CommonConfig {
	public static final String LOGIN_TAG = "com.dralezo.jbgaj.login";	//登录广播
	public static boolean userState = false;	//单签账户在线状态
}
