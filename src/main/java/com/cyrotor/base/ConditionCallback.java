/*
 * Starts a refresh of the owning list fragment whenever a condition is chosen; the chosen node
 * itself is ignored.
 */
package com.cyrotor.base;

import com.cyrotor.view.ItemChosenListener;
import com.ui.widget.JsonNode;

final class ConditionCallback implements ItemChosenListener {
    public final void onItemChosen(JsonNode node) {
        fragment.startRefresh();
    }

    ConditionCallback(ConditionListFragment listFragment) {
        fragment = listFragment;
    }

    final ConditionListFragment fragment;
}
