/*
 * Records which segment button was clicked, then passes the click on to an optional wrapped
 * listener.
 */
package com.cyrotor.centahouse.other;

import android.view.View;

import com.cyrotor.view.SegmentRadioGroup;
import com.cyrotor.view.TextColorRadioButton;

final class ItemClickWrapper implements View.OnClickListener {
	final MortgageCalculatorFragment fragment;
	private final View.OnClickListener clickListener;

	ItemClickWrapper(MortgageCalculatorFragment fragment, View.OnClickListener clickListener) {
		this.fragment = fragment;
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		TextColorRadioButton button = (TextColorRadioButton) v;
		SegmentRadioGroup p = (SegmentRadioGroup) button.getParent();
		// The parent group's tag is set to the clicked button's text before the wrapped listener
		// runs, so that listener already sees the new choice on the group.
		p.setTag(button.getText().toString());
		if (clickListener != null)
			clickListener.onClick(v);
	}
}
