/*
 * Click handler for the load-failure message: any tap restarts the list fragment from page 1
 * through reload.
 */
package com.cyrotor.base;

import android.view.View;

final class ErrorRetryListener implements View.OnClickListener {
    public final void onClick(View view) {
        fragment.reload();
    }

    ErrorRetryListener(PullListFragment listFragment) {
        fragment = listFragment;
    }

    final PullListFragment fragment;
}
