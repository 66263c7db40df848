/*
 * Opens the detail screen for a tapped estate activity row. It reads the row's adapter position
 * from the holder stored as the view's tag and fetches that item from the owning fragment's
 * adapter. It then builds a detail URL and WeChat share parameters from the item and starts the
 * activities detail screen with it.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.OtherAct;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.ui.widget.JsonNode;

final class ActivityItemClickListener2 implements View.OnClickListener {
	final EstateActivitiesFragment owner;

	ActivityItemClickListener2(EstateActivitiesFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ActivityViewHolder holder = (ActivityViewHolder) v.getTag();
		JsonNode item = (JsonNode) owner.adapter.getItemAt(holder.position);
		// Example: ShowActivitiesUrl "u", ActivitiesID "7" and saved Account "a" give
		// "u?ActivitiesID=7&DistrictAccount=a".
		String url = item.getValue("ShowActivitiesUrl") + "?ActivitiesID=" + item.getValueOrEmpty("ActivitiesID") + "&DistrictAccount=" + App.getSetting("Account");
		String shareTitle = item.getValue("ActivitiesTitle");
		String shareContent = item.getValue("BeforeDay");
		// The share parameters are stored against the item before the screen is started with that
		// same item.
		OtherAct.putDataRecord(item, WeChatHelper.buildShareParams(shareTitle, url, null, shareContent));
		OtherAct.startWithRecord(owner.getMyBaseAct(), "ActivitiesInfo", item);
	}
}
