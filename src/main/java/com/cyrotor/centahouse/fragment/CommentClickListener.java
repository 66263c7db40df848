/*
 * Opens the estate info screen in "Comment" mode for a result, with request code 8 and the
 * fragment's estate id placed in the intent.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.view.View;

import com.cyrotor.centahouse.EstateInfoAct;

final class CommentClickListener implements View.OnClickListener {
	final EstateDetailFragment fragment;

	CommentClickListener(EstateDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Intent data = new Intent();
		EstateInfoAct.putEstateId(data, fragment.estateId);
		EstateInfoAct.startForResult(fragment.getMyBaseAct(), "Comment", 8, data);
	}
}
