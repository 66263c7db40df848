/*
 * Routes taps on a house-group tour row. The first button offers to call the help number, and the
 * second starts the estate page in CondoTour mode for a result, with request code 6 and the group
 * ID. A tap elsewhere on the row opens the tour detail page with the whole item, found through the
 * holder's stored position.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.view.View;

import com.ui.widget.JsonNode;
import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.OtherAct;

final class CondoTourClickListener2 implements View.OnClickListener {
    final CondoTourFragment2 fragment;

    CondoTourClickListener2(CondoTourFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        CondoTourViewHolder holder = (CondoTourViewHolder) v.getTag();
        JsonNode node = (JsonNode) fragment.adapter.getItemAt(holder.position);
        if (holder.button1 == v) {
            fragment.call("是否拨打电话？", node.getValue("Help_Tel"));
        } else if (holder.button2 == v) {
            Intent data = new Intent();
            data.putExtra("HouseGroup_ID", node.getValue("HouseGroup_ID"));
            EstateInfoAct.startForResult(fragment.getMyBaseAct(), "CondoTour", 6, data);
        } else {
            OtherAct.startWithRecord(fragment.getMyBaseAct(), "CondoTourInfo", node);
        }
    }
}
