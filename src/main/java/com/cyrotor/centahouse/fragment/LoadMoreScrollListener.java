/*
 * Triggers paging in BuyAbilityResultFragment from the scroll events of a MyScrollView.
 */
package com.cyrotor.centahouse.fragment;

import com.cyrotor.view.MyScrollView;
import com.cyrotor.view.ScrollChangeListener;

/**
 * 滚动自动加载更多
 * 
 */
final class LoadMoreScrollListener implements ScrollChangeListener {
	final BuyAbilityResultFragment that;

	LoadMoreScrollListener(BuyAbilityResultFragment fragment) {
		this.that = fragment;
	}

	@Override
	public void onScrollChanged(MyScrollView myScrollView, int scrollTop) {
		// Asks for page + 1 once the viewport bottom (height plus scrollTop) passes the top of the
		// shown more button, and only while loading is false. For example, a height of 800 and
		// scrollTop of 300 give 1100, which passes a button top of 1000.
		if (that.moreButton.isShown() && that.loading == false && myScrollView.getHeight() + scrollTop > that.moreButton.getTop()) {
			that.loadPage(that.page + 1);
		}
	}

}
