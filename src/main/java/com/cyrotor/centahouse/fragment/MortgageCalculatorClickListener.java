/*
 * Opens the mortgage calculator screen from the estate detail page on click; no estate data is
 * passed.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.other.MortgageCalculatorAct;

final class MortgageCalculatorClickListener implements View.OnClickListener {
	final EstateDetailFragment fragment;

	MortgageCalculatorClickListener(EstateDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		MortgageCalculatorAct.start(fragment.getMyBaseAct());
	}
}
