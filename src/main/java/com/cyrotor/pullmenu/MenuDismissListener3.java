/*
 * Hides its PullUpMenu on a click; PullUpMenu attaches it to the menu's root view.
 */
package com.cyrotor.pullmenu;

import android.view.View;

/**
 * 菜单点选事件监听器
 */
final class MenuDismissListener3 implements View.OnClickListener {

	final PullUpMenu menu;

	MenuDismissListener3(PullUpMenu menu) { this.menu = menu; }

	@Override
	public final void onClick(View v) {
		menu.hide();
	}

}
