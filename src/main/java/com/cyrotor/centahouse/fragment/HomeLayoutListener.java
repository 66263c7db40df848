/*
 * Waits to attach the home banner adapter until the banner pager has been laid out with a non-zero
 * width. Passes with zero width leave the listener registered. The first pass with a width removes
 * it, so the adapter is set and auto-scroll started at most once per registration.
 */
package com.cyrotor.centahouse.fragment;

import android.view.ViewTreeObserver;

final class HomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final DefaultHomeFragment owner;

  HomeLayoutListener(DefaultHomeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onGlobalLayout() {
    if (owner.bannerPager.getWidth() > 0) {
      owner.bannerPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      // If no adapter exists at that moment, the listener is still removed and nothing is
      // attached.
      if (owner.bannerAdapter != null) {
        owner.bannerPager.setAdapter(owner.bannerAdapter);
        owner.bannerPager.startAutoScroll();
      }
    }
  }
}
