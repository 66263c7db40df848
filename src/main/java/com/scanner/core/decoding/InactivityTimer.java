/*
 * Starts a five-minute countdown in the constructor on its own single-thread scheduler; when it
 * expires, the given activity is finished on the UI thread. cancel stops the countdown, and
 * calling it twice is harmless because the future is cleared. Only the timed task is cancelled:
 * this class never shuts down the executor.
 */
package com.scanner.core.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 扫描界面 5 分钟内没有扫出结果时关闭界面。
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_SECONDS = 5 * 60;

	public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> inactivityFuture;

	public InactivityTimer(final Activity activity) {
		inactivityFuture = executor.schedule(new Runnable() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.finish();
					}
				});
			}
		}, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
	}

	public void cancel() {
		if (inactivityFuture != null) {
			// cancel(true) interrupts the task if it is already running; after the task has run it
			// has no effect.
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}
}
