/*
 * Opens the option list for the selector named by the clicked view's tag; that tag must also be
 * the selector's key in selectorViews.
 */
package com.cyrotor.centahouse.other;

import android.view.View;
import android.widget.TextView;

final class TagClickListener implements View.OnClickListener {
	final MortgageCalculatorFragment fragment;

	TagClickListener(MortgageCalculatorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// A view without a tag throws here, since toString is called on it directly.
		String tagName = v.getTag().toString();
		fragment.showOptions((TextView) fragment.selectorViews.get(tagName), tagName);
	}
}
