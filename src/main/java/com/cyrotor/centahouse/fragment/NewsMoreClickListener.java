/*
 * Opens the full "NewsList" screen from the news section's title button.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.HomeListAct;

final class NewsMoreClickListener implements View.OnClickListener {
	final DefaultHomeFragment fragment;

	NewsMoreClickListener(DefaultHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		HomeListAct.start(fragment.getMyBaseAct(), "NewsList");
	}
}
