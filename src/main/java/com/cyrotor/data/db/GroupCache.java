/*
 * Reads and writes one status string per group id in the _group_status table, going through the
 * app's shared database helper for every call.
 */
package com.cyrotor.data.db;

import android.content.Context;
import android.database.Cursor;

import com.cyrotor.centahouse.App;

/**
 * 群组状态缓存(_group_status)
 */
public final class GroupCache {

	public GroupCache(Context context) {
	}

	public String getStatus(String groupId) {
		Cursor cursor = App.getDatabaseHelper().getReadableDatabase().rawQuery(
				"SELECT _status FROM _group_status WHERE _group_id = ?", new String[] { groupId });
		// An unknown group id yields an empty status, not null.
		String status = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return status;
	}

	public void setStatus(String groupId, String status) {
		// Because _group_id is the primary key, a second call for the same group overwrites its
		// status instead of adding a row.
		App.getDatabaseHelper().getWritableDatabase().execSQL(
				"INSERT OR REPLACE INTO _group_status (_group_id, _status) VALUES (?, ?)", new Object[] { groupId, status });
	}
}
