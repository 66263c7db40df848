/*
 * Clears the menu on an item click. Then, if a listener is set, it passes the clicked view's tag,
 * cast to Integer, to that listener.
 */
package com.cyrotor.pullmenu;

import android.view.View;

/**
 * 菜单项目点选事件监听器
 */
final class ItemClickListener implements View.OnClickListener {

	final PullUpMenu menu;

	ItemClickListener(PullUpMenu menu) { this.menu = menu; }

	@Override
	public final void onClick(View v) {
		menu.clear();
		if (menu.listener != null) {
			Integer index = (Integer) v.getTag();
			menu.listener.onIndexSelected(index);
		}
	}

}
