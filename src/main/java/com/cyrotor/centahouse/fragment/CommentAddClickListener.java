/*
 * Opens the comment form for the current estate, but only after App.requireLogin accepts the
 * hosting activity.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.view.View;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.EstateInfoAct;

final class CommentAddClickListener implements View.OnClickListener {
	final EstateCommentListFragment owner;
	
	CommentAddClickListener(EstateCommentListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		if (App.requireLogin(owner.getMyBaseAct())) {
			Intent data = new Intent();
			EstateInfoAct.putEstateId(data, owner.estateId);
			// Request code 8 is the value EstateCommentListFragment.onActivityResult checks,
			// together with RESULT_OK, to refresh the list after a comment is submitted.
			EstateInfoAct.startForResult(owner.getMyBaseAct(), "Comment", 8, data);
		}
	}
}
