/*
 * Click listener that the detail fragment sets on its map view; a click takes no action.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

final class CondoTourDetailClickListener implements View.OnClickListener {
	CondoTourDetailFragment fragment;
	
	CondoTourDetailClickListener(CondoTourDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
	}
}
