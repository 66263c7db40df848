/*
 * Routes taps on a followed-estate row by which view was tapped: the follow button confirms
 * unfollowing, the address opens a map, and anything else opens the estate page.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.ui.widget.JsonNode;
import com.util.DialogUtils;
import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.MapAct;

final class AttentionClickListener implements View.OnClickListener {
	final MyAttentionFragment fragment;

	AttentionClickListener(MyAttentionFragment myAttentionFragment) {
		fragment = myAttentionFragment;
	}
	
	@Override
	public final void onClick(View v) {
		// Registered views are tagged with their row holder; its position, set in bindView, picks
		// the estate that row currently shows.
		AttentionViewHolder holder = (AttentionViewHolder)v.getTag();
		JsonNode estate = (JsonNode) fragment.adapter.getItemAt(holder.position);
		if (holder.attentionButton == v) {
			DialogUtils.showConfirmDialog(
					fragment.context, "是否取消关注？", new CancelAttentionListener(this, holder, estate));
		} else if (holder.addressLayout == v) {
			// YPoint goes in first, then XPoint.
			JsonNode location = MapAct.buildLocationRecord(
					estate.getValue("YPoint"), estate.getValue("XPoint"), estate.getValue("EstateName"));
			MapAct.startWithRecord(fragment.getMyBaseAct(), "Location", location);
		} else {
			EstateInfoAct.start(fragment.getMyBaseAct(), "info", estate.getValue("EstateID"));
		}
	}
}
