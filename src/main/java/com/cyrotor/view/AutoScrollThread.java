/*
 * Background loop that, every delay milliseconds, posts a one-page advance to the pager's handler
 * until its stopped flag is set, so the page change itself runs on the handler's thread and not on
 * this one.
 */
package com.cyrotor.view;

/**
 * 滚动线程
 *
 */
final class AutoScrollThread extends StoppableThread {

    /**
     * @param pager 视图
     * @param savedItem 每次滚动前等待的毫秒数
     */
    AutoScrollThread(final MyViewPager pager, final int savedItem) {
        this.pager = pager;
        this.delay = savedItem;
    }

    final MyViewPager pager;
    private final int delay;

    @Override
    public final void run() {
        while (!this.stopped) {
            // Any exception thrown by sleep, interruption included, is swallowed, so only the
            // stopped flag ends the loop.
            try {
                Thread.sleep(delay);
            } catch (final Exception e) {
            }
            // The flag is checked again after sleeping, so a stop requested mid-sleep posts no
            // further scroll.
            if (!this.stopped) {
                pager.handler.post(new ScrollPageRunnable(this));
            } else {
                break;
            }
        }
    }

}
