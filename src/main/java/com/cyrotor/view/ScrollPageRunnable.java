/*
 * Advances the AutoScrollThread's pager by one page from its current item. AutoScrollThread posts
 * this runnable to the pager's handler.
 */
package com.cyrotor.view;

/**
 * 滑动一页
 *
 */
final class ScrollPageRunnable implements Runnable {

    /**
     * @param thread 线程
     */
    ScrollPageRunnable(final AutoScrollThread thread) {
        this.thread = thread;
    }

    final AutoScrollThread thread;

    @Override
    public final void run() {
        thread.pager.setCurrentItem(thread.pager.getCurrentItem() + 1);
    }

}
