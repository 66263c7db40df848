/*
 * Switches NewsTabFragment to the tab whose Integer index buildTabs stored as the clicked view's
 * tag.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

final class NewsTabClickListener implements View.OnClickListener {
	final NewsTabFragment fragment;

	NewsTabClickListener(NewsTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.selectTab((Integer)v.getTag());
	}
}
