/*
 * Passes each new top scroll offset of the detail page's scroll view to the fragment's
 * changeTitleAlpha.
 */
package com.cyrotor.centahouse.fragment;

import com.cyrotor.view.MyScrollView;
import com.cyrotor.view.ScrollChangeListener;

final class TitleScrollListener implements ScrollChangeListener {
	final EstateDetailFragment fragment;

	TitleScrollListener(EstateDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrollChanged(MyScrollView view, int top) {
		EstateDetailFragment.changeTitleAlpha(fragment, top);
	}
}
