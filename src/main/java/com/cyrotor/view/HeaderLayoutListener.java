/*
 * After the first global layout, copies the header's height into the list's pull-to-refresh
 * height, then unregisters itself so the height is read only once.
 */
package com.cyrotor.view;

import android.view.ViewTreeObserver;

final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	HeaderLayoutListener(final XListView listView) {
		this.listView = listView;
	}

	private final XListView listView;

	@Override
	public final void onGlobalLayout() {
		listView.pullRefreshHeight = listView.headerView.getHeight();
        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
