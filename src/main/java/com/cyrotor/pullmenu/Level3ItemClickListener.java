/*
 * Handles taps in the third list. A newly tapped item is highlighted and committed as level 3,
 * together with the pending level-1 and level-2 items from _tempLevel and _tempLevel_2. The menu
 * then closes, and any listener receives the position within the third list. Re-tapping the
 * highlighted item only closes the menu.
 */
package com.cyrotor.pullmenu;

import android.view.View;
import android.widget.AdapterView;

import com.ui.widget.JsonNode;

final class Level3ItemClickListener implements AdapterView.OnItemClickListener {
	final UpListMenu menu;
	
	Level3ItemClickListener(UpListMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onItemClick(AdapterView adapter, View view, int position, long id) {
		JsonNode node = (JsonNode) this.menu.levelAdapter3.getItemAt(position);
		if (node == this.menu.selection3.selected) {
			this.menu.hide();
		} else {
			this.menu.selection3.selected = node;
			this.menu.levelAdapter3.notifyDataSetChanged();
			this.menu.rootLevel.putChild("_cacheLevel", this.menu.rootLevel.getChild("_tempLevel"));
			this.menu.rootLevel.putChild("_cacheLevel_2", this.menu.rootLevel.getChild("_tempLevel_2"));
			this.menu.rootLevel.putChild("_cacheLevel_3", node);
			this.menu.hide();
			if (this.menu.listener != null) {
				this.menu.listener.onItemSelected(position, node);
			}
		}
	}
}
