/*
 * Closes the grid menu on click; no selection is reported.
 */
package com.cyrotor.pullmenu;

import android.view.View;

final class MenuDismissListener implements View.OnClickListener {
	final PullUpGridMenu menu;
	
	MenuDismissListener(PullUpGridMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View v) {
		this.menu.hide();
	}
}
