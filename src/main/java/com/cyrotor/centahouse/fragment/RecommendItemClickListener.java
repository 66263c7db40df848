/*
 * Opens the "RecommendForAllEstate" screen for a tapped row of everyone's requests, passing that
 * row's JsonNode in an Intent.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.view.View;

import com.cyrotor.centahouse.HomeListAct;
import com.ui.widget.JsonNode;

final class RecommendItemClickListener implements View.OnClickListener {
    final RecommendRoomFragment fragment;

    RecommendItemClickListener(RecommendRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        RoomItemHolder holder = (RoomItemHolder) v.getTag();
        // The position comes from the holder tag that bindView updates on each bind, so recycled
        // row views still resolve to the right item.
        JsonNode item = (JsonNode) fragment.adapter.getItemAt(holder.position);
        Intent it = new Intent();
        HomeListAct.putData(it, item);
        HomeListAct.startWithIntent(fragment.getMyBaseAct(), "RecommendForAllEstate", it);
    }
}
