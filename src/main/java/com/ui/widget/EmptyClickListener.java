/*
 * Click listener that does nothing; setting it on a view makes that view clickable without adding
 * any click action.
 */
package com.ui.widget;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

    final ImageZoomHelper owner;

    EmptyClickListener(ImageZoomHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
    }
}
