/*
 * Closes the grid menu on click, with no other action or callback.
 */
package com.cyrotor.pullmenu;

import android.view.View;

final class MenuConfirmListener implements View.OnClickListener {
	final PullUpGridMenu menu;
	
	MenuConfirmListener(PullUpGridMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View v) {
		this.menu.hide();
	}
}
