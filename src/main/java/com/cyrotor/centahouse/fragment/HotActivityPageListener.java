/*
 * Highlights the banner dot that matches the selected page on the hot-activity screen. The pager
 * position is mapped through the fragment's banner adapter to an item index. Each child of the
 * dots layout then gets dotImages[1] if its index matches and dotImages[0] otherwise. The scroll
 * callbacks are empty.
 */
package com.cyrotor.centahouse.fragment;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

final class HotActivityPageListener implements ViewPager.OnPageChangeListener {
	final HotActivityFragment hotActivityFragment;

	HotActivityPageListener(HotActivityFragment hotActivityFragment) {
		this.hotActivityFragment = hotActivityFragment;
	}

	@Override
	public void onPageScrollStateChanged(int s) {
	}

	@Override
	public void onPageScrolled(int pos, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		// bannerAdapter is read at call time, so this follows the adapter that handleResponse set
		// most recently.
		int realPos = hotActivityFragment.bannerAdapter.getRealPosition(pos);
		int count = hotActivityFragment.dotsLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView iv = (ImageView) hotActivityFragment.dotsLayout.getChildAt(i);
			if 	(realPos == i) iv.setImageResource(HotActivityFragment.dotImages[1]);
			else  iv.setImageResource(HotActivityFragment.dotImages[0]);
		}
	}
}
