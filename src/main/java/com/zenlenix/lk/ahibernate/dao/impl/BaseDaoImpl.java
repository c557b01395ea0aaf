/*
 * Maps objects of one model class to rows of one SQLite table by reflection. The constructor reads
 * the table name and the ordered @Column field list once, and every read or write uses that list.
 * Writes go through toValues, which leaves out the id column so SQLite assigns it. Reads go
 * through toList, which builds one instance per cursor row with the no-argument constructor and
 * fills its fields by their annotated column names. Each public call opens a database from the
 * helper and closes it before returning, so no connection is held between calls.
 */
package com.zenlenix.lk.ahibernate.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.util.MyDBHelper;

/**
 * Reads and writes one model class in its table, field by field through the @Column
 * annotations.
 */
public class BaseDaoImpl<T> {
	private static final String TAG = BaseDaoImpl.class.getSimpleName();
	private SQLiteOpenHelper dbHelper;
	private Class<T> clazz;
	private String tableName;
	/**
	 * Superclass fields come first, in the order MyDBHelper.getColumnFields returns them, so an id
	 * declared in a base class is handled like a declared one.
	 */
	private List<Field> fields;

	public BaseDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;
		this.tableName = MyDBHelper.getTableName(clazz);
		this.fields = MyDBHelper.getColumnFields(clazz);
	}

	/** Returns the new row id, -1 on failure. */
	public long insert(T entity) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Because id is left out of the values, SQLite picks the new key, and db.insert
			// returns -1 when the row is rejected.
			return db.insert(tableName, null, toValues(entity));
		} finally {
			db.close();
		}
	}

	/** Writes every column of the row whose id is the entity's id. */
	public void update(T entity) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// The row is chosen by the value getId returns, and the id column is never among the
			// values, so the key itself never changes; if no row matches, nothing is written and
			// no error is raised.
			db.update(tableName, toValues(entity), "id = ?",
					new String[] { String.valueOf(getId(entity)) });
		} finally {
			db.close();
		}
	}

	/** The row with this id, or null. */
	public T get(int id) {
		// get(7) runs find with selection "id = ?" and argument "7" and returns only the first
		// element, so an unknown id gives null.
		List<T> list = find(null, "id = ?", new String[] { String.valueOf(id) }, null, null,
				null, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> find() {
		// All nulls select every row of the table, in no particular order.
		return find(null, null, null, null, null, null, null);
	}

	public List<T> find(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			// toList reads every row and closes the cursor before the finally block closes the
			// database.
			return toList(db.query(tableName, columns, selection, selectionArgs, groupBy, having,
					orderBy, limit));
		} finally {
			db.close();
		}
	}

	public List<T> rawQuery(String sql, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			return toList(db.rawQuery(sql, selectionArgs));
		} finally {
			db.close();
		}
	}

	public void execSql(String sql, Object[] bindArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Callers may pass null for a statement without parameters; it then goes to the
			// one-argument execSQL.
			if (bindArgs == null) {
				db.execSQL(sql);
			} else {
				db.execSQL(sql, bindArgs);
			}
		} finally {
			db.close();
		}
	}

	private List<T> toList(Cursor cursor) {
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
					// A column missing from the result, or holding SQL NULL, leaves the field at
					// its Java default, e.g. 0 for an int or null for a String.
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(index));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(index));
					} else if (type == boolean.class || type == Boolean.class) {
						// Booleans are stored as integers, so any non-zero value reads as true;
						// toValues writes 1 and 0.
						field.set(entity, cursor.getInt(index) != 0);
					} else if (type == float.class || type == Float.class) {
						field.set(entity, cursor.getFloat(index));
					} else if (type == double.class || type == Double.class) {
						field.set(entity, cursor.getDouble(index));
					} else {
						// Every other field type gets the column's text value.
						field.set(entity, cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			Log.e(TAG, "toList " + e.toString());
		} finally {
			cursor.close();
		}
		return list;
	}

	private ContentValues toValues(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				String name = field.getAnnotation(Column.class).name();
				// The id is left to SQLite's autoincrement on insert and is used only as the WHERE
				// key on update.
				if ("id".equals(name)) {
					continue;
				}
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					values.put(name, ((Boolean) value) ? 1 : 0);
				} else {
					// Numbers and other values are put as their toString text, e.g. 3.5f becomes
					// "3.5"; the column's declared type in the table then decides how SQLite
					// stores it.
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			Log.e(TAG, "toValues " + e.toString());
		}
		return values;
	}

	/**
	 * Returns the value of the field whose column is named id, or null when the class has no such
	 * field or it cannot be read.
	 */
	private Object getId(T entity) {
		try {
			for (Field field : fields) {
				if ("id".equals(field.getAnnotation(Column.class).name())) {
					return field.get(entity);
				}
			}
		} catch (IllegalAccessException e) {
			Log.e(TAG, "getId " + e.toString());
		}
		return null;
	}
}
