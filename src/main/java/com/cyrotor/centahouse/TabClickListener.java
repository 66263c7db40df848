/*
 * Each tab's tag is its index. Tab 2 while logged out records a pending message tab and asks for
 * login instead of switching.
 */
package com.cyrotor.centahouse;

import android.view.View;

/**
 * 主界面 tab 点击：未登录点消息先登录，登录后回到消息
 */
final class TabClickListener implements View.OnClickListener {
	private final MainAct act;

	TabClickListener(MainAct act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (index == 2 && !App.isLoggedIn()) {
			MainAct.markPendingMessageTab(act);
			App.requireLogin(act);
		} else {
			act.selectTab(index);
		}
	}
}
