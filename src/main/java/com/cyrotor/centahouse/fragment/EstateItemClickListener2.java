/*
 * Routes taps inside a recommended-estate row. Every tappable view in the row is tagged with the
 * row's shared holder, whose position picks the estate from the adapter. A tap on the address view
 * opens the map at the estate's point; any other tagged view opens the estate detail page.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.MapAct;
import com.ui.widget.JsonNode;

final class EstateItemClickListener2 implements View.OnClickListener {

	final RecommendEstateFragment fragment;

	EstateItemClickListener2(RecommendEstateFragment container) {
		this.fragment = container;
	}

	@Override
	public final void onClick(View view) {
		EstateViewHolder2 holder = (EstateViewHolder2) view.getTag();
		JsonNode node = (JsonNode) fragment.adapter
				.getItemAt(holder.position);
		// The address view, the tabs layout and the row all carry the same holder, so an identity
		// check decides which one was tapped.
		if (holder.addressView == view) {
			JsonNode location = MapAct.buildLocationRecord(node
					.getValue("YPoint"), node.getValue("XPoint"), node
					.getValue("EstateName"));
			MapAct.startWithRecord(fragment
					.getMyBaseAct(), "Location", location);
		} else {
			EstateInfoAct.start(fragment.getMyBaseAct(),
					"info", node.getValue("EstateID"));
		}
	}
}
