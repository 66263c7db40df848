/*
 * Reads the cached option rows of one query source from _item_value. Each row becomes a JsonNode
 * keyed Name, Value, Value2 and SortOrder, in ascending _sort_order.
 */
package com.cyrotor.data;

import android.database.Cursor;

import com.ui.widget.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款选项缓存(_item_value)
 */
public final class ItemValueDao {
	public SqlDatabase database;

	public ItemValueDao(SqlDatabase database) {
		this.database = database;
	}

	/** The cached rows of one source in sort order, or null when none are cached. */
	public List<JsonNode> queryItems(String querySource) {
		// The source is bound as a parameter, so any text is matched literally.
		Cursor cursor = database.getReadableDatabase().rawQuery(
				"SELECT _name, _value, _value2, _sort_order FROM _item_value WHERE _query_source = ? ORDER BY _sort_order",
				new String[] { querySource });
		List<JsonNode> items = new ArrayList<JsonNode>();
		while (cursor.moveToNext()) {
			JsonNode node = new JsonNode();
			node.putValue("Name", cursor.getString(0));
			node.putValue("Value", cursor.getString(1));
			node.putValue("Value2", cursor.getString(2));
			node.putValue("SortOrder", cursor.getString(3));
			items.add(node);
		}
		cursor.close();
		// An empty result is reported as null, so callers must check for null rather than for an
		// empty list.
		return items.isEmpty() ? null : items;
	}
}
