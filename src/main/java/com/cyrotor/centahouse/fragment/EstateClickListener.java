/*
 * Opens the estate info screen in "info" mode for a row in the detail fragment's estate list. The
 * row's tag must be the estate JsonNode set in showGroupInfo.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.EstateInfoAct;
import com.ui.widget.JsonNode;

final class EstateClickListener implements View.OnClickListener {
	CondoTourDetailFragment fragment;
	
	EstateClickListener(CondoTourDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		JsonNode item = (JsonNode) v.getTag();
		EstateInfoAct.start(fragment.getMyBaseAct(), "info", 
				item.getValue("EstateID"));
	}
}
