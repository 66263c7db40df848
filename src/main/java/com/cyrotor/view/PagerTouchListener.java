/*
 * Touch hook for MyViewPager that resets auto-scroll when a finger goes down. When the gesture
 * ends, is cancelled or lands outside, it starts auto-scroll again only if the pager's autoPlaying
 * flag is set.
 */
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
                // Auto scroll restarts only when it was on; it needs more than one page.
                if (pager.autoPlaying) {
                    pager.startAutoScroll();
                }
                break;
            }
            default:
                break;
        }
    }

}
