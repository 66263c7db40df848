/*
 * Handles taps on a house-group row. The row's button offers to call the help line, and any other
 * tap opens the tour detail in CondoTourInfo mode.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyrotor.centahouse.OtherAct;
import com.ui.widget.JsonNode;

/**
 * 我的看房团列表项点击事件
 */
final class MyHouseGroupClickListener implements OnClickListener {

	final MyHouseGroupFragment that;

	MyHouseGroupClickListener(MyHouseGroupFragment activity) {
		that = activity;
	}

	@Override
	public void onClick(View view) {
		MyHouseGroupHolder holder = (MyHouseGroupHolder) view.getTag();
		JsonNode node = (JsonNode) that.adapter.getItemAt(holder.position);
		// The button and the row root carry the same holder tag, so comparing the tapped view with
		// buttonView decides which action runs.
		if (holder.buttonView == view) {
			// Passes Help_Tel to the fragment's call helper together with a confirmation prompt.
			that.call("是否拨打电话？", node.getValue("Help_Tel"));
		} else {
			OtherAct.startWithRecord(that.getMyBaseAct(), "CondoTourInfo", node);
		}
	}

}
