/*
 * Forwards a tab tap to BuildingDynamicFragment.selectTab, unboxing the Integer index that
 * initTabs stored as the tab's tag.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    private final BuildingDynamicFragment fragment;

    TabClickListener(BuildingDynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.selectTab((Integer)v.getTag());
    }
}
