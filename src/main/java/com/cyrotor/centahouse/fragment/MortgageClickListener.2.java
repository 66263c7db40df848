package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.other.MortgageCalculatorAct;

/**
 * Opens the mortgage calculator when the price area is tapped.
 */
final class MortgageClickListener implements View.OnClickListener {
	final RoomTypeInfoFragment fragment;

	MortgageClickListener(RoomTypeInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MortgageCalculatorAct.start(fragment.getMyBaseAct());
	}
}
