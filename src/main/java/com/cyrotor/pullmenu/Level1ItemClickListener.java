/*
 * Handles taps in the first list of UpListMenu. The menu's rootLevel node doubles as a state
 * store: the _cacheLevel keys hold the committed selection that createView restores later, and
 * _tempLevel holds a level-1 choice still waiting for a deeper pick. With one level, a tap commits
 * the item and closes the menu. With more levels, an item with children loads them into the second
 * list, while a childless item is committed as the final choice.
 */
package com.cyrotor.pullmenu;

import android.view.View;
import android.widget.AdapterView;

import com.util.DataUtils;
import com.ui.widget.JsonNode;

import java.util.List;

final class Level1ItemClickListener implements AdapterView.OnItemClickListener {
	final UpListMenu menu;
	
	Level1ItemClickListener(UpListMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onItemClick(AdapterView adapter, View view, int position, long id) {
		JsonNode node = (JsonNode) this.menu.levelAdapter1.getItemAt(position);
		if (this.menu.levelCount == 1) {
			this.menu.rootLevel.putChild("_cacheLevel", (JsonNode) this.menu.levelAdapter1.getItemAt(position));
			this.menu.hide();
			if (this.menu.listener != null) {
				this.menu.listener.onItemSelected(position, node);
			}
		} else {
			// Recorded first so that later level-2 or level-3 taps can commit it as the level-1
			// choice.
			this.menu.rootLevel.putChild("_tempLevel", node);
			// Tapping the already highlighted item only closes the menu, without notifying the
			// listener.
			if (node == this.menu.selection1.selected) {
				this.menu.hide();
			} else {
				this.menu.selection1.selected = node;
				this.menu.levelAdapter1.notifyDataSetChanged();
				if (this.menu.levelCount == 3) {
					// Any third list still shows children of the previous level-1 item, so it is
					// hidden.
					this.menu.listLevel3.setVisibility(View.INVISIBLE);
				}
				List childItems = null;
				if (node != null) {
					childItems = node.getChildList("Item");
				}
				if (DataUtils.isEmpty(childItems)) {
					this.menu.listLevel2.setVisibility(View.INVISIBLE);
					this.menu.rootLevel.putChild("_cacheLevel", node);
					// Lower levels are cleared so a later createView does not restore choices from
					// another branch.
					this.menu.rootLevel.putChild("_cacheLevel_2", (JsonNode) null);
					this.menu.rootLevel.putChild("_cacheLevel_3", (JsonNode) null);
					this.menu.hide();
					if (this.menu.listener != null) {
						this.menu.listener.onItemSelected(position, node);
					}
				} else {
					this.menu.levelAdapter2.setItems(childItems);
					if (!this.menu.listLevel2.isShown()) {
						this.menu.listLevel2.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
