package com.dralezo.jbgaj.utils;

public class RegExp {

	/**
	 * 手机号：1[3-9]开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 账号：4-16位字母、数字或下划线
	 */
	public static boolean isAccount(String account) {
		return account.matches("^\\w{4,16}$");
	}

	/**
	 * 密码：6-16位，不含空白
	 */
	public static boolean isPassword(String password) {
		return password.matches("^\\S{6,16}$");
	}
}
