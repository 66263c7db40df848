/*
 * Clears the list menu when the content area outside the lists is tapped.
 */
package com.cyrotor.pullmenu;

import android.view.View;

final class UpHeaderClickListener implements View.OnClickListener {
	final UpListMenu menu;
	
	UpHeaderClickListener(UpListMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View v) {
		this.menu.clear();
	}
}
