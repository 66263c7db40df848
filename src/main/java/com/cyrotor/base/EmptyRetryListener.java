/*
 * Click handler for the empty-list message: any tap restarts the list fragment from page 1 through
 * reload.
 */
package com.cyrotor.base;

import android.view.View;

final class EmptyRetryListener implements View.OnClickListener {
    public final void onClick(View view) {
        fragment.reload();
    }

    EmptyRetryListener(PullListFragment listFragment) {
        fragment = listFragment;
    }

    final PullListFragment fragment;
}
