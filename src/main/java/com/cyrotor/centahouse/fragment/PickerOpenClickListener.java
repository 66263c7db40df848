/*
 * Click listener that passes each tap to the static submitAnswers of BuyAbilityFragment, with the
 * owning fragment as its argument.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

/**
 * 下一步：检查每题都已选择后进入第二页
 */
final class PickerOpenClickListener implements View.OnClickListener {
	final BuyAbilityFragment owner;

	PickerOpenClickListener(BuyAbilityFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		BuyAbilityFragment.submitAnswers(owner);
	}
}
