/*
 * Handles taps on rows of the appointment reminder list and on each row's phone button. The tapped
 * view's tag yields the holder, whose position picks the item from the fragment's adapter. The
 * button starts a call prompt, house-group messages open a tour page keyed by OutID, and other
 * messages open the estate page.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.ui.widget.JsonNode;
import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.OtherAct;

final class AppointmentClickListener implements View.OnClickListener {
    final AppointmentListFragment fragment;

    AppointmentClickListener(AppointmentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AppointmentViewHolder holder = (AppointmentViewHolder) v.getTag();
        JsonNode node = (JsonNode) fragment.adapter.getItemAt(holder.position);
        // The row and its button carry the same holder as their tag, so comparing the tapped view
        // with holder.button tells the two apart.
        if (holder.button == v) {
            fragment.call("是否拨打电话？", node.getValue("Help_Tel"));
        } else if ("HouseGroup".equals(node.getValue("MsgType"))) {
            JsonNode extraParams = new JsonNode();
            extraParams.putValue("HouseGroup_ID", node.getValue("OutID"));
            OtherAct.startWithRecord(fragment.getMyBaseAct(), "CondoTourInfo", extraParams);
        } else {
            EstateInfoAct.start(fragment.getMyBaseAct(), "info", node.getValue("OutID"));
        }
    }
}
