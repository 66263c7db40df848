package com.cyrotor.centahouse.other;

import android.view.View;

/**
 * Sends the reset button's click to the fragment's reset.
 */
final class ResetClickListener implements View.OnClickListener {
	final MortgageCalculatorFragment fragment;

	ResetClickListener(MortgageCalculatorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.reset();
	}
}
