/*
 * Opens the estate detail page in info mode for a tapped view whose tag holds an estate item,
 * using that item's EstateID; the fragment only supplies the hosting activity.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.ui.widget.JsonNode;
import com.cyrotor.centahouse.EstateInfoAct;

final class EstateInfoClickListener2 implements View.OnClickListener {
    final BuyAbilityResultFragment fragment;

    EstateInfoClickListener2(BuyAbilityResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        JsonNode node = (JsonNode)v.getTag();
        EstateInfoAct.start(fragment.getMyBaseAct(), "info", node.getValue("EstateID"));
    }
}
