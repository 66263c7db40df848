/*
 * Handles taps in the second list of UpListMenu; createView attaches it when the menu has two
 * levels. In two-level mode, a tap commits the pending level-1 item from _tempLevel together with
 * the tapped node, then closes the menu. The other branch repeats the level-1 flow one level down:
 * it records _tempLevel_2, then either loads the node's children into the third list or commits a
 * childless node with the level-3 cache cleared.
 */
package com.cyrotor.pullmenu;

import android.view.View;
import android.widget.AdapterView;

import com.util.DataUtils;
import com.ui.widget.JsonNode;

import java.util.List;

final class Level2ItemClickListener implements AdapterView.OnItemClickListener {
	final UpListMenu menu;
	
	Level2ItemClickListener(UpListMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onItemClick(AdapterView adapter, View view, int position, long id) {
		JsonNode node = (JsonNode) this.menu.levelAdapter2.getItemAt(position);
		if (this.menu.levelCount == 2) {
			// _tempLevel is set by a level-1 tap, or by createView when no level-1 item was
			// cached.
			this.menu.rootLevel.putChild("_cacheLevel", this.menu.rootLevel.getChild("_tempLevel"));
			this.menu.rootLevel.putChild("_cacheLevel_2", (JsonNode) this.menu.levelAdapter2.getItemAt(position));
			this.menu.hide();
			if (this.menu.listener != null) {
				this.menu.listener.onItemSelected(position, node);
			}
		} else {
			this.menu.rootLevel.putChild("_tempLevel_2", node);
			// Same identity check as in level 1: re-tapping the highlighted item only closes the
			// menu.
			if (node == this.menu.selection2.selected) {
				this.menu.hide();
			} else {
				this.menu.selection2.selected = node;
				this.menu.levelAdapter2.notifyDataSetChanged();
				List childItems = null;
				if (node != null) {
					childItems = node.getChildList("Item");
				}
				if (DataUtils.isEmpty(childItems)) {
					this.menu.listLevel3.setVisibility(View.INVISIBLE);
					this.menu.rootLevel.putChild("_cacheLevel", this.menu.rootLevel.getChild("_tempLevel"));
					this.menu.rootLevel.putChild("_cacheLevel_2", node);
					this.menu.rootLevel.putChild("_cacheLevel_3", (JsonNode) null);
					this.menu.hide();
					if (this.menu.listener != null) {
						this.menu.listener.onItemSelected(position, node);
					}
				} else {
					this.menu.levelAdapter3.setItems(childItems);
					if (!this.menu.listLevel3.isShown()) {
						this.menu.listLevel3.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
