/*
 * Hides the grid menu, reached through the adapter, when the empty area of a grid row is tapped;
 * GridPagerAdapter attaches it to each row.
 */
package com.cyrotor.pullmenu;

import android.view.View;

final class GridHeaderClickListener implements View.OnClickListener {
	final GridPagerAdapter adapter;
	
	GridHeaderClickListener(GridPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		this.adapter.menu.hide();
	}
}
