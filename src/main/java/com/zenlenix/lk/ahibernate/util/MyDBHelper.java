/*
 * Builds the schema for the model classes given to the constructor. onCreate issues one CREATE
 * TABLE IF NOT EXISTS per class from its @Table name and @Column fields. onUpgrade drops every
 * listed table and calls onCreate again, so their rows are lost. The two static helpers are also
 * how BaseDaoImpl learns a class's table and columns, so the DAO and the schema work from the same
 * field list.
 */
package com.zenlenix.lk.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Table;

/**
 * Creates one table per model class from its @Table and @Column annotations; a new version drops
 * and recreates them.
 */
public class MyDBHelper extends SQLiteOpenHelper {
	private Class<?>[] modelClasses;

	public MyDBHelper(Context context, String databaseName, CursorFactory factory,
			int databaseVersion, Class<?>[] modelClasses) {
		super(context, databaseName, factory, databaseVersion);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(getTableName(clazz)).append(" (");
			String sep = "";
			for (Field field : getColumnFields(clazz)) {
				Column column = field.getAnnotation(Column.class);
				// For the fields id and name of table t_calendar, the statement becomes CREATE
				// TABLE IF NOT EXISTS t_calendar (id INTEGER PRIMARY KEY AUTOINCREMENT, name
				// TEXT).
				sql.append(sep).append(column.name()).append(' ');
				// A column named id always becomes the autoincrement key, whatever type its
				// annotation gives.
				if ("id".equals(column.name())) {
					sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
				} else {
					sql.append(column.type());
				}
				sep = ", ";
			}
			db.execSQL(sql.append(')').toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
		}
		onCreate(db);
	}

	public static String getTableName(Class<?> clazz) {
		// Requires a @Table annotation: getAnnotation returns null without one, and reading its
		// name then throws NullPointerException.
		return clazz.getAnnotation(Table.class).name();
	}

	/**
	 * The annotated fields of the class and its superclasses, superclass fields first.
	 */
	public static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// The recursion ends at Object, whose superclass is null, so base-class fields such as an
		// inherited id come before the subclass's own.
		if (clazz.getSuperclass() != null) {
			fields.addAll(getColumnFields(clazz.getSuperclass()));
		}
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				// setAccessible lets BaseDaoImpl read and write private fields through this list.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
