/*
 * Opens an activity's detail screen from a list item, taking the activity record from the clicked
 * view's tag and attaching share parameters built from that record.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.OtherAct;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.ui.widget.JsonNode;

final class ActivityItemClickListener implements View.OnClickListener {
	final EstateDetailFragment fragment;

	ActivityItemClickListener(EstateDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		JsonNode node = (JsonNode) v.getTag();
		// The share link is the record's show URL followed by query parameters for the activity id
		// and the stored account setting.
		String url = node.getValue("ShowActivitiesUrl") + "?ActivitiesID="
			+ node.getValueOrEmpty("ActivitiesID") + "&DistrictAccount="
			+ App.getSetting("Account");
		OtherAct.putDataRecord(node, WeChatHelper.buildShareParams(
			node.getValue("ActivitiesTitle"), url, null, 
			node.getValue("AddDateText")));
		OtherAct.startWithRecord(fragment.getMyBaseAct(), "ActivitiesInfo", node);
	}
}
