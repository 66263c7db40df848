/*
 * Opens the estate detail page for a tapped building-news row. The row's tag holds its view
 * holder, whose position, set in bindView, selects the item from the fragment adapter. The item's
 * EstateID is then passed to EstateInfoAct in info mode.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.ui.widget.JsonNode;
import com.cyrotor.centahouse.EstateInfoAct;

final class BuildingDynamicClickListener implements View.OnClickListener {
    final BuildingDynamicListFragment fragment;

    BuildingDynamicClickListener(BuildingDynamicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        BuildingDynamicViewHolder holder = (BuildingDynamicViewHolder) v.getTag();
        JsonNode node = (JsonNode) fragment.adapter.getItemAt(holder.position);
        boolean isOpen = "Open".equals(node.getValue("MsgType"));
        EstateInfoAct.start(fragment.getMyBaseAct(), "info", node.getValue("EstateID"));
    }
}
