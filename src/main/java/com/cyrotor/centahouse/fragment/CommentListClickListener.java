/*
 * Opens the estate info screen in "CommentList" mode for the fragment's current estate when
 * clicked.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.EstateInfoAct;

final class CommentListClickListener implements View.OnClickListener {
	final EstateDetailFragment fragment;

	CommentListClickListener(EstateDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		EstateInfoAct.start(fragment.getMyBaseAct(), "CommentList", fragment.estateId);
	}
}
