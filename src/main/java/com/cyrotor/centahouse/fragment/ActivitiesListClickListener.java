/*
 * Opens the estate info screen in its "ActivitiesList" mode for the fragment's current estate when
 * the attached view is clicked.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.EstateInfoAct;

final class ActivitiesListClickListener implements View.OnClickListener {
	final EstateDetailFragment fragment;

	ActivitiesListClickListener(EstateDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		EstateInfoAct.start(fragment.getMyBaseAct(), "ActivitiesList", fragment.estateId);
	}
}
