/*
 * Opens the writable database once, at construction, and exposes it through the public db field.
 */
package com.cyrotor.data;

import android.database.sqlite.SQLiteDatabase;

/**
 * 持有可写数据库
 */
public final class DatabaseHolder {
	public SQLiteDatabase db;

	public DatabaseHolder(SqlDatabase database) {
		db = database.getWritableDatabase();
	}
}
