/*
 * Keeps a row of dot indicators in step with the home fragment's looping banner pager. On each
 * page selection, the pager position is mapped to an item index through the fragment's banner
 * adapter. Each dot child of the fragment's dots layout then gets the selected or the normal
 * image. The scroll callbacks do nothing.
 */
package com.cyrotor.centahouse.fragment;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

final class HomeDotPageListener implements ViewPager.OnPageChangeListener {
  final DefaultHomeFragment owner;

  HomeDotPageListener(DefaultHomeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onPageScrollStateChanged(int s) {
  }

  @Override
  public void onPageScrolled(int pos, float offset, int offsetPixels) {
  }

  @Override
  public void onPageSelected(int pos) {
    // The raw pager position is converted by the current banner adapter before it is compared with
    // dot indices.
    int realPos = owner.bannerAdapter.getRealPosition(pos);
    int count = owner.dotsLayout.getChildCount();
    for (int i = 0; i < count; i++) {
      ImageView iv = (ImageView) owner.dotsLayout.getChildAt(i);
      // Index 1 of dotDrawables is the selected image and index 0 the normal one; only the dot
      // whose index equals realPos is highlighted.
      if 	(realPos == i) iv.setImageResource(DefaultHomeFragment.dotDrawables[1]);
      else  iv.setImageResource(DefaultHomeFragment.dotDrawables[0]);
    }
  }
}
