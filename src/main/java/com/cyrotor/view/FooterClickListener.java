/*
 * Tapping the list footer starts loading more items in the XListView.
 */
package com.cyrotor.view;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {

    FooterClickListener(final XListView listView) {
        this.listView = listView;
    }

    private final XListView listView;

    @Override
    public final void onClick(final View v) {
        listView.startLoadMore();
    }
}
