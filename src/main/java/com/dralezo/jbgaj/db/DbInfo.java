/*
 * Holds the names that DatabaseHelper and its callers share: the database file, its version, two
 * table names, and each table's column names in nested constant-only classes. Private constructors
 * keep these holders from being instantiated.
 */
package com.dralezo.jbgaj.db;

public final class DbInfo {
	public static final String DATABASE_NAME = "Latlngs.db";
	public static final String TABLE_SALARY = "tab_salary";
	public static final String TABLE_HST = "hst_tab";
	/**
	 * Raising this makes DatabaseHelper.onUpgrade wipe both tables.
	 */
	public static final int DATABASE_VERSION = 1;
	
	private DbInfo() {
		
	}
	
	public static final class Salary{
		public static final String _ID = "_id";
//		上班班次
		public static final String WORK_SHIFT = "workshift";
//		下班时间
		public static final String CLOSING_TIME = "closingtime";
//		工作时间段
		public static final String TIMESLOT = "timeslot";
//		标识符
		public static final String ID = "id";
	
		private Salary() {
			
		}
		
	}
	public static final class HstLatlngs{
		public static final String _ID = "_id";
		//latlngs (latitude and longitude of the latlngs)
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static final String UPDATE_DATE = "update_date";
		public static final String UPDATE_TIME = "update_time";
		
		private HstLatlngs() {
			
		}
	}
	
}
