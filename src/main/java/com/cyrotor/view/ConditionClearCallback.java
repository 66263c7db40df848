/*
 * When the "more" filter menu is confirmed, passes null to ConditionView's item-chosen
 * notification, the same value sent when every "more" condition is cleared.
 */
package com.cyrotor.view;

import com.cyrotor.pullmenu.OnSearchListener;

/***
 * “更多”条件菜单的搜索回调
 *
 */
final class ConditionClearCallback implements OnSearchListener {

	ConditionClearCallback(final ConditionView conditionView) {
		this.conditionView = conditionView;
	}

	private final ConditionView conditionView;

	/**
	 * 按确定按钮搜索
	 */
	@Override
	public final void onSearch() {
		ConditionView.notifyItemChosen(conditionView, null);
	}
}
