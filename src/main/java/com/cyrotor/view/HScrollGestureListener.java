/*
 * Gesture callback for CustomHScrollView that reports a scroll as handled only when the movement
 * is more horizontal than vertical.
 */
package com.cyrotor.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势监听
 *
 */
final class HScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

	HScrollGestureListener(final CustomHScrollView scrollView) {
		this.scrollView = scrollView;
	}

	private final CustomHScrollView scrollView;

	/**
	 * For example, distanceX -12 with distanceY 5 returns true, and equal magnitudes return false.
	 */
	@Override
	public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		// 水平滑动时才形成有效的拖动
		return Math.abs(distanceX) > Math.abs(distanceY);
	}
}
