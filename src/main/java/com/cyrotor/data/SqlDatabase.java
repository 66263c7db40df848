/*
 * SQLiteOpenHelper for app.db at schema version 1. onCreate makes the search history, option cache
 * and group status tables on first open. executeBatch runs several statements as one transaction.
 */
package com.cyrotor.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 本地数据库：搜索历史、贷款选项缓存、群组状态
 */
public final class SqlDatabase extends SQLiteOpenHelper {

	public SqlDatabase(Context context) {
		super(context, "app.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _name is UNIQUE, so inserting a name that already exists conflicts instead of adding a
		// duplicate row.
		db.execSQL("CREATE TABLE _SearchHistory (_name TEXT UNIQUE, _time TEXT)");
		db.execSQL("CREATE TABLE _item_value (_query_source TEXT, _name TEXT, _value TEXT, _value2 TEXT, _sort_order INTEGER)");
		// With _group_id as the primary key, GroupCache can overwrite a group's row with INSERT OR
		// REPLACE.
		db.execSQL("CREATE TABLE _group_status (_group_id TEXT PRIMARY KEY, _status TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 在一个事务中执行多条语句
	 */
	public void executeBatch(List<String> sql, List<String[]> args) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// args needs an entry for every statement. If any statement throws, success is never
			// marked, so endTransaction rolls back all of them.
			for (int i = 0; i < sql.size(); i++) {
				db.execSQL(sql.get(i), args.get(i));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
