/*
 * When run, stops the fragment's scroll view and scrolls it to the anchor's top offset, which is
 * read at run time rather than at construction.
 */
package com.cyrotor.centahouse.other;

import android.view.View;

final class ScrollToTopRunnable implements Runnable {
	final MortgageCalculatorFragment fragment;
	private final View anchorView;

	ScrollToTopRunnable(MortgageCalculatorFragment fragment, View anchorView) {
		this.fragment = fragment;
		this.anchorView = anchorView;
	}

	@Override
	public final void run() {
		fragment.scrollView.stopAndScrollTo(anchorView.getTop());
	}
}
