/*
 * Opens the estate info screen in "AllPic" mode for the fragment's current estate on click, the
 * same target that AllPicViewClickListener opens.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.EstateInfoAct;

final class AllPicClickListener implements View.OnClickListener {
	final EstateDetailFragment fragment;

	AllPicClickListener(EstateDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		EstateInfoAct.start(fragment.getMyBaseAct(), "AllPic", fragment.estateId);
	}
}
