/*
 * Updates the SMS button's countdown text once a second until 30 seconds have passed since
 * startTime or state is no longer 1, then resets the button.
 */
package com.cyrotor.view;

/**
 * 倒计时
 *
 */
final class CountdownRunnable implements Runnable {

    CountdownRunnable(final MySendSMSView view) {
        this.view = view;
    }

    final MySendSMSView view;

    @Override
    public final void run() {
        // Whole seconds left, for example 12,400 ms elapsed gives 17. From 29,001 ms onward the
        // value is 0 and the button resets.
        final long time = (30000L - (System.currentTimeMillis() - view.startTime)) / 1000;
        if (time > 0 && view.state == 1) {
            view.setText(time + "秒后重新获取");
            view.handler.postDelayed(this, 1000);
        } else {
            view.resetButton();
        }
    }
}
