/*
 * Opens the estate info screen in "info" mode for the estate whose record is the clicked view's
 * tag, rather than the fragment's own estate.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.EstateInfoAct;
import com.ui.widget.JsonNode;

final class EstateInfoClickListener implements View.OnClickListener {
	final EstateDetailFragment fragment;

	EstateInfoClickListener(EstateDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		JsonNode node = (JsonNode) v.getTag();
		EstateInfoAct.start(fragment.getMyBaseAct(), "info", node.getValue("EstateID"));
	}
}
