/*
 * Routes list scroll-state changes to PullListFragment's onScrollFling, onScrollIdle and
 * onScrollTouch hooks, which do nothing unless a subclass overrides them. Per-frame onScroll calls
 * and any other state value are ignored.
 */
package com.cyrotor.base;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {
    public final void onScroll(AbsListView absListView, int i, int j, int k) {
    }

    public final void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                fragment.onScrollFling();
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                fragment.onScrollIdle();
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                fragment.onScrollTouch();
                break;
        }
    }

    ScrollStateListener(PullListFragment listFragment) {
        fragment = listFragment;
    }

    final PullListFragment fragment;
}
