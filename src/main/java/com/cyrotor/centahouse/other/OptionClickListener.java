package com.cyrotor.centahouse.other;

import android.view.View;

import com.cyrotor.view.TextColorRadioButton;

/**
 * Selects the option named by the button's tag, then redraws the form.
 */
final class OptionClickListener implements View.OnClickListener {
	final MortgageCalculatorFragment fragment;

	OptionClickListener(MortgageCalculatorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		TextColorRadioButton button = (TextColorRadioButton) v;
		fragment.updateRowVisibility(button.getTag().toString());
		fragment.contentView.postInvalidate();
	}
}
