package com.cyrotor.centahouse.fragment;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	final EstateInfoFragment fragment;

	NoOpClickListener(EstateInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
	}
}
