/*
 * Forwards scroll offsets of the home scroll view to the home fragment's title-bar alpha update,
 * only while the fragment's visible flag is set; offsets arriving at other times are dropped.
 */
package com.cyrotor.centahouse.fragment;

import com.cyrotor.view.MyScrollView;
import com.cyrotor.view.ScrollChangeListener;

final class HomeScrollListener implements ScrollChangeListener {
  final DefaultHomeFragment owner;

  HomeScrollListener(DefaultHomeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onScrollChanged(MyScrollView scrollView, int offset) {
    if (owner.visible) owner.updateTitleAlpha(offset);
  }
}
