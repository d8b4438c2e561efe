/*
 * Creates and maintains the app's SQLite schema: two tables, tab_salary and hst_tab, whose names
 * and columns all come from DbInfo. The one-argument constructor opens the database named in
 * DbInfo at its version. When that version is raised above the stored one, onUpgrade drops both
 * tables and rebuilds them through onCreate, so every stored row is lost.
 */
package com.dralezo.jbgaj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralezo.jbgaj.utils.L;

public class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DatabaseHelper(Context context) {
		super(context, DbInfo.DATABASE_NAME, null, DbInfo.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every non-key column is TEXT, including the id column. The AUTOINCREMENT keys on _id
		// keep SQLite from reusing a rowid freed by a delete.
		String sql_salary = "CREATE TABLE "
				+ DbInfo.TABLE_SALARY
				+ " ("
				+ DbInfo.Salary._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ DbInfo.Salary.WORK_SHIFT
				+ " TEXT,"
				+ DbInfo.Salary.CLOSING_TIME	+ " TEXT,"
				+ DbInfo.Salary.TIMESLOT 
				+ " TEXT,"
				+ DbInfo.Salary.ID
				+ " TEXT"
				+ ");";
		String sql_hst = "CREATE TABLE "
				+ DbInfo.TABLE_HST
				+ " ("
				+ DbInfo.HstLatlngs._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ DbInfo.HstLatlngs.LATITUDE
				+ " TEXT,"
				+ DbInfo.HstLatlngs.LONGITUDE
				+ " TEXT,"
				+ DbInfo.HstLatlngs.UPDATE_DATE
				+ " TEXT,"
				+ DbInfo.HstLatlngs.UPDATE_TIME
				+ " TEXT"
				+ ");";
		L.i("创建表", "创建表 "+DbInfo.TABLE_SALARY+" 的SQL语句："+sql_salary);
		L.i("创建表", "创建表 "+DbInfo.TABLE_HST+" 的SQL语句："+sql_hst);
		
		// SQLiteOpenHelper runs onCreate inside a transaction, so a failure in either statement
		// leaves neither table behind.
		db.execSQL(sql_salary);
		db.execSQL(sql_hst);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		L.i("更改数据库版本", "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// IF EXISTS lets the drop succeed even when a table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + DbInfo.TABLE_SALARY);
		db.execSQL("DROP TABLE IF EXISTS " + DbInfo.TABLE_HST);
		// Nothing is migrated; the tables come back empty.
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
