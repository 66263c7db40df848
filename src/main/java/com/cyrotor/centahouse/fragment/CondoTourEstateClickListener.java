/*
 * Opens the estate detail page for a tapped estate entry inside a tour row. bindEstate sets the
 * tag of each estate view to its current item, so a reused view opens the estate it now shows.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.ui.widget.JsonNode;
import com.cyrotor.centahouse.EstateInfoAct;

final class CondoTourEstateClickListener implements View.OnClickListener {
    final CondoTourFragment2 fragment;

    CondoTourEstateClickListener(CondoTourFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        JsonNode node = (JsonNode)v.getTag();
        EstateInfoAct.start(fragment.getMyBaseAct(), "info", node.getValue("EstateID"));
    }
}
