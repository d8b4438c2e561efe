/*
 * Stand-in for xUtils 2's database utility (com.lidroid.xutils.DbUtils), written for this project: only the
 * calls the app makes.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores entities in an SQLite database: one table per class, named after its simple name, one column per
 * declared non-static field (String, int, long, double, boolean), the field "id" its primary key. A table is
 * created when it is missing.
 */
public class DbUtils {

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Opens (or creates) the database dbName; the version and upgrade listener are not used (the app passes 1
	 * and null).
	 */
	public static DbUtils create(Context context, String dbName, int dbVersion,
			Object upgradeListener) {
		return new DbUtils(context.openOrCreateDatabase(dbName,
				Context.MODE_PRIVATE, null));
	}

	/**
	 * When the table is missing, this stub creates it and returns an empty list, whereas xUtils 2
	 * returns null. Failures surface here as unchecked exceptions instead of the DbException that
	 * xUtils declares.
	 */
	public <T> List<T> findAll(Class<T> entityType) {
		createTableIfMissing(entityType);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery("SELECT * FROM \"" + entityType.getSimpleName()
				+ "\"", null);
		try {
			while (cursor.moveToNext()) {
				T entity = newInstance(entityType);
				for (Field field : fields(entityType)) {
					int column = cursor.getColumnIndex(field.getName());
					if (column >= 0 && !cursor.isNull(column)) {
						setField(entity, field, cursor, column);
					}
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * When the table is missing, this stub creates an empty one, whereas xUtils 2 just returns
	 * without touching the database.
	 */
	public void deleteAll(Class<?> entityType) {
		createTableIfMissing(entityType);
		db.delete("\"" + entityType.getSimpleName() + "\"", null, null);
	}

	public void saveAll(List<?> entities) {
		for (Object entity : entities) {
			Class<?> entityType = entity.getClass();
			createTableIfMissing(entityType);
			ContentValues values = new ContentValues();
			for (Field field : fields(entityType)) {
				Object value = getField(entity, field);
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof Boolean) {
					values.put(field.getName(), (Boolean) value ? 1 : 0);
				} else if (value instanceof Number) {
					if (value instanceof Double) {
						values.put(field.getName(), (Double) value);
					} else {
						values.put(field.getName(), ((Number) value).longValue());
					}
				} else {
					values.put(field.getName(), value.toString());
				}
			}
			db.insertOrThrow("\"" + entityType.getSimpleName() + "\"", null, values);
		}
	}

	private void createTableIfMissing(Class<?> entityType) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
				.append(entityType.getSimpleName()).append("\" (");
		boolean first = true;
		for (Field field : fields(entityType)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			Class<?> type = field.getType();
			sql.append('"').append(field.getName()).append("\" ");
			if (type == double.class) {
				sql.append("REAL");
			} else if (type == String.class) {
				sql.append("TEXT");
			} else {
				sql.append("INTEGER");
			}
			if ("id".equals(field.getName())) {
				sql.append(" PRIMARY KEY");
			}
		}
		db.execSQL(sql.append(")").toString());
	}

	private static List<Field> fields(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : entityType.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static <T> T newInstance(Class<T> entityType) {
		try {
			java.lang.reflect.Constructor<T> constructor = entityType
					.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Object getField(Object entity, Field field) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void setField(Object entity, Field field, Cursor cursor,
			int column) {
		Class<?> type = field.getType();
		try {
			if (type == String.class) {
				field.set(entity, cursor.getString(column));
			} else if (type == int.class) {
				field.setInt(entity, cursor.getInt(column));
			} else if (type == long.class) {
				field.setLong(entity, cursor.getLong(column));
			} else if (type == double.class) {
				field.setDouble(entity, cursor.getDouble(column));
			} else if (type == boolean.class) {
				field.setBoolean(entity, cursor.getInt(column) != 0);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
