package com.cyrotor.view;

import android.view.MotionEvent;

/**
 * 点击事件响应
 *
 */
final class PagerTouchListener implements TouchListener {

    PagerTouchListener(final MyViewPager pager) {
        this.pager = pager;
    }

    final MyViewPager pager;

    @Override
    public final void onTouch(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pager.resetAutoScroll();
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (pager.paused) {
                    // savedItem is passed to AutoScrollThread as its delay in milliseconds.
                    final int t = pager.savedItem;
                    pager.paused = true;
                    pager.savedItem = t;
                    pager.resetAutoScroll();
                    // Auto scroll starts only when enabled and there is more than one page.
                    if (pager.autoScrollEnabled && pager.adapter.getCount() > 1) {
                        pager.autoScrollThread = new AutoScrollThread(pager, t);
                        pager.autoScrollThread.start();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

}
