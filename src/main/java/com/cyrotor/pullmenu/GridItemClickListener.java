/*
 * Handles a tap on a grid cell: it clears the menu, then passes the action id of the ShareItem
 * stored in the cell's tag to the menu's listener, if one is set.
 */
package com.cyrotor.pullmenu;

import android.view.View;

final class GridItemClickListener implements View.OnClickListener {
	final GridPagerAdapter adapter;
	
	GridItemClickListener(GridPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		this.adapter.menu.clear();
		if (adapter.menu.listener != null) {
			this.adapter.menu.listener.onIndexSelected(((ShareItem) v.getTag()).actionId);
		}
	}
}
