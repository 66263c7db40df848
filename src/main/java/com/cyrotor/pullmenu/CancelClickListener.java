/*
 * Click handler that hides its PullUpMenu; PullUpMenu attaches it to the cancel row.
 */
package com.cyrotor.pullmenu;

import android.view.View;

/**
 * 取消按钮点选事件监听器
 */
final class CancelClickListener implements View.OnClickListener {

	final PullUpMenu menu;

	CancelClickListener(PullUpMenu menu) { this.menu = menu; }

	@Override
	public final void onClick(View v) {
		menu.hide();
	}

}
