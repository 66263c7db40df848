/*
 * Handles taps on search history rows. The null-tagged clear row deletes every history entry and
 * reloads the list; any other row searches again for its stored name.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.ui.widget.JsonNode;

final class SearchItemClickListener implements View.OnClickListener {

	final SearchFragment fragment;

	SearchItemClickListener(SearchFragment container) {
		fragment = container;
	}

	public final void onClick(View view) {
		JsonNode node = (JsonNode) view.getTag();
		// a null tag marks the clear-history row
		if (node == null) {
			fragment.database.db.execSQL("DELETE FROM _SearchHistory");
			// Reloading after the delete finds no rows, which switches the screen to the empty
			// view.
			fragment.loadHistory();
		} else {
			fragment.doSearch(node.getValue("Name"));
		}
	}
}
