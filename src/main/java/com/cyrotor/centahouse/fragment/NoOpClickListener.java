/*
 * Click listener whose handler does nothing, so attached views accept taps without any action.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	final EstateDetailFragment fragment;

	NoOpClickListener(EstateDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
	}
}
