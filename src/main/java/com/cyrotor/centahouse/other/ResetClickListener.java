package com.cyrotor.centahouse.other;

import android.view.View;

/**
 * Opens the repayment schedule from the "还款明细 >" link.
 */
final class ResetClickListener implements View.OnClickListener {
	final MortgageCalculatorFragment fragment;

	ResetClickListener(MortgageCalculatorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.showDetail();
	}
}
