package com.cyrotor.centahouse.fragment;

import android.view.View;

/**
 * Forwards any click to the owner's picker.
 */
final class PickerOpenClickListener implements View.OnClickListener {
	final BuyAbilityFragment owner;

	PickerOpenClickListener(BuyAbilityFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showPicker();
	}
}
