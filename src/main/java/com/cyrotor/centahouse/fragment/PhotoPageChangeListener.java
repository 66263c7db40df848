/*
 * Refreshes the photo tab highlight and title whenever the pager settles on a new page.
 */
package com.cyrotor.centahouse.fragment;

import android.support.v4.view.ViewPager;

final class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
	final EstatePhotosFragment owner;

	PhotoPageChangeListener(EstatePhotosFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageSelected(int arg0) {
		// adapter stays null until PhotosLoadTask has built the groups and tabs, so page events
		// before that are ignored.
		if (owner.adapter != null)
			owner.refreshTabSelection();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
}
